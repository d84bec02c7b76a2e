package mil.af.esg.metoc;

import static org.junit.Assert.*;

import org.junit.Test;

public class StabilityTest {

	@Test
	public void totalTotals() {
		// Saturated at 850 mb, so the dewpoint is the temperature: 30 + 30.
		assertEquals(60, Stability.getTotalTotals(new float[] { 288 }, new float[] { 100 }, new float[] { 258 })[0], 0.05);
	}

	private static int pasquill(int hour, float ceil, float wspd, float cover) {
		return Stability.getPasquillIndex(2015, 6, 21, hour, 0, 39, -77, cover, 0, 0, ceil, wspd);
	}

	@Test
	public void pasquillClass() {
		// Near solar noon (17:10 UTC at 77W) with a clear sky and 2 m/s: very unstable, A.
		assertEquals(1, pasquill(17, 6000, 2, 0));
		// Local midnight, clear and 2 m/s: 4 exp(11.12 tan 40 / 17.37) = 6.8, F.
		assertEquals(6, pasquill(5, 6000, 2, 0));
		// Strong wind, or low overcast, is neutral.
		assertEquals(4, pasquill(17, 6000, 8, 0));
		assertEquals(4, pasquill(5, 1000, 2, 100));
		// The sun's altitude: 90 - 60 - 23.44 degrees at noon on the December solstice at 60N.
		assertEquals(6.56, Math.toDegrees(AtmosphericOptics.getRawIllum(2015, 12, 21, 12, 0, 60, 0)[1]), 0.2);
	}

	@Test
	public void pasquillRefusesOutOfRangeInput() {
		int[][] bad = { { 1976, 6, 12, 0 }, { 2018, 6, 12, 0 }, { 2015, 13, 12, 0 }, { 2015, 6, 25, 0 }, { 2015, 6, 12, 61 } };
		for (int[] b : bad) {
			try {
				Stability.getPasquillIndex(b[0], b[1], 21, b[2], b[3], 39, -77, 0, 0, 0, 6000, 2);
				fail("accepted " + java.util.Arrays.toString(b));
			} catch (ArithmeticException expected) {
			}
		}
		try {
			Stability.getPasquillIndex(2015, 6, 21, 12, 0, 91, -77, 0, 0, 0, 6000, 2);
			fail("accepted latitude 91");
		} catch (ArithmeticException expected) {
		}
	}
}
