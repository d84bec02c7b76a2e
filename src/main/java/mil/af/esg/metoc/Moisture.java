/*
 * Holds moisture formulas for Kelvin temperatures and pressures in hPa: saturation vapour pressure
 * by five fits, vapour pressure, specific humidity, relative humidity, dewpoint and absolute
 * humidity. Most formulas build on getSatPres2. The array overloads apply the scalar form element
 * by element. A lookup table in Pa, with columns at 1 K steps, gives getSatV its values by linear
 * interpolation.
 */
package mil.af.esg.metoc;

public class Moisture {

	public static final float RA  = 287.04f;
	public static final float RV  = 461.55f;
	/**
	 * Ratio of the dry-air and vapour gas constants, about 0.622. It turns vapour pressure into a
	 * moisture ratio and back.
	 */
	public static final float EPS = (RA/RV);
	/**
	 * Row and column counts of the table from makeESATtables: four quantities by 375 one-kelvin
	 * temperatures.
	 */
	public static final int ROWS = 4;
	public static final int COLS = 375;

	public static float getSatPres1(float t) {
		double temp = t - 273.16;
		double pwr = 7.5*temp/(temp + 237.3);
		// At t = 273.16 the exponent is 0, so the result is 6.11 hPa.
		return (float)(6.11*Math.pow(10,pwr));  // 6.11*10.0**(7.5*(T-convk)/(T-convk+237.3))
	}

	public static float getSatPres2(float t) {
		float SVP1 = 6.1173f;
		float SVP2 = 19.84659f;
		float SVP3 = 5418.12f;
		return SVP1 * (float)Math.exp(SVP2 - SVP3 / t);
	}

	public static float getSatPres3(float t) {

		double Ts = 373.16;
		double Est = 1013.246;
		double a = -7.90298;
		double b = 5.02808;
		double c = -1.3816e-07;
		double d = 11.344;
		double f = 0.0081328;
		double h = -3.49149;
		// Math.log(x)/Math.log(10) is log10. At t = Ts every term of z is 0, so the method returns
		// Est, 1013.246 hPa.
		double z = a*(Ts/t-1)+b*Math.log(Ts/t)/Math.log(10) + c*(Math.pow(10,d*(1-t/Ts))-1) + f*(Math.pow(10,h*(Ts/t-1))-1);

		return (float)(Est*Math.pow(10,z));
	}

	public static float getSatPres4(float t) {

		// Polynomial in (t - 273.15)
		double[] a = {6.1117675,443.986062E-3,14.3053301E-3,0.265027242E-3,
				0.00302246994E-3,0.0000203886313E-3,.0000000638780966E-3};
		double[] p = new double[7];
		p[0] = 1;
		// p[i] holds (t - 273.15)^i, so at t = 273.15 only a[0] remains and the result is
		// 6.1117675.
		double es = a[0]*p[0];
		for (int i=1; i<p.length; i++) {
			p[i] = p[i-1]*(t - 273.15);
			es += a[i]*p[i];
		}
		return (float)es;
	}

	public static float getSatPres5(float t) {
		double C_TK = 273.16;
		double tc = t - C_TK;
		// At tc = 0 the exponent is 0 and es is 6.112 hPa.
		double es = 6.112*Math.exp((17.67*tc)/(tc+243.5));
		return (float)es;
	}

	public static float getVaporPressure1(float t , float relh ) {		// Determines the vapor pressure at temperature  t  and
		// relative humidity relh[1-100]
		float vapr = getSatPres1( t ) ;
		vapr = vapr * (relh/100)  ;
		return vapr ;
	}

	public static float getVaporPressure2(float t , float relh ) {		// Determines the vapor pressure at temperature  t  and
		// relative humidity relh[1-100]
		float vapr = getSatPres2( t ) ;
		vapr = vapr * (relh/100)  ;
		return vapr ;
	}

	public static float getVaporPressure3(float p , float sq ) {		// Determines the vapor pressure at total pressure p  and
		// specific humidity sq;
		float vapr = p*sq/EPS;
		return vapr ;
	}

	public static float getSpecificHumidityTP(float td , float p ) {
		float em = getSatPres2(td);
		// Saturation pressure at the dewpoint is the actual vapour pressure. It is then turned
		// into a moisture ratio against the dry-air pressure p - em.
		float sq = em*EPS/(p-em);
		return sq ;
	}

	public static float getSpecificHumidityPP(float vp , float ap ) {
		float sh = vp*EPS/ap;
		return sh ;
	}

	public static float getRelativeHumidity1(float t , float q , float p ) {
		// This function computes the relative humidity from the temperature t
		// (degrees K), the specific humidity q and the pressure.
		float es = getSatPres2(t);
		float qs = EPS*es/(p-es);
		float rh;
		// Clamps the result to 0..100: zero moisture gives 0, and moisture at or above saturation
		// qs gives 100.
		if(q == 0) rh = 0;
		else if(q >= qs) rh = 100;
		else rh = (q/qs)*100;
		return rh ;
	}

	public static float getRelativeHumidity2(float t , float td , float p ) {
		// This function computes the relative humidity from the temperature t
		// and the dew point td
		float es = getSatPres2(t);
		float em = getSatPres2(td);
		float qs = EPS*es/(p-es);
		float sq = EPS*em/(p-em);
		float rh;
		if(sq == 0) rh = 0;
		else if(sq >= qs) rh = 100;
		else rh = (sq/qs)*100;
		return rh ;
	}

	public static float getRelativeHumidity3(float t , float vp , float p ) {
		// This function computes the relative humidity from the temperature t
		// and the vapor pressure
		float sq = vp/(p-vp);
		float es = getSatPres2(t);

		// EPS is left out of both ratios because it cancels in sq/qs.
		float qs = es/(p-es);
		float rh;
		if(sq == 0) rh = 0;
		else if(sq >= qs) rh = 100;
		else rh = (sq/qs)*100;

		return rh ;
	}

	public static float getAbsoluteHumidity(float t, float vp) {
        /*
        *** To convert vapor pressure (hPa) to absolute humidity (instead of
        *** mixing ratio), do the computation outside of the model (using vapor
        *** pressure computed by the model) with the expression
        *   e * 100 / (Rv * T),
        *   where e is water vapor pressure (hPa),  Rv is gas constant of
        *    water vapor (461.55 J/kg/K), and   T is temperature (Kelvin)
        */
		return vp*100/RV/t;
	}

	public static float getAwipsDewpoint(float t , float rh ) {
		// A floor of 1% keeps the logarithm of the vapour pressure finite when rh is zero.
		if (rh < 1) rh = 1;
		double C1 = 9.1379024E-03;
		double C2 = 6106.396;
		double C3 = 223.1986;
		double C4 = 1.82758048E-02;
		double C15 = 26.66082;
		double es = Math.exp(C15-C1*t-C2/t);
		double e = es*rh*0.01;

		// Inverts the same exponential fit. Multiplying ln e = C15 - C1*td - C2/td by td gives
		// C1*td^2 - b*td + C2 = 0. C4 = 2*C1 and C3 = 4*C1*C2, so this takes the smaller root.
		double b = C15-Math.log(e);
		float td = (float)((b - Math.sqrt(b * b - C3))/C4);
		// A dewpoint is capped at the air temperature.
		if (td > t) td = t;
		return td ;
	}

	public static float getDewpoint(float tk, float rh) {
		float SVP1 = 6.1173f;
		float SVP2 = 19.84659f;
		float SVP3 = 5418.12f;
		float em = getVaporPressure2(tk, rh);
		// Below 1% the vapour pressure is that of 1% humidity, which keeps the log argument above
		// zero.
		if (rh < 1) em = 0.01f*getSatPres2(tk);
		// Algebraic inverse of getSatPres2 applied to the vapour pressure.
		float td = (float)(SVP3/(SVP2 - Math.log(em/SVP1)));
		if (td > tk) td = tk;
		return td ;
	}

	// -----------------------------------------------------------------------------------------

	public static float[] getAbsoluteHumidity(float[] t , float[] vp ) {
		float[] ah = new float[t.length];
		for (int i=0; i<t.length; i++) ah[i] = getAbsoluteHumidity(t[i], vp[i]);
		return ah;
	}

	public static float[] getSpecificHumidityPP(float[] vp, float[] ap) {
		float[] sh = new float[vp.length];
		for (int i=0; i<vp.length; i++) sh[i] = getSpecificHumidityPP(vp[i], ap[i]);
		return sh;
	}

	public static float[] getSpecificHumidityTP(float[] td , float[] p) {
		float[] sh = new float[td.length];
		for (int i=0; i<td.length; i++) sh[i] = getSpecificHumidityTP(td[i], p[i]);
		return sh;
	}
	public static float[] getRelativeHumidity1(float[] t , float[] q , float[] p ) {
		float[] rh = new float[t.length];
		for (int i = 0; i < t.length; i++) rh[i] = getRelativeHumidity1(t[i], q[i], p[i]);
		return rh;
	}

	public static float[] getRelativeHumidity2(float[] t , float[] td , float[] p ) {
		float[] rh = new float[t.length];
		for (int i = 0; i < t.length; i++) rh[i] = getRelativeHumidity2(t[i], td[i], p[i]);
		return rh;
	}

	public static float[] getRelativeHumidity3(float[] t , float[] vp , float[] p ) {
		float[] rh = new float[t.length];
		for (int i = 0; i < t.length; i++) rh[i] = getRelativeHumidity3(t[i], vp[i], p[i]);
		return rh;
	}

	public static float[] getAwipsDewpoint(float[] t , float[] rh ) {
		float[] td = new float[t.length];
		for (int i = 0; i < t.length; i++) td[i] = getAwipsDewpoint(t[i], rh[i]);
		return td;
	}

	public static float[] getDewpoint(float[] t , float[] rh ) {
		float[] td = new float[t.length];
		for (int i = 0; i < t.length; i++) td[i] = getDewpoint(t[i], rh[i]);
		return td;
	}

	public static float[] getVaporPressure1(float[] t, float[] relh) {
		float[] vapr = new float[t.length];
		for (int i = 0; i < t.length; i++)	vapr[i] = getVaporPressure1(t[i], relh[i]);
		return vapr;
	}

	public static float[] getVaporPressure2(float[] t, float[] relh) {
		float[] vapr = new float[t.length];
		for (int i = 0; i < t.length; i++)	vapr[i] = getVaporPressure2(t[i], relh[i]);
		return vapr;
	}

	public static float[] getVaporPressure3(float[] p, float[] sq) {
		float[] vapr = new float[p.length];
		for (int i = 0; i < p.length; i++)	vapr[i] = getVaporPressure3(p[i], sq[i]);
		return vapr;
	}

	public static float[] getVaporPressure4(float[] press, float[] mixrto) {
		// Vapor pressure from total pressure and mixing ratio

		float[] vapr = new float[press.length];
		// Uses the literal 0.622 in place of EPS. It gives e = p*w/(0.622 + w) for mixing ratio w.
		for (int i = 0; i < press.length; i++)	vapr[i] = (press[i]*mixrto[i])/(0.622f+mixrto[i]);
		return vapr;
	}

	/**
	 * Row 0 holds saturation pressure over water and row 1 over ice, both in Pa from ep = 611.
	 * Rows 2 and 3 hold their changes per kelvin. Column i stands for temperature i+1 K.
	 */
	public static float[][] makeESATtables() {
		int KDX = ROWS;
		int KRH = COLS;
		float ep = 611.0f;
		double av = 7.5;
		double bv = 237.3;

		double ai = 9.5;
		double bi = 265.5;
		double arg = 0;

		// define lookup table
		float[][] Tab = new float[KDX][KRH];
		int tIndex = 0;

		double u;

		for (int i = 0; i < KRH; i++) {
			tIndex = i+1;
			double t = tIndex - 273.16;
			// Columns up to 42 K stay 0. This also avoids the near-zero denominators of bv+t and
			// bi+t, near 35.9 K and 7.7 K.
			if (tIndex > 42) {
				arg = (av*t)/(bv+t);
				Tab[0][i] = (float)(ep*Math.pow(10,arg));  // satv
			} else {
				Tab[0][i] = 0;
			}
			if (tIndex > 42) {
				arg = (ai*t)/(bi+t);
				Tab[1][i] = (float)(ep*Math.pow(10,arg));  // sati
			} else {
				Tab[1][i] = 0;
			}
		}

		// First derivative with respect to temperature,
		// five-point central difference

		u = 2.0/3.0;
		double v = -1.0/12.0;
		// The five-point stencil (8*(f[i+1]-f[i-1]) - (f[i+2]-f[i-2]))/12 with a 1 K step. It
		// needs two neighbours each side, so the two end columns at each edge are set afterwards.
		for (int i = 2; i < KRH - 2; i++) {
			Tab[2][i] = (float)(u *(Tab[0][i+1] - Tab[0][i-1]) + v * (Tab[0][i+2] - Tab[0][i-2]));
			Tab[3][i] = (float)(u * (Tab[1][i+1] - Tab[1][i-1]) + v * (Tab[1][i+2] - Tab[1][i-2]));
		}  //end do
		//first
		Tab[2][0] = 0;
		// Column 0 has no left neighbour and is set to 0. Column 1 uses the three-point central
		// difference.
		Tab[2][1] = .5f * (Tab[0][2] - Tab[0][0]);
		Tab[3][0] = 0;
		Tab[3][1] = .5f * (Tab[1][2] - Tab[1][0]);
		//last
		Tab[2][KRH-2] = .5f * (Tab[0][KRH-1] - Tab[0][KRH-3]);
		// The last column has no right neighbour, so it extends the line through the two previous
		// derivatives.
		Tab[2][KRH-1] = (2 * (Tab[2][KRH-2])) - Tab[2][KRH-3];
		Tab[3][KRH-2] = .5f * (Tab[1][KRH-1] - Tab[1][KRH-3]);
		Tab[3][KRH-1] = (2 * (Tab[3][KRH-2])) - Tab[3][KRH-3];

		return Tab;
	}

	/**
	 * Rebuilds the whole table on each call and returns saturation pressure over water in Pa for
	 * each temperature in sst.
	 */
	public static float[] getSatV(float[] sst) {

		int hSize = sst.length;
		float[] f_wk1 = new float[hSize];
		float[] f_wk2 = new float[hSize];
		float[] f_wk3 = new float[hSize];
		float[][] Table = makeESATtables();
		int[] i_wk = new int[hSize];
		int i = 0;

		for(i = 0; i < hSize; i++) {
			// The integer kelvin K maps to column K-1 and K+1 to column K, and the fraction
			// weights the step. For example, 300.25 gives e(300) + 0.25*(e(301) - e(300)).
			i_wk[i] = (int)sst[i];
			f_wk3[i] = sst[i] - i_wk[i];
			// Temperatures whose integer part is 0 or below, or 375 or above, leave the output at
			// its default 0.
			if((i_wk[i] > 0) && (i_wk[i] < COLS)) {
				f_wk1[i] = Table[0][(i_wk[i]-1)];
				f_wk2[i] = Table[0][(i_wk[i])];
				f_wk2[i] = ((f_wk2[i] - f_wk1[i]) * f_wk3[i]);
				f_wk1[i] = f_wk1[i] + f_wk2[i];
			}
		}
		return f_wk1;
	}

}
