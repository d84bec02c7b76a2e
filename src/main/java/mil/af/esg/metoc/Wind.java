package mil.af.esg.metoc;

/**
 * Directions here are in degrees the wind blows from, and getU/getV and getDirAngle are inverses
 * of each other.
 */
public class Wind {
    public static final float RA = 287.04f;
    public static final float G = 9.80616f;

    /**
     * Converts hourly metar wind speed to U vector component
     *
     * @param wsp The hourly wind speed
     * @param wdir The hourly wind direction
     * @return U vector component of the metar wind speeds and wind directions
     */
    public static float getU(float wsp, float wdir) {
        float u = -wsp * (float) Math.sin(Math.toRadians(wdir));
        // The minus sign reflects that wdir is where the wind comes from: a wind from 90 at speed
        // 10 gives u = -10, blowing toward the west.
        return u;
    }

    /**
     * Converts hourly metar wind speed to U vector component
     *
     * @param wspd The hourly wind speed
     * @param wdir The hourly wind direction
     * @return U vector component of the metar wind speeds and wind directions
     */
    public static float[] getU(float[] wspd, float[] wdir) {
        // The length follows wspd, so a shorter wdir throws ArrayIndexOutOfBoundsException and
        // extra wdir entries are ignored.
        float[] u = new float[wspd.length];
        for (int i = 0; i < u.length; i++) {
            u[i] = getU(wspd[i], wdir[i]);
        }
        return u;
    }

    /**
     * Converts hourly metar wind speed to V vector component
     *
     * @param wsp The hourly wind speed
     * @param wdir The hourly wind direction
     * @return V vector component of the metar wind speeds and wind directions
     */
    public static float getV(float wsp, float wdir) {
        float v = -wsp * (float) Math.cos(Math.toRadians(wdir));
        // A wind from 0 (north) at speed 10 gives v = -10.
        return v;
    }

    /**
     * Converts hourly metar wind speed to V vector component
     *
     * @param wspd The hourly wind speed
     * @param wdir The hourly wind direction
     * @return V vector component of the metar wind speeds and wind directions
     */
    public static float[] getV(float[] wspd, float[] wdir) {
        float[] v = new float[wspd.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = getV(wspd[i], wdir[i]);
        }
        return v;
    }

    /**
     * Get the total wind speed given component directions
     *
     * @param u The u component
     * @param v The v component
     * @return wspd - total wind speed (given @u,@v)
     */
    public static float getSpeed(float u, float v) {

        // speed is the sqrt sum of the x and y component squared
        float wspd = (float) (Math.sqrt(((double) u * u) + ((double) v * v)));

        // The squares are taken in double so large components cannot overflow float; u = 3, v = 4
        // gives 5.
        return wspd;
    }

    /**
     * Get the total wind speed given component directions
     *
     * @param u The u component
     * @param v The v component
     * @return wspd - vector of wind speeds (given @u,@v)
     */
    public static float[] getSpeed(float[] u, float[] v) {
        float[] wspd = new float[u.length];
        for (int i = 0; i < u.length; i++) {
            // speed is sqrt sum of the x and y components squared
            wspd[i] = getSpeed(u[i], v[i]);
        }
        return wspd;

    }

    /**
     * Generates the U-V wind directions, accounting for the wind blowing
     * in from the specified direction
     *
     * @param u The u component
     * @param v The v component
     * @return The wind direction
     */
    public static float getDirAngle(float u, float v) {

        double wdirn;

        // Calm returns 0, the same value as a wind from due north, so direction alone cannot tell
        // the two apart.
        if (u == 0.0f && v == 0.0f) {
            wdirn = 0.;
        } else {
            // Negating both components gives the direction the wind comes from: u = -10, v = 0
            // gives atan2(10, 0) = 90.
            wdirn = Math.toDegrees(Math.atan2(-u, -v));
        }

        // Ensure that the angle is between 0 and 360 degrees
        if (wdirn < 0.) {
            // atan2 yields -180 to 180 degrees, so this shift keeps every result within 0 to 360.
            wdirn += 360.;
        } else if (wdirn > 360.) {
            wdirn -= 360.;
        }

        return (float) wdirn;
    }

    /**
     * Generates the U-V wind directions, accounting for the wind blowing
     * in from the specified direction
     *
     * @param u The u component
     * @param v The v component
     * @return vector wdirn - wind direction
     */
    public static float[] getDirAngle(float[] u, float[] v) {

        float[] windDirAngle = new float[u.length];
        for (int i = 0; i < u.length; i++) {
            windDirAngle[i] = getDirAngle(u[i], v[i]);

        }
        return windDirAngle;
    }

    /**
     * Method to calculate the wind gust from the wind speed and potential
     * temperature profiles
     *
     * @param wspd - the wind speed
     * @param t - the temperature
     * @param p - pressure levels
     * @param land - is it land or not (1 or 0)
     * @return vector of wind gusts
     */
    public static float[] getWindGust(float[][] wspd, float[][] t, float[][] p,
            float[] land) {

        int vSize = wspd.length;
        // wspd[0] sets the horizontal size, so an empty outer array throws. Level 0 is the
        // reference level for both speed and theta.
        int hSize = wspd[0].length;
        float[][] theta = new float[vSize][hSize];
        float[][] wd = new float[vSize][hSize];
        float[] windgust = new float[hSize];
        int k = 0;
        // Convert wind speeds from m/s to knots
        for (k = 0; k < vSize; k++) {
            // 1.9425 converts m/s to knots, and the 5-knot thresholds below assume knots.
            wd[k] = MetocUtils.conversion(wspd[k], 1.9425f, 0);
            theta[k] = Temperature.getPotTempK(t[k], p[k]);
        }
        float frac = 0.8f;
        float spd = 0.0f;
        float uplmt = 0.0f;
        for (int i = 0; i < hSize; i++) {
            frac = 0.8f;
            // Only a value of exactly 1 counts as land; any other value uses the 0.8 factor.
            if (land[i] == 1) {
                frac = 0.6f;
            }

            spd = wd[0][i];
            // The cap is 5 + 1.5 * spd knots, so spd = 20 gives 35.
            uplmt = 5 + spd + 5 * (spd / 10);
            windgust[i] = spd;
            if (spd > 5) {
                for (k = 1; k < vSize; k++) {
                    // Each qualifying level overwrites the previous one, so the last level that
                    // passes wins, not the strongest. No floor at spd is applied: spd = 20 and wd
                    // = 26 over land give 15.6.
                    if ((theta[k][i] - theta[0][i]) > 0.25
                            && (wd[k][i] - spd) > 5) {
                        windgust[i] = frac * wd[k][i];
                        if (windgust[i] > uplmt) {
                            windgust[i] = uplmt;
                        }
                    }
                }
            }
        }
        // Convert back from knots to m/s
        windgust = MetocUtils.conversion(windgust, 0.5148005f, 0);
        return windgust;

    }

    /**
     * Method to calculate the wind gust from the wind speed and potential
     * temperature profiles
     *
     * @param wspd - the wind speed
     * @param theta - potential temperature
     * @param land - is it land or not (1 or 0)
     * @return vector wind gust
     */
    public static float[] getWindGust(float[][] wspd, float[][] theta,
            float[] land) {

        // This overload applies the same rules as the one above, but theta must already be
        // potential temperature in the same level order as wspd.
        int vSize = wspd.length;
        int hSize = wspd[0].length;
        float[][] wd = new float[vSize][hSize];
        float[] windgust = new float[hSize];
        int k = 0;
        // Convert wind speeds from m/s to knots
        for (k = 0; k < vSize; k++) {
            wd[k] = MetocUtils.conversion(wspd[k], 1.9425f, 0);
        }

        float frac = 0.8f;
        float spd = 0.0f;
        float uplmt = 0.0f;
        for (int i = 0; i < hSize; i++) {
            frac = 0.8f;
            if (land[i] == 1) {
                frac = 0.6f;
            }

            spd = wd[0][i];
            uplmt = 5 + spd + 5 * (spd / 10);
            windgust[i] = spd;
            if (spd > 5) {
                for (k = 1; k < vSize; k++) {
                    if ((theta[k][i] - theta[0][i]) > 0.25
                            && (wd[k][i] - spd) > 5) {
                        windgust[i] = frac * wd[k][i];
                        if (windgust[i] > uplmt) {
                            windgust[i] = uplmt;
                        }
                    }
                }
            }
        }
        // Convert back from knots to m/s
        windgust = MetocUtils.conversion(windgust, 0.5148005f, 0);
        return windgust;
    }

    /**
     * Method to calculate the wind gust based upon the wind speed and the
     * turbulent kinetic energy
     *
     * @param wspd - wind speed
     * @param tke - turbulent kinetic energy
     * @return vector of wind gusts
     */
    public static float[] getWindGust(float[] wspd, float[] tke) {

        int hSize = wspd.length;

        float[] windgust = new float[hSize];
        int i = 0;

        for (i = 0; i < hSize; i++) {
            // A tke of 4 adds 1.5 * 2 = 3 to the speed, and a negative tke yields NaN.
            windgust[i] = wspd[i] + 1.5f * (float) Math.sqrt(tke[i]);

        }
        return windgust;
    }

    /**
     * Method to calculate the wind gust from the wind speed interpolated to
     * the boundary layer height
     *
     * @param blht - boundary layer height
     * @param wspd - wind speed
     * @param sglHgt - heights of the wind speed levels
     * @param land - is it land or not (1 or 0)
     * @return wind gust
     */
    public static float[] getWindGust(float[] blht, float[][] wspd,
            float[][] sglHgt, float[] land) {

        int vSize = wspd.length;
        int hSize = wspd[0].length;
        float[] din = new float[vSize];
        float[] inlvls = new float[vSize];
        float[] outlvls = new float[1];
        float[] fout = new float[1];
        float[] windgust = new float[hSize];
        int k = 0;

        float blhtwspd = 0.0f;
        float gwspd = 0.0f;
        float gul = 0.0f;

        for (int i = 0; i < hSize; i++) {
            // Interpolate the input fields into the height coordinate
            for (k = 0; k < vSize; k++) {
                din[k] = wspd[k][i];
                inlvls[k] = sglHgt[k][i];
            }

            outlvls[0] = blht[i];

            fout = MetocUtils.linearInterp(din, inlvls, outlvls);
            blhtwspd = fout[0];

            // Here land is tested against 0, so any nonzero value takes the 0.65 land factor,
            // unlike the other gust methods.
            if (land[i] == 0) {
                fout[0] = (float) (fout[0] * 0.75);
            } else {
                fout[0] = (float) (fout[0] * 0.65);
            }

            // The surface level supplies both the reference speed for the cap and the floor.
            gwspd = wspd[0][i];
            // This divides by the interpolated speed: gwspd = 10 and blhtwspd = 20 give 17.5. A
            // blhtwspd of 0 makes the cap infinite or NaN, and then no cap is applied.
            gul = 5 + gwspd + 5 * gwspd / blhtwspd;

            if (fout[0] > gul) {
                fout[0] = gul;
            }

            // The floor is applied after the cap, so it takes precedence.
            if (fout[0] < gwspd) {
                fout[0] = gwspd;
            }
            windgust[i] = fout[0];

        }
        return windgust;
    }

    /**
     * Potential blowingSand
     *
     * @param wdsp - wind speed in (m/s)
     * @param temp - temperature (K)
     * @param relh - relative humidity (%)
     * @param grndwet - soil moisture in (m^3/m^3)
     * @return blowing sand as 1 if present, 0 if not
     */
    public static float[] getBlowingSand(float[] wdsp, float[] temp,
            float[] relh, float[] grndwet) {

        float[] blowingsand = new float[temp.length];
        float T = 0.0f;
        float result = 0.0f;
        for (int i = 0; i < temp.length; i++) {
            // This converts Kelvin to Celsius using an offset of 273.16.
            T = temp[i] - 273.16f;

            // Zero wind gives 0, while negative wind, or positive wind with relh of 0 or less,
            // gives 10000, which passes the 4000 test whenever the soil is dry enough.
            if ((wdsp[i] > 0) && (relh[i] > 0)) {
                result = wdsp[i] * (40 + T) / (relh[i] / 100);
            } else if (wdsp[i] == 0) {
                result = 0.0f;
            } else {
                result = 10000;
            }

            if ((grndwet[i] <= 0.2) && (result > 4000)) {
                blowingsand[i] = 1;
            } else {
                blowingsand[i] = 0;
            }

        }
        return blowingsand;
    }

    /**
     * Potential blowingSnow
     *
     * @param wdsp - wind speed in (m/s)
     * @param temp - temperature (K)
     * @param snowdpth - snow depth
     * @return blowing snow as 1 if present, 0 if not
     */
    public static float[] getBlowingSnow(float[] wdsp, float[] temp,
            float[] snowdpth) {

        float[] blowingsnow = new float[temp.length];
        float T = 0.0f;
        float result = 0.0f;
        for (int i = 0; i < temp.length; i++) {
            T = temp[i] - 273.16f;
            result = wdsp[i] * (40 - T);

            if (snowdpth[i] >= 0.1) {
                // All three conditions must hold. For example, 10 m/s at -10 C with enough snow
                // gives 10 * 50 = 500, which exceeds 450 and yields 1.
                if (T <= -2 && result > 450) {
                    blowingsnow[i] = 1;
                } else {
                    blowingsnow[i] = 0;
                }
            } else {
                blowingsnow[i] = 0;
            }
        }
        return blowingsnow;
    }

    /**
     * Method to calculate the pressure vertical velocity (omega) from the
     * vertical velocity using the hydrostatic equation
     *
     * @param w - vertical velocity (m/s)
     * @param t - temperature (K)
     * @param q - specific humidity (kg/kg)
     * @param p - pressure (Pa)
     * @return pressure vertical velocity (Pa/s)
     */
    public static float[] getOmega(float[] w, float[] t, float[] q, float[] p) {
        int m = w.length;
        float[] omega = new float[m];
        float[] tv = Temperature.getVirTempK(t, q);

        int i = 0;
        for (i = 0; i < m; i++) {
            // RA = ideal gas constant for dry air 287.04
            // G = 9.80616 m/s^2
            float rho = p[i] / (RA * tv[i]);
            // Rising air gives negative omega. At p = 100000 Pa and Tv = 300 K, rho is about
            // 1.161, so w = 1 m/s gives about -11.39 Pa/s.
            omega[i] = -rho * G * w[i];
        }
        // return omega in Pa/s
        return omega;
    }

    /**
     * @param u The u components.
     * @param v The v components.
     * @param w The weights.
     * @return The weighted average of the wind speed.
     */
    public static float getAverageWindSpeed(float[] u, float[] v, float[] w) {

        float sumWeights = MetocUtils.sum(w);
        float[] speed = Wind.getSpeed(u, v);
        float[] wSpeed = MetocUtils.mulRows(speed, w);
        float sum_wSpeed = MetocUtils.sum(wSpeed);
        // Weights that sum to zero give NaN or Infinity.
        float avgWindSpeed = sum_wSpeed / sumWeights;

        return avgWindSpeed;
    }

    /**
     * @param u The u components.
     * @param v The v components.
     * @return The average of the wind speed.
     */
    public static float getAverageWindSpeed(float[] u, float[] v) {

        float[] speed = Wind.getSpeed(u, v);
        // This averages scalar speeds, while the direction methods average vectors. Opposing winds
        // of 10 give an average speed of 10 but a direction from a zero vector.
        float avgWindSpeed = MetocUtils.getAverage(speed);

        return avgWindSpeed;
    }

    /**
     * @param u The u components.
     * @param v The v components.
     * @param w The weights.
     * @return The weighted average of the wind direction.
     */
    public static float getAverageWindDirection(float[] u, float[] v,
            float[] w) {

        // Find the weighted average of the U and V vectors:
        float[] wU = MetocUtils.mulRows(u, w);
        float[] wV = MetocUtils.mulRows(v, w);
        float sumWeights = MetocUtils.sum(w);
        float sum_wU = MetocUtils.sum(wU);
        float sum_wV = MetocUtils.sum(wV);
        float avgU = sum_wU / sumWeights;
        float avgV = sum_wV / sumWeights;

        // Find the average wind direction from the average U and V vectors:
        float averageWindDirection = Wind.getDirAngle(avgU, avgV);
        return averageWindDirection;
    }

    /**
     * @param u The u components.
     * @param v The v components.
     * @return The average of the wind direction.
     */
    public static float getAverageWindDirection(float[] u, float[] v) {

        // Find the average of the U and V vectors:
        float avgU = MetocUtils.getAverage(u);
        float avgV = MetocUtils.getAverage(v);

        // Find the average wind direction from the average U and V vectors:
        float averageWindDirection = Wind.getDirAngle(avgU, avgV);

        return averageWindDirection;
    }
}
