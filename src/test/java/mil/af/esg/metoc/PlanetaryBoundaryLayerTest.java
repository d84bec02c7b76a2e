package mil.af.esg.metoc;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlanetaryBoundaryLayerTest {

	@Test
	public void surfaceLayerScales() {
		// lv at 293.15 K is 2.453e6 J/kg; an upward flux gives a negative scale.
		assertEquals(-100 / (1.2 * 0.3 * 2.453e6), PlanetaryBoundaryLayer.getScaleMixingRatio(new float[] { 100 },
				new float[] { 0.3f }, new float[] { 293.15f }, 1.2f)[0], 1e-9);
		float ustar = PlanetaryBoundaryLayer.getFrictionVelocity(5, 10, 0.0005f);
		assertEquals(2 / Math.log(20000), ustar, 1e-6);
		assertEquals(0.0005, PlanetaryBoundaryLayer.getRoughnessLength(5, 10, ustar), 1e-7);
	}

	@Test
	public void unstableSurfaceLayerConverges() {
		// Sea 4 K warmer than the air at 10 m, 5 m/s.
		float[] f = PlanetaryBoundaryLayer.getMPBLBC(5, 0, 303.059f, 298.806f, 0.01469f, 0.02202f, 10, 10);
		assertEquals(0, f[14], 0);
		assertEquals(9.80616 * 10 * (298.806 - 303.059) / ((298.806 + 303.059) / 2 * 25), f[1], 1e-5);
		assertTrue("z/L " + f[0], f[0] < -0.3 && f[0] > -1);
		assertEquals(10 / f[6], f[0], 0.02);
		assertTrue("ustar " + f[2], f[2] > 0.15 && f[2] < 0.25);
		// The same air given as plain potential temperatures.
		float[] g = PlanetaryBoundaryLayer.getMPBLBC2(5, 0, 303.059f / (1 + 0.609f * 0.02202f),
				298.806f / (1 + 0.609f * 0.01469f), 0.01469f, 0.02202f, 10, 10);
		assertArrayEquals(f, g, 1e-4f);
	}

	@Test
	public void stableAndNeutralSurfaceLayer() {
		float[] s = PlanetaryBoundaryLayer.getMPBLBC(5, 0, 290, 292, 0.01f, 0.01f, 10, 10);
		assertEquals(0, s[14], 0);
		assertTrue(s[0] > 0);
		// Neutral: z/L is 0 and ustar follows the log law over the converged z0.
		float[] n = PlanetaryBoundaryLayer.getMPBLBC(3, 4, 290, 290, 0.01f, 0.01f, 10, 10);
		assertEquals(0, n[0], 0);
		assertEquals(5 * 0.4 / Math.log(10 / n[9]), n[2], 1e-4);
		assertTrue(s[2] < n[2]);
		// The sea roughness follows ustar: the weaker stable ustar gives a smoother sea.
		assertTrue(s[9] < n[9]);
	}

	@Test
	public void profilesReproduceTheReferenceLevel() {
		float[] z = { 10, 10 };
		// Stable (sea cooler than air) and unstable (sea warmer) columns at 1010 hPa.
		float[][][] pr = PlanetaryBoundaryLayer.getPBLProfile(z, z, new float[] { 1010, 1010 }, new float[] { 293, 297 },
				new float[] { 80, 80 }, new float[] { 5, 5 }, new float[] { 290, 300 });
		// Level 20 is 10 m.
		assertEquals(293, pr[0][20][0], 0.1);
		assertEquals(297, pr[0][20][1], 0.1);
		// q at 10 m from 80 % of the saturation vapour pressure at 293 K
		double e = 0.8 * Moisture.getSatV(new float[] { 293 })[0] / 100;
		assertEquals(0.622 * e / (1010 - 0.37803 * e), pr[1][20][0], 1e-4);
		// Pressure starts at the surface (1010 + 10 / 8.5 hPa) and falls about 4.7 hPa in 40 m.
		assertEquals(1011.176, pr[3][0][0], 1e-3);
		for (int j = 1; j < pr[3].length; j++) {
			assertTrue(pr[3][j][0] < pr[3][j - 1][0]);
		}
		assertEquals(1011.176 * Math.exp(-9.80616 * 40 / (287.04 * 291)), pr[3][80][0], 0.2);
		assertTrue(pr[2][40][0] > pr[2][20][0]);
	}

	@Test
	public void pblAndInversionHeight() {
		float[][] ght = { { 10, 10, 10 }, { 200, 200, 200 }, { 500, 500, 500 }, { 1000, 1000, 1000 }, { 1500, 1500, 1500 } };
		// Point 0: warm level 1; point 1: no inversion but a humidity drop above level 1; point 2: neither.
		float[][] t = { { 290, 290, 290 }, { 292, 288, 288 }, { 289, 286, 286 }, { 287, 284, 284 }, { 285, 282, 282 } };
		float[][] rh = { { 80, 80, 80 }, { 80, 80, 80 }, { 80, 40, 70 }, { 80, 40, 60 }, { 80, 40, 60 } };
		assertArrayEquals(new float[] { 200, 500, 500 }, PlanetaryBoundaryLayer.getPBLHeight(t, rh, ght), 0);
		assertArrayEquals(new float[] { 200, 0, 0 }, PlanetaryBoundaryLayer.getInversionHgt(t, ght), 0);
	}
}
