package mil.af.esg.metoc;

import static org.junit.Assert.*;

import org.junit.Test;

public class RealFeelTemperatureTest {

	@Test
	public void heatIndexAndWindChill() {
		// 90 F at 50 % feels like 94.6 F; below 75 F the air temperature in F comes back.
		float[] hi = RealFeelTemperature.getHeatIndex(new float[] { Temperature.fromFtoK(90), 290 }, new float[] { 50, 50 });
		assertEquals(94.6, hi[0], 0.05);
		assertEquals(62.31, hi[1], 0.01);
		// 0 F in 20 mph (8.89 m/s) feels like -22 F; calm air and air above 68 F are unchanged.
		// 60 F in 0.5 m/s stays 60 F.
		float[] wc = RealFeelTemperature.getWindChill(new float[] { 20 / 2.25f, 0, 10, 0.5f },
				new float[] { Temperature.fromFtoK(0), 260, 300, Temperature.fromFtoK(60) });
		assertEquals(Temperature.fromFtoK(-22), wc[0], 0.05);
		assertEquals(260, wc[1], 1e-3);
		assertEquals(300, wc[2], 1e-3);
		assertEquals(Temperature.fromFtoK(60), wc[3], 1e-3);
	}
}
