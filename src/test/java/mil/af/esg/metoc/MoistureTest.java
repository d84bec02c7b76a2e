package mil.af.esg.metoc;

import static org.junit.Assert.*;

import org.junit.Test;

public class MoistureTest {

	/** Tetens over water in Pa, as the ESAT tables use it */
	private static double tetens(double t) {
		return 611 * Math.pow(10, 7.5 * (t - 273.16) / (237.3 + t - 273.16));
	}

	@Test
	public void saturationVapourPressureAndTables() {
		// About 42.45 hPa at 30 C for the Tetens, Goff-Gratch, polynomial and Bolton forms.
		assertEquals(42.45, Moisture.getSatPres1(303.15f), 0.1);
		assertEquals(42.45, Moisture.getSatPres3(303.15f), 0.1);
		assertEquals(42.45, Moisture.getSatPres4(303.15f), 0.1);
		assertEquals(42.45, Moisture.getSatPres5(303.15f), 0.1);
		assertEquals(1013.246, Moisture.getSatPres3(373.16f), 1e-3);
		assertEquals(6.1173 * Math.exp(19.84659 - 5418.12 / 273.16), Moisture.getSatPres2(273.16f), 1e-4);

		float[][] tab = Moisture.makeESATtables();
		assertEquals(tetens(273), tab[0][272], 0.1);
		assertEquals(0, tab[0][40], 0);
		// Row 2 is d/dT of row 0; the last entry is extrapolated from the derivatives.
		double slope = 7.5 * Math.log(10) * 237.3;
		assertEquals(tetens(273) * slope / Math.pow(237.3 + 273 - 273.16, 2), tab[2][272], 0.05);
		assertEquals(tetens(375) * slope / Math.pow(237.3 + 375 - 273.16, 2), tab[2][374], 5);

		assertArrayEquals(new float[] { (float) ((tetens(300) + tetens(301)) / 2), 0 },
				Moisture.getSatV(new float[] { 300.5f, 400 }), 0.5f);
	}

	@Test
	public void vapourPressure() {
		assertEquals(6.11 / 2, Moisture.getVaporPressure1(new float[] { 273.16f }, new float[] { 50 })[0], 1e-4);
		assertEquals(Moisture.getSatPres2(290) / 4, Moisture.getVaporPressure2(new float[] { 290 }, new float[] { 25 })[0], 1e-4);
		assertEquals(10 / Moisture.EPS, Moisture.getVaporPressure3(new float[] { 1000 }, new float[] { 0.01f })[0], 1e-3);
		assertEquals(10 / 0.632, Moisture.getVaporPressure4(new float[] { 1000 }, new float[] { 0.01f })[0], 1e-3);
	}

	@Test
	public void humidity() {
		double es = Moisture.getSatPres2(273.16f);
		assertEquals(es * Moisture.EPS / (1000 - es), Moisture.getSpecificHumidityTP(new float[] { 273.16f }, new float[] { 1000 })[0], 1e-7);
		assertEquals(0.006219, Moisture.getSpecificHumidityPP(new float[] { 10 }, new float[] { 1000 })[0], 1e-6);
		// 10 hPa at 300 K: e / (Rv T) in kg/m3
		assertEquals(1000 / 461.55 / 300, Moisture.getAbsoluteHumidity(new float[] { 300 }, new float[] { 10 })[0], 1e-7);

		float t = 300;
		float p = 1000;
		float e = Moisture.getSatPres2(t);
		float qs = Moisture.EPS * e / (p - e);
		assertArrayEquals(new float[] { 50, 0, 100 }, Moisture.getRelativeHumidity1(new float[] { t, t, t },
				new float[] { qs / 2, 0, qs * 2 }, new float[] { p, p, p }), 1e-3f);
		assertEquals(100, Moisture.getRelativeHumidity2(new float[] { t }, new float[] { t }, new float[] { p })[0], 0);
		// Saturated air is 100 %, and half the saturation vapour pressure is the matching ratio.
		float[] rh3 = Moisture.getRelativeHumidity3(new float[] { t, t }, new float[] { e, e / 2 }, new float[] { p, p });
		assertEquals(100, rh3[0], 1e-3);
		assertEquals(50 * (p - e) / (p - e / 2), rh3[1], 1e-3);
	}

	@Test
	public void dewpoint() {
		// 20 C at 50 % has a dewpoint near 9.3 C; saturated air is at its dewpoint.
		float[] td = Moisture.getDewpoint(new float[] { 293.15f, 293.15f }, new float[] { 50, 100 });
		assertEquals(282.45, td[0], 0.3);
		assertEquals(293.15, td[1], 0.01);
		float[] atd = Moisture.getAwipsDewpoint(new float[] { 293.15f, 293.15f }, new float[] { 50, 100 });
		assertEquals(282.45, atd[0], 0.3);
		assertEquals(293.15, atd[1], 0.05);
		// Humidity below 1 % is taken as 1 %.
		assertEquals(Moisture.getDewpoint(280, 1), Moisture.getDewpoint(280, 0), 0);
		assertEquals(Moisture.getAwipsDewpoint(280, 1), Moisture.getAwipsDewpoint(280, 0), 0);
	}
}
