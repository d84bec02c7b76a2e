package mil.af.esg.metoc;

import static org.junit.Assert.*;

import org.junit.Test;

public class LogShiftTest {

	@Test
	public void shiftedLogAndInverse() {
		// minRange 3 maps to log(1) = 0, values are clamped into [3, 10].
		assertEquals(0, LogShift.getLog(2, 3, 10, true), 0);
		assertEquals(Math.log(3), LogShift.getLog(5, 3, 10, true), 1e-6);
		assertEquals(Math.log(8), LogShift.getLog(20, 3, 10, true), 1e-6);
		assertEquals(5, LogShift.getLog((float) Math.log(3), 3, 10, false), 1e-5);
		// No minRange: plain log and exp.
		assertEquals(Math.E, LogShift.getLog(1, Float.NaN, Float.NaN, false), 1e-6);
		assertArrayEquals(new float[] { 0, (float) Math.log(3) },
				LogShift.getLog(new float[] { 1, 3 }, Float.NaN, Float.NaN, true), 1e-6f);
		assertNull(LogShift.getLog(null, 1, 2, true));
	}
}
