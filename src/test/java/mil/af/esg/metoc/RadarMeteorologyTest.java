package mil.af.esg.metoc;

import static org.junit.Assert.*;

import org.junit.Test;

public class RadarMeteorologyTest {

	@Test
	public void evaporationDuctHeight() {
		float[] one = { 10, 10 };
		// Sea 300 K under air of 297 K and 80 % at 10 m, 5 m/s: a duct of about 10 m; none on land.
		float[] h = RadarMeteorology.getEvapDuct(one, one, new float[] { 1010, 1010 }, new float[] { 297, 297 },
				new float[] { 80, 80 }, new float[] { 5, 5 }, new float[] { 300, 300 }, new float[] { 0, 1 });
		assertEquals(10, h[0], 2);
		assertEquals(0, h[1], 0);
	}

	/** M from the refractivity formula, in M units */
	private static double m(double p, double t, double q, double z) {
		return 77.6 * p / t * (1 + 4810 * q / (0.62197 + 0.37803 * q) / t) + 0.157 * z;
	}

	@Test
	public void modifiedRefractivityAndSeaSurfaceM() {
		assertEquals(m(1000, 288, 0.01, 100), RadarMeteorology.getMRI(new float[][] { { 1000 } }, new float[][] { { 288 } },
				new float[][] { { 0.01f } }, new float[][] { { 100 } })[0][0], 0.01);
		// Sea surface at 300 K and 1010 hPa: 98.1 % of the saturation vapour pressure, in hPa.
		double e = 0.981 * Moisture.getSatV(new float[] { 300 })[0] / 100;
		double q = 0.62197 * e / (1010 - 0.37803 * e);
		float[] m0 = RadarMeteorology.getM0(new float[] { 0, 1 }, new float[] { 300, 300 }, new float[] { 1010, 1010 });
		assertEquals(m(1010, 300, q, 0), m0[0], 0.01);
		assertEquals(-99, m0[1], 0);
	}

	@Test
	public void ductTopFromTheMProfile() {
		// 20 levels from 200 m (index 0) down to 10 m; q falls from 20 g/kg at 10 m to 18.5 g/kg
		// at 40 m and stays there, so M falls with height up to 40 m and rises above.
		int n = 20;
		float[][] p = new float[n][2], t = new float[n][2], q = new float[n][2], z = new float[n][2];
		for (int k = 0; k < n; k++) {
			for (int i = 0; i < 2; i++) {
				z[k][i] = 10 * (n - k);
				p[k][i] = 1010 - z[k][i] / 8.5f;
				t[k][i] = 300 - 0.0065f * z[k][i];
				q[k][i] = z[k][i] <= 40 ? 0.0205f - 0.00005f * z[k][i] : 0.0185f;
			}
		}
		float[] ssp = { 1010, 1010 };
		float[] sst = { 300, 300 };
		float[] land = { 0, 1 };
		float[][] dmdz = RadarMeteorology.getDMDZ(p, t, q, z, ssp, sst, land);
		assertTrue(dmdz[16][0] < 0 && dmdz[15][0] > 0);
		// The lowest level: from the sea surface M over water, repeated from above over land.
		float[] m0 = RadarMeteorology.getM0(land, sst, ssp);
		assertEquals((m(p[19][0], t[19][0], q[19][0], 10) - m0[0]) / 10, dmdz[19][0], 1e-3);
		assertEquals(dmdz[18][1], dmdz[19][1], 0);
		// A surface-based duct up to 40 m.
		float[][] tb = RadarMeteorology.getDuctTopBase(p, t, q, z, ssp, sst, land);
		assertEquals(40, tb[0][0], 0);
		assertEquals(0, tb[1][0], 0);
		// A duct from 50 to 60 m over a sea of 290 K: mtop is crossed between 40 and 30 m, and
		// the base is interpolated there, not extrapolated from the levels below.
		float[] qs = { 0.015f, 0.0153f, 0.0155f, 0.0156f, 0.0156f };
		for (int k = 0; k < n; k++) {
			q[k][0] = z[k][0] <= 50 ? qs[(int) z[k][0] / 10 - 1] : 0.015f;
		}
		sst[0] = 290;
		float[][] mri = RadarMeteorology.getMRI(p, t, q, z);
		float base = 30 + 10 * (mri[14][0] - mri[17][0]) / (mri[16][0] - mri[17][0]);
		tb = RadarMeteorology.getDuctTopBase(p, t, q, z, ssp, sst, land);
		assertEquals(base, tb[1][0], 0.01);
		assertEquals(0, tb[0][0], 0);
	}
}
