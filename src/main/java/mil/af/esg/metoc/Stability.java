package mil.af.esg.metoc;

/**
 * This class is used to obtain Stability indices
 *
 */

public class Stability {
	
	/**
	 * Returns the Total Totals index given the temperature and relative
	 * humidity at 850 mb and the temperature at 500 mb
	 * @param t850mb Temperature at 850 mb in K
	 * @param r850mb Relative Humidity at 850 mb in %
	 * @param t500mb Temperature at 500 mb in K
	 */
	public static float[] getTotalTotals(float[] t850mb, 
						   float[] r850mb, 
						   float[] t500mb) {
								
		// TT = (T850 - T500) + (Td850 - T500). A difference of two kelvin values equals the
		// Celsius difference as long as td850mb is also in K. r850mb and t500mb must be at least
		// as long as t850mb.
		int hSize = t850mb.length;			// Horizontal dimension size
		float vti;							// Vertical Totals Index
		float cti;							// Cross Totals Index
		float[] tti;						// Total Totals Index, This is the return value
			
		tti = new float[hSize];		
		
		
		// Get dewpoint at 850 mb using known rel humidity and temperature at the level
		float[] td850mb = Moisture.getDewpoint(t850mb, r850mb);

		
		// Calculate the total totals index for all of the horizontal points.
		for (int i = 0; i < hSize; i++) {
			
			// Get the Vertical Totals Index
			vti = t850mb[i] - t500mb[i];
			
			// Get the Cross Totals Index
			cti = td850mb[i] - t500mb[i];
			
			// Get the Total Totals Index
			tti[i] = vti + cti;
		
		}
		
		
		
		return tti;
		}

	/**
	* Calculate and return the Pasquill index. 
	* @param year, month, day, hour, minute Time of the forecast
	* @param slat,slon latitude and logitude at forecasting site
	* @param fr1, fr2, fr3 Percent cloud cover at lower, middle, and upper layers
	* @param ceil ceiling height in m
	* @param wspd Surface wind speed in M/s
	* @return Pasquill Index
	*
	*/ 
	public static int getPasquillIndex(int year, int month, int day, int hour, int minute, float slat, float slon, float fr1, float fr2, float fr3, float ceil, float wspd) throws ArithmeticException {
		
			int pas = -1;
			double ratio1 = 0.0;	// Fraction of cloud cover, lower layer
			double ratio2 = 0.0;	// Fraction of cloud cover, middle layer
			double ratio3 = 0.0;	// Fraction of cloud cover, upper layer
			double total_ratio = 0.0;	// Total Fraction of cloud cover	
			double altsun = 0.0;	// Altitude angle of the sun
			double radiation;	
			double theta;
			double ln10 = 2.3025851;	// Natural log of 10

			// Years are accepted only from 1977 to 2017 inclusive. ArithmeticException is
			// unchecked, so callers aren't forced to catch it.
			if (year < 1977) {
				throw new ArithmeticException(year + " -> input year is less than the minimum allowable Year - 1977");
			}
			
			if (year > 2017) {
				throw new ArithmeticException(year + " -> input year is greater than the maximum allowable Year - 2017");
			}
			
			if(!((month >= 1) && (month <= 12))) {
				throw new ArithmeticException("Month is out of range: " + month); 
			}
			
			// Hour 24 and minute 60 are accepted. Day and slon are not checked.
			if(!((hour >= 0) && (hour <= 24))) {
				throw new ArithmeticException("Hour is out of range: " + hour); 
			}
			
			if(!((minute >= 0) && (minute <= 60))) {
				throw new ArithmeticException("Minute is out of range: " + minute); 
			}
			
			if (Math.abs(slat) > 90) {
				throw new ArithmeticException(slat + " -> Input Latitude should be -90 to 90");
			}
			
			// Convert to feet
			ceil = ceil * 3.28084f;
			// After conversion to feet, the cap is 16200 ft. Then toRadians(ceil)/180 reaches
			// exactly π/2, so the sine term used below peaks at 1.
			if (ceil > 16200.) {
				ceil = 16200;
			}
				
			// The factor is 1.940625 kt per m/s, so 7 m/s gives about 13.58 kt, the
			// neutral-stability threshold below.
			wspd = wspd * 1.940625f; // knts

			ratio1 = fr1/100.0;
			ratio2 = fr2/100.0;
			ratio3 = fr3/100.0;
			// The layers can add up to more than 1, so the sum is capped below.
			total_ratio = ratio1 + ratio2 + ratio3;
			double[] illum_output = AtmosphericOptics.getRawIllum(year, month, day, hour, minute, slat, slon);
			// Element 1 of the output is read as solar altitude in radians.
			altsun = Math.toDegrees(illum_output[1]);
			
			// Cap the total cloud fraction
			if (total_ratio > 1.0) { total_ratio = 1.0; }
			
			// Low overcast or strong wind gives neutral stability
			if((total_ratio > 0.9 && ceil < 7000.0f) || wspd > 13.58f) {
			
					pas = 4;
			}
			else {
			
				// Nighttime case
				if (altsun <= 4.0) {	
					
					// The cos term is 1 for clear sky and 0 for full cover, so night radiation
					// runs from -2 to 0.
					radiation = -2.0 * Math.sin(Math.toRadians(ceil)/180.0) * Math.cos(Math.toRadians(90.0)*total_ratio*total_ratio);
					
					if (radiation < -2.0) {radiation = -2.0; }
					
					// Radiation 0 gives theta 14, and radiation -2 gives theta 40.
					theta = 14.0 - 11.0 * radiation + radiation * radiation;
					// Dividing by 40/ln10 makes this 4*10^((15-wspd)*tan(theta)/40), so at 15 kt
					// it gives 4. The cast truncates toward zero.
					pas = (int) (4.0 * Math.exp((15.0 - wspd) * Math.tan(Math.toRadians(theta)) / (40.0 / ln10)));
				
				} else {	// Daytime case or sunset case (make night threshold 4 to minimize discontinuities) 
					
					radiation = 4.0 * Math.sin(Math.toRadians(altsun)) * Math.sin(Math.toRadians(ceil)/180.0) * Math.cos(Math.toRadians(90.0)*total_ratio*total_ratio);
					
					if (radiation > 4.0) { radiation = 4.0; }

					// At radiation 0 theta is -15, which falls back to the night formula. At
					// radiation 4 theta is 59.
					theta = 7.0/6.0*Math.pow(radiation,3.0)-11.0*radiation*radiation+263.0*radiation/6.0-15.0;
					
					if (theta < 4.0) {
						
						theta = 14.0 - 11.0 * radiation + radiation * radiation;	// nighttime case
						pas = (int) (4.0 * Math.exp((15.0 - wspd) * Math.tan(Math.toRadians(theta)) / (40.0 / ln10)));
					
					} else {	// not nighttime
						
						// At 15 kt this gives 5. Classes above 4 are pulled toward 4 as wind speed
						// nears 15 kt.
						pas = (int) (5.0 * Math.exp((wspd - 15.0) * Math.tan(Math.toRadians(theta)) / (40.0 / ln10)));
						if (pas > 4) {
							pas = (int) (pas - ((wspd/15.0) * (pas - 4.0)));
						}
					}
				}
			
	    	}
			
			// Only an upper bound is applied here.
			if (pas > 7) { pas = 7; }
			
			return pas;

		}	

}
