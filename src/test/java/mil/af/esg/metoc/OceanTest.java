package mil.af.esg.metoc;

import static org.junit.Assert.*;

import org.junit.Test;

public class OceanTest {

	@Test
	public void waterTemperatureAndSeaState() {
		assertArrayEquals(new float[] { 290, -999 }, Ocean.getWaterTemp(new float[] { 290, 280 }, new float[] { 0, 1 }), 0);
		assertArrayEquals(new float[] { 0, 2, 6, 9, -1 }, Ocean.getSeaState(new float[] { 1.5f, 5, 20, 40, 5 },
				new float[] { 0, 0, 0, 0, 1 }), 0);
	}
}
