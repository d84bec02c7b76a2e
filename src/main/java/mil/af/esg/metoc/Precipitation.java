package mil.af.esg.metoc;

import java.util.Arrays;

/**
 * Static helpers over flat grids: each 1-D array holds one value per horizontal point, and 2-D
 * arrays are indexed [level][point].
 */
public class Precipitation {
	/**
     * Obtains total precipitation rate in mm/hr using CPAC's on two consecutive
     * time steps and their time difference.
     */
    public static float[] getTotalRate(float[] cpac1, float[] spac1, float[] cpac2, float[] spac2,
                               float dt) {

        // Accumulations are totals, so the rate comes from the change between the two steps, not
        // from either step alone.
        float[] totPrecip1 = MetocUtils.sum(cpac1, spac1);  // 1st conv and stable precip accumulation
        float[] totPrecip2 = MetocUtils.sum(cpac2, spac2);  // 2nd conv and stable precip accumulation

        // Order is second minus first, so a later total smaller than the earlier one gives a
        // negative rate.
        float[] netPrecip = MetocUtils.diff(totPrecip2, totPrecip1);  // difference of the two

        // divide by time (in seconds) to obtain precip rate every hour
        for (int i = 0; i < cpac1.length; i++) {
            // Example: 0.5 mm gained over dt = 1800 s gives 0.5 / 1800 * 3600 = 1.0 mm/hr. A dt of
            // zero gives infinity or NaN, since float division does not throw.
            netPrecip[i] = (netPrecip[i] / dt) * 3600f;
        }
        return netPrecip;
    }
    
    
    /**
     * Computes drizzle based on stable precipitation on two consecutive
     * time steps and their time difference.
     */
    public static float[] getDrizzle(float[] spac1, float[] spac2, float dt) {

        int hSize = spac1.length;
        float[] drzz = new float[hSize];

        // Only the stable accumulation is used; convective precipitation never produces drizzle
        // here.
        float[] stbPrecip = MetocUtils.diff(spac2, spac1); // stable precip accumulation difference  

        // compute rate (assumes precip is in mm)
        // rate = dacc/dt, dacc is rain accum, dt is the time difference in seconds
        // assign drizzle = 1 for precip rates > 0 < 0.25
        for (int i = 0; i < hSize; i++) {
            stbPrecip[i] = (stbPrecip[i] / dt) * 3600f;
            // Both bounds are strict. Example: 0.1 mm over 3600 s is 0.1 mm/hr and gives 1;
            // exactly 0.25 mm/hr, zero or a negative rate gives 0.
            if ((stbPrecip[i] > 0.0f) && (stbPrecip[i] < 0.25)) {
                drzz[i] = 1;
            } else {  // no drizzle
                drzz[i] = 0.0f;
            }

        }
 
        return  drzz;
    }
    
    /**
     * Returns, per point, the AGL height of the highest-index level at or below 273.15 K, or -999
     * if none. temp needs at least one level and the same shape as geomAgl.
     */
    public static float[] getFreezLvlHt(float[][] temp, float[][] geomAgl) {
        int LVL = temp.length;  
        int rowcol = temp[0].length;
        float[] data = new float[rowcol];

        // -999 marks points without a freezing level
        Arrays.fill(data, -999.0f);
        for (int i = 0; i < rowcol; i++) {
            for (int k = 0; k < LVL; k++) {
                // No break, so each later frozen level overwrites the earlier one and the last
                // match wins.
                if (temp[k][i] <= 273.15f) {
                    data[i] = geomAgl[k][i];
                }
            }
        }
        return data;
    }
    
    /** 
     * Get surface precipitation type
     *
     * Description: Determines the major surface precipitation type from the
     * precipitation rate and the vertical temperature profile.
     *
     * Note: this routine assumes the vertical structure of the soundings is
     * oriented with the first element indicating the bottom boundary and the last element
     * the upper boundary.
     * @param precipRt
     * @param temp the temperature in k (US: kelvin)
     * @param geomAgl the geometric height AGL in meters 
     * @return precipitation types
     */
    public static float[] getType(float[] precipRt, float[][] temp, float[][] geomAgl){
       // Type codes: 3 snow, 1 ice pellets, 2 freezing drizzle, -2 showers, -1 rain, 0 none. These
       // are the values PresentWeather maps to weather codes.
       int len = precipRt.length;
       float[] ptyp = new float[len];
       float H1000 = 304.8f;  // level 1000 ft agl
       float TICE = 273.15f;
       int nz = temp.length;

        for(int i = 0; i< len; i++){
             ptyp[i] = 0;
              // A zero, negative or NaN rate leaves type 0.
              if(precipRt[i] > 0) {
                  // sfc to 1000 ft layer
                 if (temp[0][i] <= TICE) { // temp = t at sfc
                     float LOWFRZ = 0;
                     // Walks up to the first level above freezing. LOWFRZ ends as the height of
                     // the top of the surface cold layer, or stays 0 when no level is warm.
                     for (int k = 1; k < nz; k++){
                         if (temp[k][i] > TICE) {
                            LOWFRZ = geomAgl[k-1][i];
                        	 break;
                         }
                       }
                    //Now decide on the type of precipitation for surface temps <= TICE
                     if (LOWFRZ == 0) {
                         ptyp[i]= 3;  //ptype snow
                     } else if (LOWFRZ > H1000) {
                         ptyp[i] = 1;  //ptype ice pellets
                     } else {
                         ptyp[i] =2; //ptype freezing drizzle              
                     }
                 } else {
                     // sfc to 1000 ft layer is above TICE
                     float LOWFRZ =0;
                     // Unlike the frozen branch, this records the height of the warm level itself,
                     // the last contiguous one at or above TICE.
                     for (int k = 1; k < nz; k++){
                         if (temp[k][i] >= TICE) {
                             LOWFRZ = geomAgl[k][i]; //Find the height of lowest level above TICE
                         } else {
                        	 break;
                         } 
                    }
                  
                     // ice reservoir exists but we may have melted some  
                     if (LOWFRZ > 0.0 && LOWFRZ <= H1000) { //Look for ice reservoir below 1000 ft
                         ptyp[i] = 3;  //ptype snow
                     } else if(precipRt[i] > 0.25) { // Warm rain
                        ptyp[i] = -2; //ptype showers
                     } else {
                         ptyp[i] = -1; //ptype rain
                     }
                } 
             }
          
        }
       return ptyp;
 }


    /**
     * Determines the precipitation type from the hydrometeor mixing ratios.
     * 
     * @param t The temperature in k(US: kelvin)
     * @param qi The cloud ice mixing ratio in kg/kg
     * @param qr The rain mixing ratio in kg/kg
     * @param qs The snow mixing ratio in kg/kg
     * @param spac1
     * @param spac2
     * @param dt
     * @return 
     */
    public static float[] getType(float[] t, float[] qi, float[] qr, float[] qs, float[] spac1,
                            float[] spac2, float dt){
        int hSize = t.length;
        float[] ptype = new float[hSize];
        // spac1 and spac2 must hold at least as many points as t.
        float[] drizzle= getDrizzle(spac1, spac2, dt);
        float max;

        // The checks run snow, ice, rain, so on a tie for the largest ratio the later check wins.
        // Each species also needs more than 1e-5 kg/kg.
        for(int i  = 0; i< hSize; i++) {
            ptype[i] = 0;
            max = Math.max(qi[i], qs[i]);
            max = Math.max(max, qr[i]);
           
            // check for snow
            if((qs[i] == max) && (qs[i] > 1e-5f)) {
               ptype[i] = 3f;  
            }
             // check for ice pellets
            if((qi[i] == max)  && (qi[i] > 1e-5f)) {
               ptype[i] = 1f;
            }
             // check for rain
            if((qr[i] == max) && qr[i] > 1e-5f) {  
                // This uses 273.0 K, not the 273.15 K used elsewhere in this class.
                if (t[i] > 273.0f) { ptype[i] = -1f;}
                else  { ptype[i] = 2f; }
            }
            // rain found from the mixing ratios is reported as showers
            if (ptype[i] < 0f) {
               ptype[i] = -2f;
            }
            //Check for drizzle.
            if((ptype[i] == 0f) && (drizzle[i] == 1f)) {
               ptype[i] = -1f;
            }
        }
        return ptype;
    }

    /**
     * Determines the precipitation intensity from the precipitation rate.
     * @param precipRate
     * @return 
     */
    public static float[] getIntensity(float[] precipRate){
        int len = precipRate.length;
        float[] intensity = new float[len];

        for(int i=0; i< len; i++){
            // Ranges: (0, 2.5] light, (2.5, 13] moderate, above 13 heavy. NaN fails the first test
            // and gives 0.
            if(precipRate[i] > 0) {
              // light
               if((precipRate[i] <= 2.5f)) { intensity[i] = 1f;}
              // moderate
               if(precipRate[i] > 2.5f && precipRate[i] <= 13.0f) { intensity[i] = 2f;}
              // heavy
               if(precipRate[i] > 13.0f) { intensity[i] = 3f;}
            } else    { 
                intensity[i] = 0;
            }
        }

        return intensity;
    }
    
    /**
     * Determines the precipitation intensity from the hydrometeor mixing ratios.
     * 
     * @param t The temperature in k (US: kelvin)
     * @param qi The cloud ice mixing ratio in kg/kg
     * @param qr The rain mixing ratio in kg/kg
     * @param qs The snow mixing ratio in kg/kg
     * @param spac1
     * @param spac2
     * @param dt
     * @return 
     */
    public static float[] getIntensity(float[] t, float[] qi, float[] qr, float[] qs, float[] spac1,
                            float[] spac2, float dt) {
        int hSize = t.length;
        float[] pint = new float[hSize];
       
        // compute precip type
        float[] ptype = getType(t, qi, qr, qs, spac1, spac2, dt);
        
        float[] qtotal = new float[hSize];
  
        for(int i=0; i< hSize; i++){
           qtotal[i] = qi[i] + qr[i] + qs[i];
           pint[i] = 0;

            // A typed point whose total stays below 1e-5 kg/kg keeps intensity 0, for example a
            // drizzle-only point. Example: a total of 0.001 is moderate.
            if(ptype[i] != 0) {
              // light
                if(qtotal[i] >= 0.00001f &&  qtotal[i] < 0.0005f ) {pint[i] = 1;} 
              // moderate
                if(qtotal[i] >= 0.0005f &&  qtotal[i] <= 0.0050f ) {pint[i] = 2;} 
              // heavy
                if(qtotal[i] > 0.0050f )  {pint[i] = 3;}
            } 
        }

        return pint;
    }

}// end Precipitation class
