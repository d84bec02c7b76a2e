package mil.af.esg.fdrdatamodel.utils;

/**
 * Formats data arrays as text for debug logging.
 */
public class PrintFdr {

	/**
	 * @return the label followed by the values, each with the given number of decimals
	 */
	public static String printArray(String label, float[] a, int decimals) {
		StringBuilder sb = new StringBuilder(label);
		for (float v : a) {
			sb.append(' ').append(String.format("%." + decimals + "f", v));
		}
		return sb.toString();
	}

	/**
	 * @return the label followed by the rows, each row on its own line
	 */
	public static String printArray(String label, float[][] a, int decimals) {
		StringBuilder sb = new StringBuilder(label);
		for (float[] row : a) {
			sb.append('\n').append(printArray("", row, decimals).trim());
		}
		return sb.toString();
	}
}
