package mil.af.esg.metoc;

public class Pressure {
	 /**
     * Gravitational acceleration (m/sec2)
     */
    public static final float G = 9.80616f;
    
    /**
     * Coefficient of gas constant for dry air (Joules/(kg-K))
     */
    public static final float RA = 287.04f;  
    
    /**
     * Temperature lapse rate (K/m)
     */
     public static final float GAMMA = 0.0065f;
	
	/**
     * obtains surface pressure from mean sea level pressure,
     * sfc temp (deg K) and surface height.
     *
     * @param ts surface temerpature (deg K)
     * @param pmsl mean sea level presure (Pa)
     * @param hs surface height (meters MSL)
     * @return
     */
    public static float[] getSurfacePressure(float[] ts, float[] pmsl, float[] hs) {
        int len = ts.length;
        float[] ps = new float[len];
        for (int i = 0; i < len; i++) {
            // Mean temperature of the column from the surface to sea level. Example: ts = 288 K
            // and hs = 1000 m give 288 + 0.00325 * 1000 = 291.25 K.
            double tbar = ts[i] + (double) (GAMMA * 0.5f) * hs[i];  //mean temp of the layer
            ps[i] = pmsl[i] * (float) Math.exp(-hs[i] * G / (RA * tbar));
        }
        return ps;
    }
    
    /**
     * obtains pot ht from temp, spec hum, and pressure and
     * surface pressure and sfc elevation
     * @param t temp
     * @param q specific humidity
     * @param p pressure
     * @param ps surface pressure
     * @param zs terrain height MSL
     * @return 
     */
    public static float[][] getPotHeight(float[][] t, float[][] q, float[][] p, float[] ps,
                                          float[] zs) {

        // ps must be in the units of p.
        int hSize = ps.length;
        int vSize = t.length;
        float[][] z = new float[vSize][hSize];  // hgt data (ln)
        float[][] tv = new float[vSize][hSize];

        int k;

        // compute Virtual temp
        for (k = 0; k < vSize; k++) {
             tv[k] = Temperature.getVirTempK(t[k], q[k]);
         }

        for (k = 0; k < vSize; k++) {
            for (int i = 0; i < hSize; i++) {
                // Level 0 is offset from zs by the hypsometric thickness between ps and
                // level 0, and each later level builds on the one before.
                if (k == 0) { //first level
                    z[k][i] = zs[i] -
                            (float) (Math.log(p[k][i] / ps[i]) * RA *
                            tv[k][i] / G);
                } else {  //remaining levels
                    // Example: going from 1000 to 900 hPa with a mean Tv of 280 K adds -ln(0.9) *
                    // 287.04 * 280 / 9.80616, about 864 m.
                    z[k][i] = z[k - 1][i] -
                            (float) (Math.log(p[k][i] / p[k - 1][i]) * RA *
                            0.5 * (tv[k][i] + tv[k - 1][i]) / G);
                }
            }
        }
        return  z;
     }
    
    /**
     * obtains pot ht from virtual temp and pressure and
     * surface pressure and sfc elevation
     * @param vt virtual temp in k
     * @param p pressure
     * @param ps surface pressure
     * @param zs terrain height MSL
     * @return 
     */
    public static float[][] getPotHeightFromVirtTemp(float[][] vt, float[][] p, float[] ps,
                                          float[] zs) {

        int hSize = ps.length;
        int vSize = vt.length;
        float[][] z = new float[vSize][hSize];  // hgt data (ln)

        int k;

        for (k = 0; k < vSize; k++) {
            for (int i = 0; i < hSize; i++) {
                if (k == 0) { //first level
                    // Same recurrence as getPotHeight, with virtual temperature supplied directly.
                    z[k][i] = zs[i] -
                            (float) (Math.log(p[k][i] / ps[i]) * RA *
                            vt[k][i] / G);
                } else {  //remaining levels
                    z[k][i] = z[k - 1][i] -
                            (float) (Math.log(p[k][i] / p[k - 1][i]) * RA *
                            0.5 * (vt[k][i] + vt[k - 1][i]) / G);
                }
            }
        }
        return  z;
     }
    
    /**
     * Computes sea level pressure (hPa) on the grid from pressure, potential
     * temperature and heights. Interior points are reduced to sea level,
     * edge points are extrapolated from the interior.
     *
     * @param p
     * @param the
     * @param zsfc
     * @param z
     * @param ydim
     * @param xdim
     * @return 
     */
    public static float[] getSeaLevelPressure(float[] p, float[] the, float[]zsfc, float[] z,int ydim, int xdim) {

        // p, the, zsfc and z are row-major grids of ydim*xdim, indexed j*xdim+i. p is in hPa. Each
        // dimension needs at least 3 points for the edge extrapolation.
        float[] slp = new float[p.length];
        float[][] slpr = new float[ydim][xdim];
       
        int j =0;
        
        float[] t = Temperature.getTempK(the, p);

        for (j = 1; j < ydim-1; j++) { //go through each gridpoint, (except the side edges)
            //used to remove drastic pressure drops at edges due to edge effects
            for (int i = 1; i < xdim-1; i++) { 
                int index =  j * xdim +i; // offset in 1d array
                
                float sfP = p[index] * 100 ;
                    // put in Pa
                float slT = t[index] + GAMMA*z[index];  
                    // extrapolate temp according to standard atmosphere
                float sfT = slT - GAMMA*zsfc[index];  // and now to sfc        

                    // 2G / (RA * (slT + sfT)) equals G / (RA * Tmean), using the mean of the two
                    // temperatures.
                    slpr[j][i] = sfP * (float) Math.exp((2.0 * G)*zsfc[index]/(RA*(slT + sfT)));

            
                    //put in hPa, to be consistent w/other pressure units
                    slpr[j][i] = slpr[j][i]/100.0f;  
             }
        }       
            
        for (int jj=1; jj<ydim-1; ++jj) {
            //Set the boundary sfc pres to keep the pgrad force from getting big.
            //This use of first-order extrapolation will result in some
            //filling andmight be changed to some higher-order extrapolation
            slpr[jj][0] = 2.0f*slpr[jj][1] - slpr[jj][2];
            slpr[jj][xdim-1] = 2.0f*slpr[jj][xdim-2] - slpr[jj][xdim-3];
        }
         for (int ii=1; ii<xdim-1; ++ii) {
            slpr[0][ii] = 2.0f*slpr[1][ii] - slpr[2][ii];
            slpr[ydim-1][ii] = 2.0f*slpr[ydim-2][ii] - slpr[ydim-3][ii];
        }
        // Corners average two edge values, so this step must follow the edge loops.
        slpr[0][0] = 0.5f*(slpr[1][0] +slpr[0][1]);
        slpr[0][xdim-1] = 0.5f*(slpr[0][xdim-2] +slpr[1][xdim-1]);
        slpr[ydim-1][0] = 0.5f*(slpr[ydim-2][0] +slpr[ydim-1][1]);
        slpr[ydim-1][xdim-1] = 0.5f*(slpr[ydim-1][xdim-2]+slpr[ydim-2][xdim-1]);

        for (j = 0; j < ydim; j++) { // go through each gridpoint 
            for (int i = 0; i < xdim; i++) { 
                int index =  j * xdim +i; // offset in 1d array
                slp[index] = slpr[j][i];
             }
        }
       
        return slp;
    }

    public static float[] getPressureMSL(float[] temp850mb, float[] geopHgt850mb) {
        float[] presMSL = new float[temp850mb.length];

        for (int index = 0; index < presMSL.length; index++) {
            /* Tmean is the mean temperature between the 850 mb level and MSL.  
               It is estimated from the 850 mb temperature assuming a temperature
               lapse rate of 0.0065 K m^-1. */

            float Tmean = temp850mb[index] + GAMMA * geopHgt850mb[index] / 2;
            float station = geopHgt850mb[index]; 
            
            // reduce the 850 mb pressure to sea level
            presMSL[index] = 85000 * (float) Math.exp(station / 29.3f / Tmean);
        }
        return presMSL;
    }

}//end Pressure class
