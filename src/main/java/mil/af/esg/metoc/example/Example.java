package mil.af.esg.metoc.example;

import java.util.Arrays;

import mil.af.esg.metoc.Moisture;
import mil.af.esg.metoc.PresentWeather;
import mil.af.esg.metoc.Pressure;
import mil.af.esg.metoc.RadarMeteorology;
import mil.af.esg.metoc.RealFeelTemperature;
import mil.af.esg.metoc.Stability;
import mil.af.esg.metoc.Wind;

/**
 * Calls a handful of the library's jobs on sample values and prints the results.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		float[] t = { 303.15f, 273.15f };
		float[] rh = { 60f, 90f };
		System.out.println("Temperature (K):        " + Arrays.toString(t));
		System.out.println("Relative humidity (%):  " + Arrays.toString(rh));
		System.out.println("Dewpoint (K):           " + Arrays.toString(Moisture.getDewpoint(t, rh)));
		System.out.println("Heat index (F):         " + Arrays.toString(RealFeelTemperature.getHeatIndex(t, rh)));

		float[] u = { -10f, 3f };
		float[] v = { 0f, 4f };
		System.out.println("Wind speed (m/s):       " + Arrays.toString(Wind.getSpeed(u, v)));
		System.out.println("Wind direction (deg):   " + Arrays.toString(Wind.getDirAngle(u, v)));

		System.out.println("Surface pressure (Pa) at 1000 m from 101325 Pa MSL: "
				+ Pressure.getSurfacePressure(new float[] { 281.5f }, new float[] { 101325f },
						new float[] { 1000f })[0]);

		System.out.println("Total totals (T850 288 K, RH850 70 %, T500 258 K): "
				+ Stability.getTotalTotals(new float[] { 288f }, new float[] { 70f },
						new float[] { 258f })[0]);

		System.out.println("Pasquill class, 2015-06-21 18:00 UTC, 39N 77W, clear, 2 m/s: "
				+ Stability.getPasquillIndex(2015, 6, 21, 18, 0, 39f, -77f, 0f, 0f, 0f, 3000f, 2f));
		System.out.println("Pasquill class, same place at 06:00 UTC (night): "
				+ Stability.getPasquillIndex(2015, 6, 21, 6, 0, 39f, -77f, 0f, 0f, 0f, 3000f, 2f));

		System.out.println("Present weather code, rain: "
				+ PresentWeather.getPresentWeather(0f, -1f, 0f, 0f, 8f)
				+ "; broken cloud: " + PresentWeather.getPresentWeather(0f, 0f, 0f, 0f, 6f));

		System.out.println("Evaporation duct height (m), sea 300 K, air 297 K, 80 %, 5 m/s: "
				+ RadarMeteorology.getEvapDuct(new float[] { 10f }, new float[] { 10f },
						new float[] { 1010f }, new float[] { 297f }, new float[] { 80f },
						new float[] { 5f }, new float[] { 300f }, new float[] { 0f })[0]);
	}
}
