package mil.af.esg.metoc;

/**
 * This class contains methods to calculate the vapor at different temperatures.
 * Calculations are based on Smithsonian Meteorological Tables.
 *
 */
public class SmithsonianVaporTables {
	public static final double RVAP  = 461.55;	// Water Vapor Gas Constant
	public static final double VP0 = 610.78;		// Saturation vapor pressure at the freezing point in Pa
	public static final double LW = 2.500e+06;	// Latent Heat of Vaporization
	public static final double DLWDT = -2378.8;	// Change in heat of vaporization with temperature 
	public static final double FRZ = 273.16;	// Melting point of pure water at standard pressure

	// Vapor Pressures Over Ice, one entry per K starting above 172.16K
	public static double[] EI = { 1.403e-05, 1.719e-05, 2.101e-05,	// Vapor pressure over ice.
			2.561e-05, 3.117e-05,
			3.784e-05, 4.584e-05,
			5.542e-05, 6.685e-05, 8.049e-05, 9.672e-05, 0.000116,
			0.0001388, 0.0001658, 0.0001977,
			0.0002353, 0.0002796, 0.0003316, 0.0003925, 0.0004638,
			0.0005472, 0.0006444, 0.0007577,
			0.0008894, 0.001042, 0.00122,
			0.001425, 0.001662, 0.001936, 0.002252, 0.002615,
			0.003032, 0.003511, 0.00406,
			0.004688, 0.005406, 0.006225,
			0.007159, 0.008223, 0.009432, 0.0108, 0.01236, 0.01413,
			0.01612, 0.01838, 0.02092,
			0.0238, 0.02703, 0.03067,
			0.03476, 0.03935, 0.04449, 0.05026, 0.05671, 0.06393,
			0.07198, 0.08097, 0.09098,
			0.1021, 0.1145, 0.1283,
			0.1436, 0.1606, 0.1794, 0.2002, 0.2233, 0.2488, 0.2769,
			0.3079, 0.3421, 0.3798,
			0.4213, 0.4669, 0.517, 0.572,
			0.6323, 0.6985, 0.7709, 0.8502, 0.937, 1.032, 1.135,
			1.248, 1.371, 1.506,
			1.652, 1.811, 1.984, 2.172, 2.376,
			2.597, 2.837, 3.097, 3.379, 3.685, 4.015, 4.372, 4.757,
			5.173, 5.623, 6.107 };

	// Vapor Pressures Over Water, one entry per K starting above 222.16K
	public static double[] EW = { 0.06356, 0.07124, 0.07975,	// Vapor pressure over water
			0.08918, 0.09961,
			0.1111, 0.1239, 0.1379, 0.1534, 0.1704, 0.1891, 0.2097,
			0.2323, 0.2571, 0.2842,
			0.3139, 0.3463, 0.3818, 0.4205, 0.4628,
			0.5088, 0.5589, 0.6134, 0.6727, 0.7371,
			0.8070, 0.8827, 0.9649, 1.0538, 1.150,
			1.254, 1.3664, 1.4877, 1.6186, 1.7597,
			1.9118, 2.0755, 2.2515, 2.4409, 2.6443,
			2.8627, 3.0971, 3.3484, 3.6177, 3.9061,
			4.2148, 4.5451, 4.8981, 5.2753, 5.678,
			6.1078, 6.5662, 7.0547, 7.5753, 8.1294,
			8.7192, 9.3465, 10.013, 10.722, 11.474,
			12.272, 13.119, 14.017, 14.969, 15.977,
			17.044, 18.173, 19.367, 20.630, 21.964,
			23.373, 24.861, 26.430, 28.086, 29.831,
			31.671, 33.608, 35.649, 37.796, 40.055,
			42.43, 44.927, 47.551, 50.307, 53.2,
			56.236, 59.422, 62.762, 66.264, 69.934,
			73.777, 77.802, 82.015, 86.423, 91.034,
			95.855, 100.89, 106.16, 111.66, 117.4,
			123.4 };

	// Multiply all arrays by 100 to convert the tables from mb to Pa.
	static {
		// Both tables hold 101 entries, and this loop relies on EW being the same length as EI.
		// This static block scales them once at class load, so the values are already in Pa when
		// read.
		for (int i = 0; i < EI.length; i++) {
			EI[i] = EI[i] * 100;
			EW[i] = EW[i] * 100;
		}
	}

	/**
	 * Used to get the values for vapor over ice from a given temperature.
	 * 
	 * @param t -- Temperature in K
	 * @return -- Vapor pressure over ice in Pascals
	 */
	public static float getVaporOverIce(float t) {
		double t1, tt;	// Table position and interpolation weight
		double eIce;	// For value of vapor pressure over Ice
		int n;			

		// (int) truncates toward zero, so any t below 173.16 K gives n <= 0 and is clamped. Entry
		// EI[k] sits at 173.16+k K, so EI[100] is 273.16 K.
		t1 = t - 172.16;	// Offset from the start of the tables  
		n = (int) t1;

		// Set these two to flag unentered values of eIce
		tt = -99.0;	
		eIce = -999.0;

		/** 
		 *  Pick a range of temperature values and take corresponding e value
		 */
		if ((n > 0) && (n <= 50)) {
			tt = t1 - n;
			eIce = EI[n - 1] * (1.0 - tt) + EI[n] * tt;

		} else if ((n > 50) && (n <= 100)) {
			tt = t1 - n;
			eIce = EI[n - 1] * (1.0 - tt) + EI[n] * tt;

		} else if ((n > 100) && (n <= 150)) {
			// EI ends at 273.16 K, so the water table covers 273.16-323.16 K. Entry EW[j] sits at
			// 223.16+j K.
			tt = t1 - n;
			eIce = EW[n - 51] * (1.0 - tt) + EW[n - 50] * tt;
		// Clamp below the table range
		} else if (n <= 0) {
			eIce = EI[0];
		// Above the table range
		} else if (n > 150) {
			// Beyond the tables a Clausius-Clapeyron form with latent heat linear in T is used. At
			// t = FRZ the exponent is 0, which gives exactly VP0 = 610.78 Pa.
			eIce = VP0 * Math.exp((LW + DLWDT / 2.0 * (t - FRZ)) * (1.0 / FRZ - 1.0 / t) / RVAP);
		}	// end else if

		return (float) eIce;

	}	// end getVaporOverIce


	/** 
	 * Used to get the values for vapor over water from a given temperature.
	 * 
	 * @param t -- Temperature in K
	 * @return -- Vapor pressure over water in Pascals
	 */
	public static float getVaporOverWater(float t) {
		double t1, tt;	// Table position and interpolation weight
		double eIce;	// For value of vapor pressure over Ice
		double eWat;	// For value of vapor pressure over water
		int n;			

		t1 = t - 172.16;	// Offset from the start of the tables  
		n = (int) t1;

		// Set these to flag unentered values
		tt = -99.0;	
		eIce = -999.0;
		double frac = -999.0;
		eWat = -999.0;

		/** 
		 *  Pick a range of temperature values and take corresponding e value
		 */
		if ((n > 0) && (n <= 50)) {
			tt = t1 - n;
			eIce = EI[n - 1] * (1.0 - tt) + EI[n] * tt;
			// EW[0] and EI[50] both sit at 223.16 K, so below that point the water value is the
			// ice value times EW[0]/EI[50].
			frac = (EW[0] - EI[50]) / EI[50];	// relative offset between the water and ice tables where they join
			eWat = eIce + frac*eIce;

		} else if ((n > 50) && (n <= 100)) {
			tt = t1 - n;
			eWat = EW[n - 51] * (1.0 - tt) + EW[n - 50] * tt;

		} else if ((n > 100) && (n <= 150)) {
			tt = t1 - n;
			eWat = EW[n - 51] * (1.0 - tt) + EW[n - 50] * tt;
		
		// Clamp below the table range
		} else if (n <= 0) {
			// The lowest ice value, scaled by EW[0]/EI[50] as in the next band up.
			eWat = EI[0] * EW[0] / EI[50];

		// Above the table range
		} else if (n > 150) {
			eWat = VP0 * Math.exp((LW + DLWDT / 2.0 * (t - FRZ)) * (1.0 / FRZ - 1.0 / t) / RVAP);
		}	// end else if

		return (float) eWat;

	}	// end getVaporOverWater

	/** 
	 * Returns evaluation of e and the derivative of e wrt T (using grads of
	 * log e, instead of brute force).
	 * @param t -- Temperature in K
	 * @return -- float array where first value is vapor pressure, second value is dE/dT
	 */
	public static float[] getdEdt(float t) {
		float[] val = new float[2]; 	// Array to hold values (e, de/dt)
		double E;	// Used to hold vapor pressure
		double DEDT;	// Used to hold de/dt
		double t1, tt, w;	// Used to get temp and temperature grad
		int n;
		int ip1, im1, i0;

		// Index k corresponds to 173.16+k K, so 151 entries span up to 323.16 K. Both arrays are
		// rebuilt on every call.
		double[] EE = new double[151];	// Used to hold vapor pressure
		double[] ET = new double[151];	// Used to hold de/dt

		/**
		 * Get grafted array of e-values
		 */
		for (int i = 1; i <= 65; i++) {
			EE[i-1] = EI[i-1];
		}

		// From 238.16 to 258.16 K the ice and water values are blended, with the water weight
		// rising from 1/22 to 21/22.
		for (int i = 1; i <= 21; i++) {
			w = i / 22.0;
			EE[i-1+65] = EI[i-1+65] * (1.0 - w) + EW[i-1+15] * w;
		}

		for (int i = 22; i <= 86; i++) {
			EE[i-1+65] = EW[i-1+15];
		}

		/**
		 * Get array of de/dt
		 */
		for (int i = 1; i <= 151; i++) {
			i0 = i - 1;
			ip1 = (i0 + 1 > 150)? 150 : (i0 + 1);
			im1 = (0 > i0 - 1)? 0 : (i0 - 1);
			// Each ET entry is the centred log-log slope d(ln e)/d(ln T), one-sided at both ends.
			// de/dT is ET*e/T.
			ET[i0] = Math.log(EE[ip1] / EE[im1])
					/ Math.log((172.16 + ip1 + 1.0) / (172.16 + im1 + 1.0));
		}

		E = 0.0;
		DEDT = 0.0;
		t1 = t - 172.16;	// Offset from the start of the tables
		n = (int)t1;
		
		if ((n > 0) && (n < 151)) {
			// Do interpolation if within range
			tt = t1 - n;
			E = EE[n-1]*(1.0 - tt) + EE[n]*tt;
			DEDT = ET[n-1]*(1.0 - tt) + ET[n]*tt;
		} else if (n <= 0) {
			// Clamp below the table range
			E = EE[0];
			DEDT = ET[0];
		} else if (n >= 151) {	// Above the table range
			E = VP0 * Math.exp((LW + DLWDT / 2.0 * (t - FRZ)) * (1.0 / FRZ - 1.0 / t) / RVAP);
			// Above the table, E comes from the analytic form, but the slope stays at the top
			// table value.
			DEDT = ET[150];
		}

		val[0] = (float)E;
		val[1] = (float)(DEDT * E / t);	// d(ln e)/d(ln T) to de/dT
		return val;
	}	// end getdEdt
	
}	// end class
