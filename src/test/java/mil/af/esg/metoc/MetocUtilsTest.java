package mil.af.esg.metoc;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import mil.af.esg.fdrdatamodel.IGeomGrid;
import mil.af.esg.fdrdatamodel.ILatLonPoint;

import org.junit.Test;

public class MetocUtilsTest {

	@Test
	public void linearAndLogInterpolation() {
		assertEquals(3, MetocUtils.linearInterp(5, 0, 10, 2, 4), 1e-12);
		assertEquals(15, MetocUtils.logInterp(200, 100, 400, 10, 20), 1e-9);
		// Profiles: inside, below (linear extrapolates, log holds) and above (both extrapolate).
		assertArrayEquals(new float[] { 15, 5, 35 }, MetocUtils.linearInterp(new float[] { 10, 20, 30 },
				new float[] { 0, 100, 200 }, new float[] { 50, -50, 250 }), 1e-4f);
		assertArrayEquals(new float[] { 0, 5, 30 }, MetocUtils.logInterp(new float[] { 0, 10, 20 },
				new float[] { 100, 200, 400 }, new float[] { 50, 141.42136f, 800 }), 1e-4f);
	}

	@Test
	public void heightsOfSigmaZLevels() {
		float[] ks = { 500, 1500 };
		float[] sglint = { 2000, 8000 };
		float[] zsfc = { 1000 };
		// AGL = ksigmaz * (10000 - 1000) / 10000
		assertArrayEquals(new float[] { 450 }, MetocUtils.aglHgtOfSigmaZ(ks, sglint, zsfc)[0], 1e-3f);
		assertArrayEquals(new float[] { 2350 }, MetocUtils.mslHgtOfSigmaZ(ks, sglint, zsfc)[1], 1e-3f);
	}

	@Test
	public void sigmaZToPressure() {
		float[][] data = { { -40 }, { -20 }, { 5 }, { 15 } };
		float[][] pres = { { 300 }, { 500 }, { 850 }, { 1000 } };
		float[] out = { 250, 700, 1000 };
		float[][] r = MetocUtils.sigmazToP(data, pres, out, 0, -999);
		assertEquals(-40, r[0][0], 0);
		assertEquals(-20 + 25 * Math.log(1.4) / Math.log(1.7), r[1][0], 1e-3);
		assertEquals(-999, r[2][0], 0);
		assertEquals(15, MetocUtils.sigmazToP(data, pres, out, 1, -999)[2][0], 0);
	}

	@Test
	public void sigmaZToHeightTakesLevelZeroAsTop() {
		float[][] r = MetocUtils.sigmazToZ(new float[][] { { -10 }, { 5 }, { 15 }, { 20 } },
				new float[][] { { 3000 }, { 1500 }, { 500 }, { 10 } }, new float[] { 5, 250, 1000, 2000, 4000 }, 0, -999);
		float[] expected = { -999, 20 - 5 * 240 / 490f, 10, 0, -10 };
		for (int k = 0; k < expected.length; k++) {
			assertEquals(expected[k], r[k][0], 1e-3);
		}
	}

	@Test
	public void pressureAndHeightRegridding() {
		// Level 0 is the bottom; the surface at 1000 hPa holds 20.
		float[][] v = MetocUtils.p2p(new float[][] { { 10 }, { 0 }, { -20 } }, new float[][] { { 900 }, { 700 }, { 500 } },
				new float[] { 950, 800, 600, 400 }, new float[] { 1000 }, new float[] { 20 });
		assertEquals(10 + 10 * Math.log(950 / 900.) / Math.log(1000 / 900.), v[0][0], 1e-3);
		assertEquals(10 * Math.log(8 / 7.) / Math.log(9 / 7.), v[1][0], 1e-3);
		assertEquals(-20 + 20 * Math.log(1.2) / Math.log(1.4), v[2][0], 1e-3);
		assertEquals(-20, v[3][0], 0);
		// Below the surface: the surface value, or without one the level above.
		assertEquals(20, MetocUtils.p2p(new float[][] { { 10 }, { 0 } }, new float[][] { { 900 }, { 700 } },
				new float[] { 1050, 800 }, new float[] { 1000 }, new float[] { 20 })[0][0], 0);
		float[][] noSfc = MetocUtils.p2p(new float[][] { { 10 }, { 0 } }, new float[][] { { 900 }, { 700 } },
				new float[] { 1050, 950 }, new float[] { 1000 }, null);
		assertEquals(noSfc[1][0], noSfc[0][0], 0);

		float[][] z = MetocUtils.z2z(new float[][] { { 15 }, { 10 }, { 5 } }, new float[][] { { 100 }, { 600 }, { 1100 } },
				new float[] { 50, 350, 1600 }, new float[] { 0 }, new float[] { 20 });
		assertEquals(17.5, z[0][0], 1e-4);
		assertEquals(12.5, z[1][0], 1e-4);
		assertEquals(0, z[2][0], 1e-4);
	}

	@Test
	public void fieldArithmeticAndStatistics() {
		float[] a = { 1, 2, 3 };
		float[] b = { 4, 5, 6 };
		assertArrayEquals(new float[] { 5, 7, 9 }, MetocUtils.sum(a, b), 0);
		assertEquals(6, MetocUtils.sum(a), 0);
		assertTrue(Float.isNaN(MetocUtils.sum(new float[0])));
		assertArrayEquals(new float[] { 3, 3, 3 }, MetocUtils.diff(b, a), 0);
		assertArrayEquals(new float[] { 4, 10 }, MetocUtils.mulRows(a, new float[] { 4, 5 }), 0);
		assertEquals(1, MetocUtils.getMin(a), 0);
		assertEquals(3, MetocUtils.getMax(a), 0);
		assertEquals(2, MetocUtils.getAverage(a), 0);
		assertTrue(Float.isNaN(MetocUtils.getAverage(null)));
		assertArrayEquals(new float[] { 26.85f }, MetocUtils.conversion(new float[] { 300 }, 1, -273.15f), 1e-4f);
		assertArrayEquals(new float[] { 1 }, MetocUtils.getGWetness(new float[] { 20 }), 0);
	}

	@Test
	public void destaggering() {
		assertArrayEquals(new float[] { 1, 2, 3, 2, 3, 4 }, MetocUtils.deStaggerU(new float[] { 1, 3, 5, 2, 4, 6 }, 3, 2), 0);
		assertArrayEquals(new float[] { 1, 2, 2, 3, 3, 4 }, MetocUtils.deStaggerV(new float[] { 1, 2, 3, 4, 5, 6 }, 2, 3), 0);
		assertArrayEquals(new float[] { 1, 2, 3 }, MetocUtils.deStaggerV(new float[] { 1, 2, 3 }, 3, 1), 0);
	}

	private static final double ONEDEG = 6371229. * 2 * Math.PI / 360;

	/** great-circle distance in m */
	private static double distance(float[][] ll, int a, int b) {
		double p1 = Math.toRadians(ll[0][a]), p2 = Math.toRadians(ll[0][b]);
		double dl = Math.toRadians(ll[1][b] - ll[1][a]);
		return 6371229. * Math.acos(Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl));
	}

	@Test
	public void gridIndicesToLatLon() {
		float[] i = { 1, 2 };
		float[] j = { 1, 1 };
		// Mercator true at the equator: one degree of arc is one degree of longitude.
		float[][] m = MetocUtils.ij2ll(1, 0, 0, 1, 1, 0, 0, 0, (float) ONEDEG, (float) ONEDEG, i, new float[] { 1, 2 });
		assertEquals(0.99995, m[0][1], 1e-4);
		assertEquals(1, m[1][1], 1e-4);
		// Lambert tangent at 45N and polar stereographic true at 60N: one step is one grid length
		// there, and the reference point maps to itself.
		float[][] l = MetocUtils.ij2ll(2, 45, -100, 1, 1, 45, 45, -100, 30000, 30000, i, j);
		assertEquals(45, l[0][0], 1e-4);
		assertEquals(260, l[1][0], 1e-3);
		assertEquals(30000, distance(l, 0, 1), 30);
		float[][] s = MetocUtils.ij2ll(3, 60, -105, 1, 1, 60, 60, -105, 10000, 10000, i, j);
		assertEquals(60, s[0][0], 1e-4);
		assertEquals(10000, distance(s, 0, 1), 10);
		// Lat/lon grids, with one spacing (4) or two (5); longitudes wrap into 0..360.
		float[][] g = MetocUtils.ij2ll(4, 10, -10, 1, 1, 0, 0, 0, (float) (ONEDEG / 2), 0, new float[] { 3 }, new float[] { 5 });
		assertEquals(12, g[0][0], 1e-4);
		assertEquals(351, g[1][0], 1e-4);
		float[][] g5 = MetocUtils.ij2ll(5, 10, 20, 1, 1, 0, 0, 0, (float) ONEDEG, (float) (ONEDEG / 4), new float[] { 3 }, new float[] { 5 });
		assertEquals(11, g5[0][0], 1e-4);
		assertEquals(22, g5[1][0], 1e-4);
		try {
			MetocUtils.ij2ll(6, 0, 0, 1, 1, 0, 0, 0, 1, 1, i, j);
			fail("projection 6 must be refused");
		} catch (ArithmeticException expected) {
		}
	}

	@Test
	public void ninePointFilter() {
		float[][] z = new float[5][5];
		z[2][2] = 16;
		float[][] s = MetocUtils.filter9(z, 5, 5, 1, true);
		assertArrayEquals(new float[] { 0, 1, 2, 1, 0 }, s[1], 0);
		assertArrayEquals(new float[] { 0, 2, 4, 2, 0 }, s[2], 0);
		assertArrayEquals(new float[] { 0, 1, 2, 1, 0 }, s[3], 0);
		float[][] sharp = MetocUtils.filter9(z, 5, 5, 1, false);
		assertArrayEquals(new float[] { 0, 1, -6, 1, 0 }, sharp[1], 0);
		assertArrayEquals(new float[] { 0, -6, 36, -6, 0 }, sharp[2], 0);
		// A linear field passes unchanged, pass after pass.
		float[][] lin = { { 1, 2, 3, 4 }, { 5, 6, 7, 8 }, { 9, 10, 11, 12 } };
		float[][] f = MetocUtils.filter9(lin, 3, 4, 3, true);
		for (int r = 0; r < 3; r++) {
			assertArrayEquals(lin[r], f[r], 1e-5f);
		}
		assertSame(z, MetocUtils.filter9(z, 5, 5, 0, true));
	}

	@Test
	public void reshaping() {
		float[][] z2 = { { 1, 2 }, { 3, 4 }, { 5, 6 } };
		float[] z1 = MetocUtils.to1D(z2, 2, 3);
		assertArrayEquals(new float[] { 1, 3, 5, 2, 4, 6 }, z1, 0);
		assertArrayEquals(z2, MetocUtils.to2D(z1, 2, 3));
		assertNull(MetocUtils.to2D(z1, 2, 2));
	}

	/** a one-column grid of the given latitudes */
	private static IGeomGrid grid(final String projection, final float stdLat, final float... lats) {
		return new IGeomGrid() {
			public String getProjection() { return projection; }
			public int getRows() { return lats.length; }
			public int getCols() { return 1; }
			public float getParm1() { return stdLat; }
			public List<ILatLonPoint> computePoints() {
				List<ILatLonPoint> l = new ArrayList<ILatLonPoint>();
				for (final float lat : lats) {
					l.add(() -> lat);
				}
				return l;
			}
		};
	}

	@Test
	public void mapScaleFactor() throws Exception {
		assertArrayEquals(new float[] { (float) ((1 + Math.sqrt(3) / 2) / 2), 1 },
				MetocUtils.getMapFactor(grid("polar_stereo", 60, 90, 60)), 1e-5f);
		assertArrayEquals(new float[] { 2, 1 }, MetocUtils.getMapFactor(grid("mercator", 0, 60, 0)), 1e-5f);
		assertArrayEquals(new float[] { -999 }, MetocUtils.getMapFactor(grid("lambert", 45, 45)), 0);
	}
}
