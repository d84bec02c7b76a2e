package mil.af.esg.metoc;

import static org.junit.Assert.*;

import org.junit.Test;

public class CloudTest {

	// Levels rise with the index; point 0 is saturated at 1000-1500 m, point 1 at 90 %.
	private static final float[][] GHT = { { 500, 500 }, { 1000, 1000 }, { 1500, 1500 }, { 2500, 2500 }, { 7000, 7000 } };
	private static final float[][] RH = { { 70, 70 }, { 100, 90 }, { 100, 90 }, { 60, 60 }, { 60, 60 } };

	@Test
	public void acmesCloudLayersBaseCeilingAndHeight() {
		float[][] c = Cloud.getAcmesCloud(GHT, RH, new float[] { 0, 1 }, new float[2]);
		// Point 0: overcast low layer from 1000 m to 2500 m, no mid or high cloud.
		assertEquals(100, c[0][0], 1e-3);
		assertEquals(1000, c[1][0], 0);
		assertEquals(1000, c[2][0], 0);
		assertEquals(2500, c[3][0], 0);
		assertEquals(3, c[4][0], 0);
		assertEquals(-999, c[6][0], 0);
		// Point 1: two levels of cloud fraction 0.6^3 = 0.216 give 1 - 0.784^2 = 38.5 %, below the
		// 50 % ceiling, low type 1 even with rain.
		assertEquals(100 * (1 - 0.784 * 0.784), c[0][1], 0.01);
		assertEquals(-999, c[1][1], 0);
		assertEquals(1, c[4][1], 0);
		assertEquals(1000, c[14][1], 0);

		assertArrayEquals(new float[] { 1000, 1000 }, Cloud.getAcmesCBase(GHT, RH, true), 0);
		assertArrayEquals(new float[] { 1000, -999 }, Cloud.getAcmesCeiling(GHT, RH, true), 0);
		assertArrayEquals(new float[] { 1000, 1000 }, Cloud.getAcmesCHgt(GHT, RH, true, 0.1), 0);
		assertArrayEquals(new float[] { 1500, 1500 }, Cloud.getAcmesCHgt(GHT, RH, false, 0.1), 0);
		assertArrayEquals(new float[] { 1000, -999 }, Cloud.getAcmesCHgt(GHT, RH, true, 0.5), 0);
	}

	@Test
	public void acmesOvercastWithPrecipitationIsType4() {
		float[][] c = Cloud.getAcmesCloud(GHT, RH, new float[] { 0.5f, 0 }, new float[] { 0, 0 });
		assertEquals(4, c[4][0], 0);
	}

	@Test
	public void oneLayerCloudAndTotalCover() {
		float[] ght = { 1500, 4000, 8000, 1000, 1000 };
		float[] rh = { 98, 95, 99.6f, 90, 99.6f };
		float[] prate = { 0.5f, 0, 0, 0, 0.5f };
		float[][][] c = Cloud.getOneLyrCloud(ght, rh, prate);
		// low: 30 + 30 + 10 for rain = 70 -> thickness 160, type 2
		assertEquals(1500, c[0][1][0], 0);
		assertEquals(70, c[0][2][0], 0);
		assertEquals(160, c[0][0][0], 0);
		assertEquals(2, c[0][3][0], 0);
		// mid: 30 -> 120, type 1; high: 90 -> 50, type 3
		assertEquals(120, c[1][0][1], 0);
		assertEquals(1, c[1][3][1], 0);
		assertEquals(50, c[2][0][2], 0);
		assertEquals(3, c[2][3][2], 0);
		// below 95 %: no cloud
		assertEquals(-1, c[0][1][3], 0);
		// low: 90 + 10 for rain = 100 -> thickness 85, type 4 (cloud with precipitation)
		assertEquals(85, c[0][0][4], 0);
		assertEquals(4, c[0][3][4], 0);
		assertArrayEquals(new float[] { 70, 30, 90, 0, 100 }, Cloud.getOneLyrTotCldCvr(ght, rh, prate), 0);
	}

	// Level 0 is the top; points of a 2 x 4 grid.
	private static final float[] COL = { 10000, 8000, 3000, 1500, 1000, 200 };

	private static float[][] column(float[]... rhs) {
		float[][] a = new float[COL.length][8];
		for (int k = 0; k < COL.length; k++) {
			for (int i = 0; i < 8; i++) {
				a[k][i] = rhs.length == 0 ? COL[k] : (i < rhs.length ? rhs[i][k] : 50);
			}
		}
		return a;
	}

	@Test
	public void coampsCloudCeilingAndCover() {
		float[][] ght = column();
		float[][] rh = column(new float[] { 50, 50, 50, 98, 98, 50 }, new float[] { 50, 96, 50, 50, 96, 50 },
				new float[] { 50, 50, 50, 99.8f, 99.8f, 50 }, new float[] { 50, 50, 50, 98, 98, 50 });
		float[] prate = new float[8];
		prate[2] = 0.5f;
		float[][][] c = Cloud.getCoampsCloud(ght, rh, prate, 2, 4);
		// Point 0: low layer based at 1000 m, top halfway between 1500 and 3000 m, in hundreds of
		// feet; cover 6 tenths.
		assertEquals(1000 * 0.03281, c[0][1][0], 1e-3);
		assertEquals(1250 * 0.03281, c[0][0][0], 1e-3);
		assertEquals(6, c[0][2][0], 0);
		assertEquals(2, c[0][3][0], 0);
		// Point 1: 3 tenths low and 3 tenths high; the ceiling is the high base, where the sum
		// reaches 6.
		assertEquals(3, c[0][2][1], 0);
		assertEquals(3, c[2][2][1], 0);
		// Point 2: 9 tenths and rain make 10, low type 4.
		assertEquals(10, c[0][2][2], 0);
		assertEquals(4, c[0][3][2], 0);
		float[] ceil = Cloud.getCoampsCHgt(ght, rh, prate, 2, 4);
		assertEquals(1000, ceil[0], 0.1);
		assertEquals(8000, ceil[1], 0.5);
		assertEquals(-1, ceil[7], 0);
		float[] tot = Cloud.getCoampsTotCldCvr(ght, rh, prate, 2, 4);
		assertEquals(6, tot[0], 0);
		assertEquals(3, tot[1], 0);
		// Point 3, in the last column, is diagnosed like point 0.
		assertEquals(6, tot[3], 0);
	}

	@Test
	public void stabilityCloudCover() {
		// pstd 1000 mb and p 0 give exbm 1 and pp 1000; ps 1999.99 makes pps 0.5 and rrs 0.5.
		float[] cc = Cloud.getStbCldCvr(new float[] { 0.75f, 0.4f, 1f }, new float[3],
				new float[] { 1000, 1000, 1000 }, new float[] { 1999.99f, 1999.99f, 1999.99f });
		assertEquals(0.25, cc[0], 1e-4);
		assertEquals(0, cc[1], 0);
		assertEquals(1, cc[2], 1e-6);
	}

	@Test
	public void thunderstormFromCoampsAndDepth() throws Exception {
		float[][] ght = column();
		float[][] rh = column(new float[] { 50, 50, 50, 98, 98, 50 }, new float[] { 50, 98, 98, 98, 98, 50 });
		// Point 1: low layer from 1000 m to a 9000 m top, 262 hundred feet thick.
		float[] ts = Cloud.getThunderstorm(ght, rh, new float[8], 2, 4);
		assertEquals(0, ts[0], 0);
		assertEquals(1, ts[1], 0);

		assertArrayEquals(new float[] { 1, 0 }, Cloud.getThunderstorm(new float[] { 9000, 5000 },
				new float[] { 1000, 1000 }, "m"), 0);
		assertArrayEquals(new float[] { 1 }, Cloud.getThunderstorm(new float[] { 9 }, new float[] { 1 }, "km"), 0);
		assertArrayEquals(new float[] { 1, 0 }, Cloud.getThunderstorm(new float[] { 25000, 24999 },
				new float[] { 0, 0 }, "ft"), 0);
		try {
			Cloud.getThunderstorm(new float[] { 1 }, new float[] { 0 }, "M");
			fail("unit M must be refused");
		} catch (Exception expected) {
		}
	}

	@Test
	public void thunderstormCoverage() {
		assertArrayEquals(new float[] { 0, 70, 100 }, Cloud.getThunderstormCoverage(new float[] { 40, 52, 60 }), 1e-4f);
		// Saturated 850 mb air at 290 K under 265 K at 500 mb: total totals 25 + 25 = 50.
		float[] tsc = Cloud.getThunderstormCoverage(new float[] { 290 }, new float[] { 100 }, new float[] { 265 });
		assertEquals(50, tsc[0], 0.1);
	}

	@Test
	public void cloudHeightAboveMsl() {
		assertArrayEquals(new float[] { 1250, -999 },
				Cloud.getCloudMSL(new float[] { 1000, -999 }, new float[] { 250, 250 }, -999), 0);
	}
}
