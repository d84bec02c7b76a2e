/*
 * Checks that PresentWeather.getPresentWeather turns thunder, precipitation type, fog, haze and
 * cloud cover into a single code, compared by its ordinal in the PresentWxUnit codes enum, and
 * that a higher-ranked condition wins over lower ones. wx only forwards its five floats.
 */
package mil.af.esg.metoc;

import static org.junit.Assert.*;

import mil.af.esg.termmapping.PresentWxUnit.codes;

import org.junit.Test;

public class PresentWeatherTest {

	private static int wx(float thunder, float type, float fog, float haze, float cloud) throws Exception {
		return PresentWeather.getPresentWeather(thunder, type, fog, haze, cloud);
	}

	@Test
	public void presentWeatherByPriority() throws Exception {
		assertEquals(codes.tsra.ordinal(), wx(1, 3, 1, 1, 8));
		// Precipitation type -2 gives showers even with fog set, so precipitation ranks above fog.
		assertEquals(codes.shra.ordinal(), wx(0, -2, 1, 0, 8));
		assertEquals(codes.ral.ordinal(), wx(0, -1, 0, 0, 0));
		assertEquals(codes.slt.ordinal(), wx(0, 1, 0, 0, 0));
		assertEquals(codes.frza.ordinal(), wx(0, 2, 0, 0, 0));
		assertEquals(codes.sn.ordinal(), wx(0, 3, 0, 0, 0));
		// Fog and haze both set give fog, so fog ranks above haze (mist).
		assertEquals(codes.fg.ordinal(), wx(0, 0, 1, 1, 8));
		assertEquals(codes.mist.ordinal(), wx(0, 0, 0, 1, 8));
		// Cloud cover is in octas: 8 gives overcast, 5 broken, 3 scattered, 1 few and 0 sky clear.
		assertEquals(codes.ovc.ordinal(), wx(0, 0, 0, 0, 8));
		assertEquals(codes.bkn.ordinal(), wx(0, 0, 0, 0, 5));
		assertEquals(codes.sct.ordinal(), wx(0, 0, 0, 0, 3));
		assertEquals(codes.few.ordinal(), wx(0, 0, 0, 0, 1));
		assertEquals(codes.skc.ordinal(), wx(0, 0, 0, 0, 0));
	}

	@Test(expected = Exception.class)
	public void cloudCoverMustBeOctas() throws Exception {
		// 50 is outside the 0 to 8 octa range, so an exception is expected.
		wx(0, 0, 0, 0, 50);
	}
}
