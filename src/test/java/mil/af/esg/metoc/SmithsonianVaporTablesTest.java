package mil.af.esg.metoc;

import static org.junit.Assert.*;

import org.junit.Test;

public class SmithsonianVaporTablesTest {

	@Test
	public void vapourOverIceAndWaterAndDerivative() {
		// -10 C: 259.7 Pa over ice, 286.3 Pa over water; 0 C: 610.78 Pa; 30 C: 4243 Pa.
		assertEquals(259.7, SmithsonianVaporTables.getVaporOverIce(263.16f), 0.1);
		assertEquals(286.27, SmithsonianVaporTables.getVaporOverWater(263.16f), 0.1);
		assertEquals(610.78, SmithsonianVaporTables.getVaporOverIce(273.16f), 0.1);
		assertEquals(4243, SmithsonianVaporTables.getVaporOverWater(303.16f), 1);
		// Below the tables the first ice entry, over water scaled by the water/ice ratio where the
		// tables join at 223.16 K; above them Clausius-Clapeyron (about 17 kPa at 330 K).
		assertEquals(1.403e-3 * 6.356 / 3.935, SmithsonianVaporTables.getVaporOverWater(150), 1e-6);
		assertEquals(17200, SmithsonianVaporTables.getVaporOverIce(330), 300);
		// de/dT at 0 C is L e / (Rv T^2), about 44.4 Pa/K.
		float[] d = SmithsonianVaporTables.getdEdt(273.16f);
		assertEquals(610.78, d[0], 0.1);
		assertEquals(2.5e6 * 610.78 / (461.55 * 273.16 * 273.16), d[1], 0.5);
	}
}
