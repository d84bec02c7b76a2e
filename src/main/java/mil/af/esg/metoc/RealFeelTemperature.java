package mil.af.esg.metoc;

/**
 * This class is used to obtain the heat index and windchill temperature from known measured weather data. 
 * 
 */
public class RealFeelTemperature {
	/**
	 * Get the Heat Index temperature given the ambient temperature and the relative humidity. HI is only valid if temp is at least
	 * 75 deg F, otherwise return the Temp.
	 * 
	 * @param t -- Temperature in K
	 * @param rh -- Relative humidity 0-100%
	 * @return -- Heat Index Temperature in F
	 */
	public static float getHeatIndex(float t, float rh) {	
		
		float temp2 = 0f;
		float rh2 = 0f;
		float hi = 0f;			// Heat Index Temperature To Be Returned	

		// The regression below works in °F, with rh in percent from 0 to 100; a fraction from 0 to
		// 1 gives wrong values.
		float temp = Temperature.fromKtoF(t);
		
		// Heat index is only valid if Temp is at least 75 degrees F, otherwise return Temperature
		if (temp < 75) {
			hi = temp;
		} else {
			temp2 = temp * temp;
			rh2 = rh * rh;
			
			// Heat Index regression equation
			hi = (float) (-42.379
					+ 2.04901523 * temp
					+ 10.14333127 * rh
					- 0.22475541 * temp * rh
					- 0.00683783 * temp2
					- 0.05481717 * rh2
					+ 0.00122874 * temp2 * rh
					+ 0.00085282 * temp * rh2
					- 0.00000199 * temp2 * rh2);
			
			// The regression can come out below the air temperature, so the heat index is never
			// reported cooler than ambient.
			if (hi < temp) { hi = temp; }
					
		}		
		return hi;
	}
	
	/**
	 * Get the Heat Index temperature given the ambient temperature and the relative humidity, vector method
	 * 
	 * @param t -- Temperature in K
	 * @param rh -- Relative humidity 0-100%
	 * @return -- Heat Index Temperature in F
	 */
	public static float[] getHeatIndex(float[] t, float[] rh) {
		// The output length follows t, and rh must be at least as long.
		float[] hi = new float[t.length];
		
		for (int i = 0; i < t.length; i++) {
			hi[i] = RealFeelTemperature.getHeatIndex(t[i], rh[i]);
		}
		
		return hi;
	}
	
	/**
	 * Get the wind chill given the wind speed and wind temp. Wind Chill is only applicable if Temp is 68
	 * degrees F or below and if wind speed is nonzero, otherwise it is equal to the ambient temp
	 * @param wdsp -- Wind Speed in m/s
	 * @param temp -- Ambient Temp in K
	 * @return -- Wind Chill Index in K
	 */
	public static float getWindChill(float wdsp, float temp) {
	
		double wc = 0;
		double wdspi = 0;
		
		// Uses 2.25 mph per m/s, so 10 m/s gives 22.5 mph.
		wdspi = wdsp * 9.0 / 4.0;	// convert wspd from m/s to mph 
		float T = Temperature.fromKtoF(temp);					// Covert temp from K to F
		
		// Wind Chill number is only useful if Temp is 68 degrees F or below and if wind speed is nonzero.  Otherwise return ambient Temp
		if (wdspi == 0 || T > 68) { 
				 wc = T;
		} else {
				
			wc = 35.74 + 0.6215 * T - 35.75 * Math.pow(wdspi, 0.16) + 0.4275 * T * Math.pow(wdspi, 0.16);
			// In light wind the formula can come out above the air temperature, so the wind chill
			// is never reported warmer than ambient.
			if (wc > T) { wc = T; }
		}

		// Both branches go back to K. With no wind the result equals the input only to within
		// float rounding of the K-F-K round trip.
		return Temperature.fromFtoK((float)wc);
	}
	
	/**
	 * Get the wind chill, vector method
	 * @param wdsp -- Wind Speed in m/s
	 * @param temp -- Ambient Temp in K
	 * @return -- Wind Chill Index in K
	 */
	public static float[] getWindChill(float[] wdsp, float[] temp) {
		// The output length follows temp, and wdsp must be at least as long.
		float[] windchill = new float[temp.length];
		
		for (int i = 0; i < temp.length; i++) {
			windchill[i] = RealFeelTemperature.getWindChill(wdsp[i], temp[i]);
		}
	
		return windchill;
	}
	
}
