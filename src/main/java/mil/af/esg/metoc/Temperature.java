package mil.af.esg.metoc;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is used to obtain various temperatures
 *
 */
public class Temperature {
	private  static final Log _LOGGER = LogFactory.getLog(Temperature.class);
	public static final float CP = 1.00464e3f;	//* heat capacity in J/(kg K)
	public static final float RA = 287.04f;		//* R/moist air in J/(kg K)
	/**
	 * This is 2/7, which matches RA/CP (287.04/1004.64) to float precision.
	 */
	public static final float ROCP = 0.2857143f;	//* RA/CP
	/**
	 * This is 1000 mb. Pressures given in mb are multiplied by 100 before dividing by P00.
	 */
	public static final float P00 = 1e5f;			//* surface pressure in Pa
	
	/**
	 * Convert Kelvin to Fahrenheit
	 * 
	 * @param tc Temperature in Kelvin
	 * @return Temperature in Fahrenheit
	 */
	public static float fromKtoF(float tc) {
		
		float temp;	// Temperature to be returned
			
		// The offset is 273.16 rather than 273.15, and it matches fromFtoK so round trips cancel.
		// For example, 300 K gives 80.31 °F.
		temp = (tc-273.16f)*1.8f + 32.0f;
		
		return temp;
	}

	/**
	 * Convert Fahrenheit to Kelvin
	 * 
	 * @param tf Temperature in Fahrenheit
	 * @return Temperature in Kelvin
	 */
	public static float fromFtoK(float tf) {
		
		float temp;	// Temperature to be returned
			
		// 0.5555556 is 5/9.
		temp = ((tf-32.0f)*0.5555556f)+ 273.16f;
		
		return temp;
	}
	
	
	
	/**
	 * Gives the Temperature in K from potential temperature
	 * T = THETA * (P/P0)^(Rd/Cp)
	 * @param theta Potential temperature in K
	 * @param p pressure in mb
	 * @return final answer in K
	 */
	public static float getTempK(float theta, float p) {

		float t;
	    float pPa;
	    
	    // Convert the pressure from mb to Pa
	    pPa = p*100.0f;
		
		// For theta=300 K and p=850 mb, 0.85^0.2857 is about 0.9546, giving 286.4 K.
		t = theta * (float)Math.pow(pPa/P00, ROCP);

		return t;
	}
	
	/** 
	 * Give the Potential Temperature in K from Temperature
	 * THETA = T * (P/P0)^(-R/CP)
	 * @param t Temperature in K
	 * @param p Pressure in mb
	 * @return Potential Temperature in K
	 */
	public static float getPotTempK(float t, float p) {

		float theta;
	    float pPa;
	    
	    // Convert the pressure from mb to Pa
	    pPa = p*100.0f;
		
	    // p of 0 divides by zero and gives Infinity.
	    theta = t * (float)Math.pow(P00/pPa, ROCP);
		
		return theta;
	}
	
	/** 
	 * Gives the Temperature in K from potential temperature, vector method
	 * @param theta Potential Temperature in K, vector method
	 * @param p pressure in mb, vector method
	 * @return Final answer in K
	 */
	public static float[] getTempK(float[] theta, float[] p) {

		// p must be at least as long as theta.
		float[] t = new float[theta.length];	//Array to hold final answer
		
		for (int i = 0; i < theta.length; i++) {
			t[i] = getTempK(theta[i], p[i]);
		}
		
		return t;
	}
	
	/**
	 * Get potential temperature vector method given temperature and pressure
	 * @param t Temperature in K, vector method
	 * @param p Pressure in mb, vector method
	 * @return Potential Temperature in K
	 */
	public static float[] getPotTempK(float[] t, float[] p) {

		float[] theta = new float[t.length];	// Array to hold final answer
		
		for (int i = 0; i < t.length; i++) {
			theta[i] = getPotTempK(t[i], p[i]);
		}
		
		return theta;		
		
	}	


	/**
	 * Gives the Virtual Temperature in K from Temperature and specific humidity
	 * Vertual Temp is always greater than Temp
	 * @param t Temperature in K
	 * @param q spec humidity in kg/kg
	 * @return Virtual Temperature in K
	 */
	public static float getVirTempK(float t, float q) {
		
		float virt;	// Virtual Temperature in K
	    
		// q is in kg/kg, not g/kg. For t=300 K and q=0.01 this gives 301.83 K. The result is
		// greater than t only when q > 0.
		virt = t * (1 + 0.61F * q);
					
		return virt;
	}
	
	/**
	 * Gives the Temperature in K from Virtual Temperature and specific humidity
	 * Always returns temperature lower than virtual temperature given
	 * @param virt Virtual Temperature in K
	 * @param q spec humidity in kg/kg
	 * @return Temperature in K
	 */
	public static float getTempFromVirTempK(float virt, float q) {
		
		float t;	// Temperature in K
	    
		// This exactly inverts getVirTempK(t, q) for the same q.
		t = virt / ( 1 + 0.61F * q);
					
		return t;
	}
	
	/**
	 * Gives the Virtual Temperature in K from Temperature and specific
	 * humidity vector method
	 * Vertual Temp is always greater than Temp
	 * @param t Temperature in K, vector method
	 * @param q spec humidity in kg/kg, vector method
	 * @return Virtual Temperature in K
	 */
	public static float[] getVirTempK(float[] t, float[] q) {
		
		float[] virt = new float[t.length];
		
		for (int i = 0; i < t.length; i++) {
			virt[i] = getVirTempK(t[i], q[i]);
		}
		
		return virt;
	}
	
	/**
	 * Gives the Temperature in K from Virtual Temperature and specific 
	 * humidity vector method
	 * Temperature returned is always lower than virtual temperature given
	 * @param virt Virtual Temperature in K, vector method
	 * @param q spec humidity in kg/kg, vector method
	 * @return Temperature in K
	 */
	public static float[] getTempFromVirTempK(float[] virt, float[] q) {
		
		float[] temp = new float[virt.length];
		
		for (int i = 0; i < virt.length; i++) {
			temp[i] = getTempFromVirTempK(virt[i], q[i]);
		}
		return temp;
	}
	
	/**
	 * Gives the Virtual Temperature in K from Temperature, pressure and relative humidity
	 * Vertual Temp is always greater than Temp
	 * Note: this calculation needs the relative humidity values to be in % and Pressure to be in Pa
	 * @param t Temperature in K
	 * @param p Pressure in Pa
	 * @param relh Relative Humidity in %
	 * @return Virtual Temperature in K
	 */
	public static float getVirTempK(float t, float p, float relh){
		
		float virt;  // Virtual Temperature in K
		float vapr;	 // Vapor Pressure in Pa
		float q;	 // Mixing ratio in kg/kg
		
		// Convert relative humidity to Mixing Ratio (vapor pressure from hPa to Pa)
		vapr = Moisture.getVaporPressure1(t, relh) * 100.0f;
		// p must be in the same units as vapr, and p equal to vapr divides by zero.
		q = 0.622f * vapr / (p - vapr);
		
		virt = t * (1 + 0.61f * q);
	
		
		
		return virt;
	}
	
	/**
	 * Get the temperature gradient between 1000m and 10 m
	 * @param t10m 10 meter Temperature in K
	 * @param t1000m 1000 meter Temperature in K
	 * @return Temperature gradient in K/m
	 */
	public static float[] getTempGrad(float[] t10m, float[] t1000m) throws Exception {
		
		// Only null is checked. t1000m must be at least as long as t10m.
		if(t10m == null || t1000m == null) {
			
			throw new Exception("getTempGrad null input data");
		}
		
		float[] tempGrad = new float[t10m.length];
	
		for (int i = 0; i < tempGrad.length; i++) {
			tempGrad[i] = getTempGrad(t10m[i], t1000m[i]);
		}
		return tempGrad;
	}
	
	/**
	 * Get the temperature gradient between 1000m and 10 m scalar method
	 * @param t10m 10 meter Temperature in K
	 * @param t1000m 1000 meter Temperature in K
	 * @return Temperature gradient in K/m
	 */
	public static float getTempGrad(float t10m, float t1000m) throws Exception {
		
		// The result is positive when temperature falls with height, and 990 m is the separation.
		// For 288 K and 281 K it gives 7/990, about 0.00707 K/m.
		float tempGrad = (t10m - t1000m)/ (1000f - 10f);
		
		if(_LOGGER.isDebugEnabled()) {
			
			_LOGGER.debug("tempGrad=" + tempGrad);
		}
		
		return tempGrad;
	}
	
}
