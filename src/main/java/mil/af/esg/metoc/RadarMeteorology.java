package mil.af.esg.metoc;

public class RadarMeteorology {
	public static final float CP = 1004.64f;
    /**
     * Gravitational acceleration (m/sec2)
     */
    public static final float G = 9.80616f;
    /**
     * Coefficient of gas constant for dry air (Joules/(kg-K))
     */
    public static final float RA = 287.04f;
    /**
     * Gas constant for water vapor (Joules/(kg-K))
     */
    public static final float RV = 461.55f;
    /**
     * Epsilon, ratio of dry air to water vapor gas constants
     */
    public static final float EPS = 0.622f;
    /**
     * Poisson constant
     */
    public static final double KAPPA = 0.286;
    
    /**
     * Roughly CP / RA: 1004.64 / 287.04 = 3.5.
     */
    public static final float CPOR = 3.5f;
    
    /**
     * obtains evaporation duct height
     * @param ztref
     * @param zuref
     * @param pref
     * @param tref
     * @param rhref
     * @param uref
     * @param sstref
     * @param land - land = LWM, contains 0  (ocean) or 1 (land)
     * @return evap duct height
     */
    public static float[] getEvapDuct(float[] ztref, float[] zuref, float[] pref,
                                  float[] tref, float[] rhref, float[] uref,
                                  float[] sstref, float[] land) {

        float A = 77.6f;
        float B = 4810.0f;
        float B2 = -0.157f;
        float ALPHAH = 1.14f;
        float BT = 7.0f;
        float AT = 16.0f;
        float VK = 0.40f;

        //output arrays required
        float[] xm = new float[401];
        float delz = 0.1f;

        int hSize = pref.length;

        int j = 0;

        float[] edhgt = new float[hSize];
        float[] es1 = Moisture.getSatV(sstref);
        float[] es2 = Moisture.getSatV(tref);
      
      // variable declaraction for compilation declaration and initialization
        float zz0 = 0;
        float zu0 = 0;
        float pp0 = 0;
        float tll0 = 0;
        float u0 = 0;
        float sst0 = 0;
        float rhll0 = 0;
        float rm1 = 0;
        float rm2 = 0;
        float rm3 = 0;
        float grd = 0;
        float p = 0;
        float zll = 0;
        float zul = 0;
        float u = 0;
        float v = 0;
        float ps = 0;
        float sst = 0;
        float es = 0;
        float qsst = 0;
        float thsst = 0;
        float thvsst = 0;
        float sstv = 0;
        float rhll = 0;
        float tll = 0;
        float e = 0;
        float qll = 0;
        float thll = 0;
        float thvll = 0;
        float tllv = 0;
        float tl1 = 0;
        float tl2 = 0;
        float thzp = 0;
        float tl3 = 0;
        float tl4 = 0;
        float qzp = 0;
        float tzp = 0;
      
        for (int i = 0; i < hSize; i++) {
            edhgt[i] = 0.0f;
            
            // Only water points (land not above 0) are computed; land points return 0.
            if (!(land[i] > 0)) {
                zz0 = ztref[i];
                zu0 = zuref[i];
                pp0 = pref[i];
                tll0 = tref[i] - 273.15f;
                u0 = uref[i];
                sst0 = sstref[i] - 273.15f;
                rhll0 = rhref[i];

                //constants used in vertical gradient calculation
                rm1 = 1f / ALPHAH;
                rm2 = (BT / ALPHAH);
                rm3 = AT;
                // 9.80616 / 287.04 = 0.034163.
                grd = 0.034163043f;  // g / Ra
                
                p = pp0;
                zll = zz0;
                zul = zu0;
            
                u = u0;
                v = 0.0f;
                // Adds about 1 hPa per 8.5 m to reach the surface. Example: zll = 10 m adds 1.18
                // hPa.
                ps = p + zll / 8.5f;
                
                //Compute saturation vapor pres at water temp and use es in mb
                sst = sst0 + 273.15f;
                es = es1[i] / 100.0f;
                // Pressures here are in hPa; 0.37803 is 1 - 0.62197.
                qsst = EPS * es / (ps - 0.37803f * es);
                thsst = sst * (float) Math.pow(1000. / ps, KAPPA);
                thvsst = thsst * (1.f + .609f * qsst); //virtual pot. temp
                sstv = sst * (1.f + .609f * qsst);  //virtual temp

                //Compute parcel vapor pressure at temperature Tll and relative
                //humidity RHll.  Used saturation vapor density of water in mb.
                rhll = rhll0;
                tll = tll0 + 273.15f;
                es = es2[i] / 100.0f;
                // rhll is in percent.
                e = rhll * es / 100.0f;
                qll = EPS * e / (p - 0.37803f * e);
                thll = tll * (float) Math.pow(1000. / p, KAPPA);
                thvll = thll * (1.f + .609f * qll);  //virtual pot. temp
                tllv = tll * (1.f + .609f * qll);  //virtual temp

                // Index 14 is a status value and only 0 continues; indices 4, 5, 6 (the Obukhov
                // length), 7 and 8 are read below.
                float[] pbls = PlanetaryBoundaryLayer.getMPBLBC(u, v, thvsst, thvll, qll, qsst, zul, zll); // (u, v, ts, theta, qvapor, qsfc, zm, zt)

                if (pbls[14] == 0) {

                    //Compute scales
                    float  thlstar = pbls[4];
                    float  qwstar = pbls[5];
                    float  obukov = pbls[6];

                    // roughness lengths for temperature and humidity
                    float  z0t = pbls[7];
                    float  z0q = pbls[8];

                    //Begin integration on grid from zz=0 to zz=DELTAZ*(N-1).  The
                    //vertical discretization step is DELTAZ.  Lefthand values on grid
                    //are at the left edge of the cell.
                    float  tv1 = sstv;
                    // p1 starts as the pressure at the sea surface, extrapolated down zll using
                    // the mean of the surface and air virtual temperatures.
                    float p1 = p * (float) Math.exp(grd * zll / ((sstv + tllv) * 0.5));
                    xm[0] = A * p1 / sst * (1.f + B * qsst / (EPS * sst));

                    float zz = 0.0f;
                    // (int)(1 + 40.0001 / 0.1) = 401, exactly the length of xm. The extra 0.0001
                    // keeps float rounding from dropping to 400, and the cap guards a smaller
                    // delz.
                    int imax = (int) (1.f + 40.0001f / delz);

                    // set the max index to the maximum array size
                    if (imax > 401) {
                        imax = 401;
                    }
                  
                    //Look for a surfcon layer using discretized Monin-Obukhov 
                    // Following are the equations that are discretized below:
                    //      if(obukov.ge.0.)then
                    //         theta=rm1*thlstar*alog(zz/z0t)/vk + rm2*zz*thlstar/(vk*obukov)+thsst
                    //         q=rm1*qwstar*alog(zz/z0q)/vk + rm2*zz*qwstar/(vk*obukov)+qsst
                    //      else
                    //         psi=2.*alog((1.+sqrt(1.-rm3*zz/obukov))*0.5)
                    //         theta=rm1*thlstar*(alog(zz/z0t)-psi)/vk+thsst
                    //         q=rm1*qwstar*(alog(zz/z0q)-psi)/vk+qsst
                    //      endif
                    if (obukov >= 0.0) {
                        // zz starts at delz, never 0, so the logarithms stay finite.
                        for (j = 1; j < imax; j++) {
                            zz += delz;

                            tl1 = rm1 * thlstar * (float) Math.log(1.0 * zz / z0t) / VK;
                            tl2 = rm2 * zz * thlstar / (VK * obukov);
                            thzp = thsst + tl1 + tl2;
                            tl3 = rm1 * qwstar * (float) Math.log(1.0 * zz / z0q) / VK;
                            tl4 = rm2 * zz * qwstar / (VK * obukov);
                            qzp = qsst + tl3 + tl4;

                            //Determine pressure using hydrostatic equation linearized
                           //about tv1.
                            // Pressure steps upward by delz using the virtual temperature from the
                            // previous step, which is sstv at the first step.
                            p1 *= (float) Math.exp(-1.0 * grd * delz / tv1);
                           //Now convert potential temperature to absolute temperature.
                            tzp = thzp / (float) Math.pow(1000. / p1, KAPPA);

                           //Now M-profile calculation
                            tv1 = tzp * (1.f + .609f * qzp);
                            tl1 = (A * p1 / tzp);
                            tl2 = (1.f + B * qzp / (EPS * tzp));
                            // B2 is negative, so M adds 0.157 per metre of height.
                            xm[j] = tl1 * tl2 - B2 * zz;
                        }
                    } else {  
                        for (j = 1; j < imax; j++) {
                            zz += delz;
                            float  rad = (1.f - rm3 * zz / obukov); 

                            // A negative radicand is clamped to 0, which gives psi = 2 ln 0.5,
                            // about -1.386, instead of a NaN.
                            if (rad <= 0.0) {
                                tl1 = 0;
                            } else {
                                tl1 = (float) Math.sqrt(rad);
                            }
                            // stability correction for unstable conditions
                            float psi = (float) (2. * Math.log((1. + tl1) * 0.5));   

                            tl1 = (float) Math.log(1.0 * zz / z0t) - psi;
                            thzp = thsst + (rm1 * thlstar / VK * tl1);
                            tl1 = (float) Math.log(1.0 * zz / z0q) - psi;
                            qzp = qsst + (rm1 * qwstar / VK * tl1);

                            //Determine pressure using hydrostatic equation and linearize 
                            // about tv1.
                            p1 = p1 * (float) Math.exp(-1.0 * grd * delz / tv1);

                            //Now convert potential temperature to absolute temperature.
                            tzp = thzp / (float) Math.pow(1000. / p1, KAPPA);

                            //Now M-profile calculation
                            tv1 = tzp * (1.f + .609f * qzp);
                            tl1 = (A * p1 / tzp);
                            tl2 = (1.f + B * qzp / (EPS * tzp));
                            xm[j] = tl1 * tl2 - B2 * zz;
                        }
                    }

                    //Now search for first duct layer based with the M-profile interpolated 
                    // on the original grid.
                    float  deldir = 40.f;

                    // The duct height is the first step where M starts to rise, i.e. the first
                    // minimum of M. Example: j = 52 gives 5.2 m. If there is none, deldir stays 40
                    // and nothing is reported.
                    for (j = 0; j < imax - 1; j++) {
                        if (xm[j + 1] > xm[j]) {
                            deldir = j * delz;
                            break;
                        } 
                    }
                    // output val only if we have computed a value less than max
                    if (deldir < 40f) {
                        edhgt[i] = deldir;
                    }
                }
            }
        }

        return edhgt;
    }
    
	/** 
     * Returns base and top of evaporation duct.
     * 
     * This routine calculates the bottom and top of the evaporation duct
     * from the M-profile and its vertical derivative.
     * 
     * INTENT(IN):
     * p - air pressure (hPa)
     * t - temperature (K)
     * q - mixing ratio (kg/kg)
     * z - geometric height MSL (m)
     * ssp - surface pressure (hPa)
     * sst - sea surface temperature (K)
     * land - land mask
     * 
     * INTENT(OUT):
     * edctop - top of evaporation duct (m)
     * edcbase - base of the evaporation duct (m)
     *
     * @param p
     * @param t
     * @param q
     * @param z geometric ht msl
     * @param ssp
     * @param sst
     * @param land
     * @return 
     */
    public static float[][] getDuctTopBase(float[][] p, float[][] t, float[][] q, float[][] z, float[] ssp, 
                                    float[]sst, float[]land) {
        // Level vSize-1 is the lowest; the search below moves upward by decreasing index. fout[0]
        // holds the duct top and fout[1] the duct base.
        int vSize = p.length;
        int hSize = p[0].length;

        int k1 = 0;  //looping vars
        int k = 0;

        // the output variables are just for readability but have been combined into 
        // an array of size 2
        float[][] fout = new float[2][hSize];
        float[] mtop = new float[hSize];
        int[] kbas = new int[hSize];

        float[] m0 = getM0(land, sst, ssp);
        float[][] mri = getMRI(p, t, q, z);

        float[][] dmdz = getDMDZ(p, t, q, z, ssp, sst, land);

        float fact = 0.0f;
        // find the duct top: the first layer with dM/dz < 0 searching upwards
        for (int i = 0; i < hSize; i++) {
            fout[0][i] = 0.0f;
            kbas[i] = 0;
           
            loop1:
            for (k1 = vSize - 1; k1 >= 14; k1--) {
                if (dmdz[k1][i] < 0.0f) {
                    // kbas is rewritten at every negative layer tried, so it belongs to the layer
                    // that finally yields a top.
                    kbas[i] = k1 + 1;

                    // Looks at most 10 levels up for the gradient to turn non-negative. The top is
                    // the last negative level; if no turn is found, the outer scan moves higher.
                    for (k = k1 - 1; k >= (k1 - 10); k--) {
                        if (dmdz[k][i] >= 0.0f) {
                            fout[0][i] = z[k + 1][i];
                            mtop[i] = mri[k + 1][i];
                            break loop1;
                        }  
                    }
                }
            }
        }

        for (int i = 0; i < hSize; i++) {
            if (fout[0][i] != 0.0f) {
                fout[1][i] = 0.0f;

                // M_top must be > M_0 otherwise fact will be negative
                if (mtop[i] > m0[i]) {
                    if (kbas[i] >= (vSize - 1)) { // base at the lowest level
                        // Linear between the sea surface (z = 0, M = m0) and the lowest level.
                        // Example: m0 = 330, mtop = 335, lowest M = 340, z = 20 m gives fact 0.5
                        // and a base of 10 m.
                        fact = (mtop[i] - m0[i]) / (mri[vSize - 1][i] - m0[i]);
                        fout[1][i] = fact * z[vSize - 1][i];
                    } else { // top is above lowest M-layer value
                        // The base is the first crossing of mtop below the trapping layer.
                        for (k = kbas[i] + 1; k < vSize; k++) {
                            if (mri[k][i] <= mtop[i]) {
                                fact = (mtop[i] - mri[k - 1][i]) / (mri[k][i] - mri[k - 1][i]);
                                fout[1][i] = z[k - 1][i] - fact * (z[k - 1][i] - z[k][i]);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // no duct top is reported when the base is more than 0.1 meters
        // above the sfc.              
        for (int i = 0; i < hSize; i++) {
            // Only the top is cleared; the base value stays in fout[1].
            if (fout[1][i] > 0.1f) {
                fout[0][i] = 0.0f; //duct top = 0
            }
        }
        return fout;
    }

    /**
     * M-value at the sea surface.
     * M0 = [(77.6 * ps)/T0] * [1 + 4810 * q0 / (0.62197 + 0.37803 * q0) / T0) ]
     * M0 : is the M-value at the sea surface
     * T0 : is taken as the Sea surface Temperature (SST),
     * q0 : is the specific humidity at the sea surface
     * ps : is the sea level pressure
     * 
     * M0 = -99 over land points
     *
     * @param land
     * @param sst
     * @param ssp
     * @return 
     */
    public static float[] getM0(float[] land, float[] sst, float[] ssp) {
        int hSize = sst.length;
        float[] m0 = new float[hSize];
        float e = 0.0f;
        float ssq = 0.0f;

        // saturation vapor pressure at the sea surface temperature
        float[] es = Moisture.getSatV(sst);

        for(int i = 0; i < hSize; i++) {
            // -99 marks land. getDuctTopBase then passes its mtop > m0 test for land points.
            if (land[i] > 0) {
                m0[i] = -99.0f;
            } else {
                //specific humidity at sea surface using ocean emissivity
                e = .981f * es[i] / 100.0f;  //vapor pressure at sea surface, Pa to hPa = [ps]

                ssq = .62197f * e / (ssp[i] - 0.37803f * e);  //sp sat hum at sea surf

                // Same refractivity form as getMRI, without the height term, since z = 0 at the
                // surface.
                m0[i] = 77.6f * ssp[i] / sst[i] * (1f + 4810f * ssq /
                                  (.62197f + 0.37803f * ssq) / sst[i]);
            }
        }
        return m0;
    }
    
    /**
     * Partial derivative of M with respect to z between consecutive levels.
     * The last level has no level beyond it, so over water the sea surface
     * M-value is used there and over land the derivative of the level
     * before it is repeated.
     * 
     * partial dM(z)/dZ = (MRI(Z) - Mo)/Z
     * 
     * @param p
     * @param t
     * @param q
     * @param z
     * @param ssp
     * @param sst
     * @param land
     * @return 
     */
    public static float[][] getDMDZ(float[][] p, float[][] t, float[][] q, float[][] z, float[] ssp,
                                  float[]sst, float[]land) {
        int vSize = p.length;
        int hSize = p[0].length;
    
        float[][] dmdz = new float[vSize][hSize];
        float[][] mri = getMRI(p, t, q, z); // modified refractivity
        float[] m0 = getM0(land, sst, ssp); // M value at Sea Level

        // partial derivative of M with respect to z
        //  dM/dZ = (M(i,j) - M(i, j+1) ) / (Z(i, j) - Z(i, j+1) )
        for (int k = 0; k < vSize - 1; k++) {
            for (int i = 0; i < hSize; i++) {
                // Divided difference between level k and the level below it. Equal heights give
                // infinity or NaN.
                dmdz[k][i] = ((mri[k][i] - mri[k + 1][i]) / (z[k][i] - z[k + 1][i]));
            }
        } //end of level loop

        // dM/dZ = (M(Z) - Mo)/Z  for the last level
        for (int i = 0; i < hSize; i++) {
            if (land[i] > 0) {
                // Needs at least two levels.
                dmdz[vSize - 1][i] = dmdz[vSize - 2][i];
            } else {
                // Uses the sea-surface M at height 0, so z of the lowest level must not be 0.
                dmdz[vSize - 1][i] = (mri[vSize - 1][i] - m0[i]) / z[vSize - 1][i];
            }
        }
        return dmdz;
    }
    
    /**
     * Calculates the modified radio refractivity (M)
     *
     * @param p - pressure (hPa)
     * @param t - temperature (K)
     * @param q - specific humidity
     * @param z - height (m)
     * @return M - modified refractivity
     */
    public static float[][] getMRI(float[][] p, float[][] t, float[][] q, float[][] z) {
        int vSize = p.length;
        int hSize = p[0].length;
       
        float[][] mri = new float[vSize][hSize];
        
        //M = .157z + 77.6 * {(p/T) * [1 + (4810 * q / [.62197 + 0.37803 * q]) / T] }
        // where m = refractive modifier
        //       p = total atmos. pres (hPa)
        //       T = abs. temperature (K)
        //       z = height (meters)
       for (int k = 0; k < vSize; k++) {
            for(int i = 0; i<hSize; i++) {      
                // Example: p = 1000 hPa, T = 288 K, q = 0.01 and z = 100 m give about 341.4 + 15.7
                // = 357.1.
                mri[k][i] = 77.6f * p[k][i] / t[k][i] 
                        * (1f + 4810f * q[k][i] / (.62197f + 0.37803f * q[k][i]) / t[k][i]) 
                        + (0.157f * z[k][i]);
            }
        }//end of loop
       return mri;
    }
}// end RadarMet
