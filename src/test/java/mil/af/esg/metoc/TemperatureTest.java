/*
 * Checks Temperature's Kelvin–Fahrenheit conversions, the round trip between temperature and
 * potential temperature at 850 mb, virtual temperature from specific humidity or relative
 * humidity, and the temperature gradient's refusal of null input.
 */
package mil.af.esg.metoc;

import static org.junit.Assert.*;

import org.junit.Test;

public class TemperatureTest {

	@Test
	public void conversionsPotentialAndVirtualTemperature() {
		// (300 - 273.16) * 1.8 + 32 = 80.312, so the conversion uses 273.16 as the freezing point.
		assertEquals(80.312, Temperature.fromKtoF(300), 1e-3);
		assertEquals(300, Temperature.fromFtoK(80.312f), 1e-3);
		// 300 K potential temperature at 850 mb
		float t = (float) (300 * Math.pow(0.85, 0.2857143));
		assertEquals(t, Temperature.getTempK(new float[] { 300 }, new float[] { 850 })[0], 1e-3);
		assertEquals(300, Temperature.getPotTempK(new float[] { t }, new float[] { 850 })[0], 1e-3);
		// 300 * (1 + 0.61 * 0.01) = 301.83.
		assertEquals(301.83, Temperature.getVirTempK(new float[] { 300 }, new float[] { 0.01f })[0], 1e-3);
		assertEquals(300, Temperature.getTempFromVirTempK(new float[] { 301.83f }, new float[] { 0.01f })[0], 1e-3);
		// 50 % at 300 K and 1000 hPa: e = 17.67 hPa, q = 0.01119, Tv = 302.05 K.
		double e = 0.5 * Moisture.getSatPres1(300) * 100;
		// e is converted from hPa to Pa by the factor 100, so the pressure here is 100000 Pa.
		double q = 0.622 * e / (100000 - e);
		assertEquals(300 * (1 + 0.61 * q), Temperature.getVirTempK(300, 100000, 50), 1e-3);
	}

	@Test
	public void temperatureGradient() throws Exception {
		// (288 - 281) / 990 = 7/990 is the expected gradient.
		assertArrayEquals(new float[] { 7 / 990f }, Temperature.getTempGrad(new float[] { 288 }, new float[] { 281 }), 1e-7f);
		try {
			Temperature.getTempGrad(null, new float[] { 281 });
			fail("null data must be refused");
		} catch (Exception expected) {
		}
	}
}
