package mil.af.esg.metoc;

import static org.junit.Assert.*;

import org.junit.Test;

public class WindTest {

	@Test
	public void componentsSpeedAndDirection() {
		// A wind from the east blows toward the west; from the north, toward the south.
		assertArrayEquals(new float[] { -10, 0 }, Wind.getU(new float[] { 10, 10 }, new float[] { 90, 0 }), 1e-5f);
		assertArrayEquals(new float[] { 0, -10 }, Wind.getV(new float[] { 10, 10 }, new float[] { 90, 0 }), 1e-5f);
		assertArrayEquals(new float[] { 5 }, Wind.getSpeed(new float[] { 3 }, new float[] { 4 }), 0);
		assertArrayEquals(new float[] { 90, 225, 0 }, Wind.getDirAngle(new float[] { -10, Wind.getU(10, 225), 0 },
				new float[] { 0, Wind.getV(10, 225), 0 }), 1e-4f);
	}

	@Test
	public void windGust() {
		// 10 m/s at the surface and 16 m/s in a warmer layer above: 0.8 of the upper speed over sea.
		float[][] wspd = { { 10, 10, 2 }, { 16, 16, 16 } };
		float[][] t = { { 290, 290, 290 }, { 291, 291, 291 } };
		float[][] p = { { 1000, 1000, 1000 }, { 950, 950, 950 } };
		float[] land = { 0, 1, 0 };
		float[] g = Wind.getWindGust(wspd, t, p, land);
		assertEquals(0.8 * 16 * 1.9425 * 0.5148005, g[0], 1e-4);
		assertEquals(0.6 * 16 * 1.9425 * 0.5148005, g[1], 1e-4);
		// A surface speed of 5 kt or less is its own gust.
		assertEquals(2 * 1.9425 * 0.5148005, g[2], 1e-4);
		float[][] theta = { Temperature.getPotTempK(t[0], p[0]), Temperature.getPotTempK(t[1], p[1]) };
		assertArrayEquals(g, Wind.getWindGust(wspd, theta, land), 0);

		assertArrayEquals(new float[] { 13 }, Wind.getWindGust(new float[] { 10 }, new float[] { 4 }), 0);

		// Speed at an 800 m boundary layer top is 14.16 m/s; 0.75 of it over sea, capped at
		// 5 + 5 + 25 / 14.16 and floored at the 10 m speed.
		float[][] spd = { { 5, 5 }, { 8, 8 }, { 12, 12 }, { 30, 30 } };
		float[][] hgt = { { 10, 10 }, { 100, 100 }, { 500, 500 }, { 3000, 3000 } };
		float[] bl = Wind.getWindGust(new float[] { 800, 20 }, spd, hgt, new float[] { 0, 1 });
		assertEquals(0.75 * 14.16, bl[0], 1e-3);
		assertEquals(5, bl[1], 1e-3);
	}

	@Test
	public void blowingSandAndSnow() {
		// Hot, dry and windy over dry ground raises sand; mild humid air or wet ground does not.
		assertArrayEquals(new float[] { 1, 0, 0 }, Wind.getBlowingSand(new float[] { 15, 5, 15 },
				new float[] { 313, 300, 313 }, new float[] { 10, 60, 10 }, new float[] { 0.05f, 0.05f, 0.3f }), 0);
		// 10 m/s at -10 C gives 500 > 450 on enough snow; too little snow or -1 C does not.
		assertArrayEquals(new float[] { 1, 0, 0 }, Wind.getBlowingSnow(new float[] { 10, 10, 10 },
				new float[] { 263.16f, 263.16f, 272.16f }, new float[] { 0.2f, 0.05f, 0.2f }), 0);
	}

	@Test
	public void pressureVerticalVelocity() {
		// rho = p / (Ra Tv), omega = -rho g w
		assertEquals(-100000 / (287.04 * 300) * 9.80616, Wind.getOmega(new float[] { 1 }, new float[] { 300 },
				new float[1], new float[] { 100000 })[0], 1e-3);
	}

	@Test
	public void averageSpeedAndDirection() {
		float[] u = { -10, 0 };
		float[] v = { 0, -10 };
		float[] w = { 3, 1 };
		assertEquals(10, Wind.getAverageWindSpeed(u, v), 0);
		assertEquals(10, Wind.getAverageWindSpeed(u, v, w), 0);
		assertEquals(45, Wind.getAverageWindDirection(u, v), 1e-4);
		assertEquals(Math.toDegrees(Math.atan2(7.5, 2.5)), Wind.getAverageWindDirection(u, v, w), 1e-4);
	}
}
