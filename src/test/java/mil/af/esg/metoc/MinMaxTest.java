package mil.af.esg.metoc;

import static org.junit.Assert.*;

import org.junit.Test;

public class MinMaxTest {

	@Test
	public void minMaxAndThresholdIndex() {
		assertArrayEquals(new float[] { -1, 7 }, MinMax.getMinMaxNumbers(new float[] { 3, -1, 7, 2 }), 0);
		// Rising data: first value above the threshold.
		assertEquals(2, MinMax.findMinThreshold(new float[] { 1, 3, 5, 7 }, 4));
		// Falling data: last index of the first run above it.
		assertEquals(2, MinMax.findMinThreshold(new float[] { 9, 7, 5, 3, 1 }, 4));
		assertEquals(-1, MinMax.findMinThreshold(new float[] { 1, 2 }, 4));
		assertEquals(0, MinMax.findMinThreshold(new float[] { 5 }, 4));
		assertEquals(-1, MinMax.findMinThreshold(null, 4));
	}
}
