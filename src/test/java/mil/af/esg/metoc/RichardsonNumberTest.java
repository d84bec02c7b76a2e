package mil.af.esg.metoc;

import static org.junit.Assert.*;

import org.junit.Test;

public class RichardsonNumberTest {

	// 288 K with calm air at the surface, 285 K and (3, 4) m/s at 300 m:
	// N2 = g / 286.5 * (-0.01 + 0.00976), shear2 = 25 / 300^2.
	private static final double RI = 9.80665 / 286.5 * (-3 / 300. + 0.00976068830641221) / (25 / 90000.);

	@Test
	public void bulkRichardsonNumber() {
		assertEquals(RI, RichardsonNumber.CalculateRichardsonNumber(288, 285, 0, 3, 0, 4, 0, 0, 300), 1e-6);
		assertEquals(RI, RichardsonNumber.getRichardsonNumber(0, 0, new float[] { 288 }, new float[1], new float[1],
				new float[] { 300 }, new float[] { 285 }, new float[] { 3 }, new float[] { 4 })[0], 1e-6);
		// The first level more than 300 m above the surface (at 100 m, roughness 1 m) is used, in
		// either order.
		float[][] h = { { 200 }, { 401 }, { 1000 } };
		float[][] t = { { 286 }, { 285 }, { 280 } };
		float[][] u = { { 1 }, { 3 }, { 9 } };
		float[][] v = { { 1 }, { 4 }, { 9 } };
		float[] s = { 100 };
		float[] r = RichardsonNumber.getRichardsonNumber(s, 1, 1, new float[] { 288 }, new float[1], new float[1], h, t, u, v);
		assertEquals(RI, r[0], 1e-6);
		float[][][] rev = { { h[2], h[1], h[0] }, { t[2], t[1], t[0] }, { u[2], u[1], u[0] }, { v[2], v[1], v[0] } };
		assertEquals(RI, RichardsonNumber.getRichardsonNumber(s, 1, 1, new float[] { 288 }, new float[1], new float[1],
				rev[0], rev[1], rev[2], rev[3])[0], 1e-6);
		// A single level is used as it is.
		assertEquals(RI, RichardsonNumber.getRichardsonNumber(s, 1, 1, new float[] { 288 }, new float[1], new float[1],
				new float[][] { h[1] }, new float[][] { t[1] }, new float[][] { u[1] }, new float[][] { v[1] })[0], 1e-6);
		// Equal winds: the shear floor keeps the number finite.
		assertFalse(Float.isInfinite(RichardsonNumber.CalculateRichardsonNumber(288, 285, 3, 3, 4, 4, 0, 0, 300)));
	}
}
