package mil.af.esg.metoc;

import java.time.LocalDate;

/**
 * Sun position for illumination calculations.
 */
public class AtmosphericOptics {

	/**
	 * Computes the sun's altitude from the day of year, solar declination,
	 * equation of time and hour angle.
	 * @param year, month, day, hour, minute UTC date and time
	 * @param slat latitude in degrees north
	 * @param slon longitude in degrees east
	 * @return array of 7; element 1 is the sun's altitude above the horizon in
	 *         radians. No caller reads the other elements, which are left 0.
	 */
	public static double[] getRawIllum(int year, int month, int day, int hour, int minute, float slat, float slon) {
		double[] illum = new double[7];
		LocalDate first = LocalDate.of(year, month, 1);
		int doy = first.getDayOfYear() + day - 1;
		double utcHours = hour + minute / 60.0;

		// Fractional year in radians
		double g = 2.0 * Math.PI / first.lengthOfYear() * (doy - 1 + (utcHours - 12.0) / 24.0);
		// Equation of time in minutes and declination in radians
		double eqtime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
				- 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
		double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g)
				- 0.006758 * Math.cos(2 * g) + 0.000907 * Math.sin(2 * g)
				- 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);

		// True solar time in minutes, then the hour angle
		double tst = utcHours * 60.0 + eqtime + 4.0 * slon;
		double ha = Math.toRadians(tst / 4.0 - 180.0);

		double lat = Math.toRadians(slat);
		double sinAlt = Math.sin(lat) * Math.sin(decl) + Math.cos(lat) * Math.cos(decl) * Math.cos(ha);
		illum[1] = Math.asin(Math.max(-1.0, Math.min(1.0, sinAlt)));
		return illum;
	}
}
