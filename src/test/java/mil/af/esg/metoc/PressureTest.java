package mil.af.esg.metoc;

import static org.junit.Assert.*;

import org.junit.Test;

public class PressureTest {

	@Test
	public void surfacePressureFallsWithHeight() {
		// 101325 * exp(-g * 1000 / (Ra * 284.75))
		assertEquals(89869.4, Pressure.getSurfacePressure(new float[] { 281.5f }, new float[] { 101325 },
				new float[] { 1000 })[0], 5);
	}

	/** hypsometric thickness in m */
	private static double dz(double pLow, double pHigh, double tv) {
		return Math.log(pLow / pHigh) * 287.04 * tv / 9.80616;
	}

	@Test
	public void heightsFromPressureLevels() {
		float[][] t = { { 288, 288 }, { 282, 282 }, { 276, 276 } };
		float[][] p = { { 1000, 1000 }, { 900, 900 }, { 800, 800 } };
		float[] ps = { 1000, 1013.25f };
		float[] zs = { 0, 100 };
		float[][] z = Pressure.getPotHeight(t, new float[3][2], p, ps, zs);
		assertEquals(0, z[0][0], 1e-3);
		assertEquals(dz(1000, 900, 285), z[1][0], 0.1);
		assertEquals(dz(1000, 900, 285) + dz(900, 800, 279), z[2][0], 0.1);
		// Level 0 lies above a surface at 1013.25 hPa.
		assertEquals(100 + dz(1013.25, 1000, 288), z[0][1], 0.1);
		assertArrayEquals(z[2], Pressure.getPotHeightFromVirtTemp(t, p, ps, zs)[2], 1e-3f);
	}

	@Test
	public void seaLevelPressure() {
		// A standard atmosphere at a 1000 m surface (281.65 K, 898.746 hPa), given at the surface
		// with z its MSL height, reduces to 1013.25 hPa at every point, edges included.
		int n = 16;
		float[] p = new float[n];
		float[] th = new float[n];
		float[] zsfc = new float[n];
		java.util.Arrays.fill(p, 898.746f);
		java.util.Arrays.fill(th, (float) (281.65 * Math.pow(1000 / 898.746, 0.2857143)));
		java.util.Arrays.fill(zsfc, 1000);
		float[] slp = Pressure.getSeaLevelPressure(p, th, zsfc, zsfc, 4, 4);
		for (float v : slp) {
			assertEquals(1013.25, v, 0.1);
		}
		// 850 mb at 1500 m and 280 K
		assertEquals(85000 * Math.exp(1500 / 29.3 / (280 + 0.0065 * 750)),
				Pressure.getPressureMSL(new float[] { 280 }, new float[] { 1500 })[0], 1);
	}
}
