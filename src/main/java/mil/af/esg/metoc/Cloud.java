package mil.af.esg.metoc;

import mil.af.esg.fdrdatamodel.utils.PrintFdr;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is responsible for calculating various cloud data
 */
public class Cloud {

    //
    // ------------------------------------------------------
    // Constants Definition section
    // ------------------------------------------------------
    //
    public static final float _CLOUD_MISSING_VALUE = -999.f;
    public static final float _LOWCLOUD_BASE_LIMIT = 2000.f;  // m
    public static final float _MIDCLOUD_BASE_LIMIT = 6000.f;  // m
    public static final float _HICLOUD_BASE_LIMIT = 20000.f;  // m

    private static final Log _LOGGER = LogFactory.getLog(Cloud.class);

    public Cloud() {
    }

    /**
     * This routine computes, for every horizontal point, the total cloud cover, the ceiling,
     * base, top, type and amount of the low, mid and high cloud layers and the lowest cloud
     * base height.
     * 
     * @param ght
     *            2-D float array of geopotential heights
     * @param rh
     *            2-D float array of relative humidity
     * @param rain_rate
     *            1-D float array of rain rates
     * @param snow_rate
     *            1-D float array of snow rates
     * @return 2-Dimensional float array of 15 different cloud data fields
     */
    public static float[][] getAcmesCloud(final float[][] ght, final float[][] rh,
            final float[] rain_rate, final float[] snow_rate) {

        // Loop over tracking points

        final double cfrac_thres = .005D;
        int k = 0;

        final int vSize = ght.length;
        // Every row of ght and rh must hold at least as many points as ght[0], and the rain and
        // snow rates are indexed by the same point.
        final int length = ght[0].length;
        // tc, ceil,
        // cbas_lo, ctop_lo, ctyp_lo, perc_lo,
        // cbas_mi, ctop_mi, ctyp_mi, perc_mi,
        // cbas_hi, ctop_hi, ctyp_hi, perc_hi,
        // tcbase
        final float[][] cloud = new float[15][length];

        // Index 0, 1 and 2 hold the low, mid and high layer. These are reset for every point.
        final float[] cbas = new float[3];
        final float[] ctop = new float[3];
        final float[] ctyp = new float[3];
        final float[] camt = new float[3];
        // cfrac is reused across points, and every entry is rewritten before it is read.
        final double[] cfrac = new double[vSize];

        if (_LOGGER.isDebugEnabled()) {
            _LOGGER.debug("#getAcmesCloud:");
            _LOGGER.debug(PrintFdr.printArray("GHT ", ght, 4));
            _LOGGER.debug(PrintFdr.printArray("RH  ", rh, 4));
            _LOGGER.debug(PrintFdr.printArray("RAIN", rain_rate, 4));
            _LOGGER.debug(PrintFdr.printArray("SNOW", snow_rate, 4));
        }

        for (int i = 0; i < length; i++) {

            double cum0, cum1, cum2, tcum, maxcf0, maxcf1, maxcf2, ftemp;

            maxcf0 = 0.0D;
            maxcf1 = 0.0D;
            maxcf2 = 0.0D;

            float tc = 0.0f;
            float ceil = _CLOUD_MISSING_VALUE;
            float tcbase = _CLOUD_MISSING_VALUE;

            for (k = 0; k < 3; k++) {
                cbas[k] = _CLOUD_MISSING_VALUE;
                ctop[k] = _CLOUD_MISSING_VALUE;
                ctyp[k] = 0.0f;
                camt[k] = 0.0f;
            }

            int midk = 0;
            int highk = 0;
            int topk = 0;

            cum0 = 1.D;
            cum1 = 1.D;
            cum2 = 1.D;
            tcum = 1.D;

            boolean found_cloud = false;

            for (k = 0; k < vSize; k++) {
                if (rh[k][i] <= 78.0D) {
                    cfrac[k] = 0.0D;
                } else {
                    // Cloud fraction is (4*rh/100 - 3) cubed, clamped to 0..1. For example, rh 80
                    // gives 0.2^3 = 0.008, rh 90 gives 0.216 and rh 100 gives 1. Even rh 78 gives
                    // only 0.0017, which is below cfrac_thres, so the rh <= 78 cut changes no
                    // result.
                    ftemp = 4.0D * rh[k][i] / 100.0D - 3.0D;
                    cfrac[k] = Math.min(Math.max(ftemp * ftemp * ftemp, 0.0D), 1.D);
                    if (cfrac[k] < cfrac_thres) {
                        cfrac[k] = 0.0D;
                    } else {
                        found_cloud = true;

                        // Compute cloud base height
                        if (tcbase == _CLOUD_MISSING_VALUE)
                            tcbase = ght[k][i];

                        // tcum is the product of the clear fractions (1 - cfrac) of every cloudy
                        // level, and total cover is 1 - tcum. Two levels of 0.5 give 0.75, not 1.
                        tcum *= (1.D - cfrac[k]);
                        // The ceiling is the first level, in index order, at which the accumulated
                        // cover passes 50 %. The -999 check stops later levels from moving it.
                        if (tcum < .5D && ceil == _CLOUD_MISSING_VALUE)
                            ceil = ght[k][i];
                    }
                }
            }

            // Compute min cloud bottom and max cloud top
            if (found_cloud) {
                // Cloud computations

                // Low and mid level clouds

                for (k = 0; k < vSize; k++) {
                    // midk and highk are the first indices whose height is above 2000 m and 6000
                    // m, which relies on heights growing with the index. Index 0 also means "not
                    // found", so if no level is above the limit, or level 0 already is, the loop
                    // bounded by that index runs zero times.
                    if (midk == 0 && ght[k][i] > _LOWCLOUD_BASE_LIMIT)
                        midk = k;
                    if (highk == 0 && ght[k][i] > _MIDCLOUD_BASE_LIMIT)
                        highk = k;
                }

                // LOW level cloud
                for (k = 0; k < midk; k++) {
                    if (cfrac[k] >= cfrac_thres) {
                        cbas[0] = ght[k][i];

                        // cum0 keeps multiplying over every level from the low base to the last
                        // level, not only up to ctop[0], so camt[0] also counts cloud above the
                        // low top. The same holds for cum1 and cum2.
                        cum0 *= (1.D - cfrac[k]);

                        // Look for cloud top
                        for (int l = k + 1; l < vSize; l++) {
                            cum0 *= (1.D - cfrac[l]);
                            // The top is the first level above the base whose fraction is below
                            // the threshold. The -999 check holds it while the product loop runs
                            // on to the last level.
                            if (cfrac[l] < cfrac_thres && ctop[0] == _CLOUD_MISSING_VALUE) {
                                ctop[0] = ght[l][i];
                                topk = l;
                            }
                        }
                        // A cloud that reaches the last level takes that level's height as its
                        // top.
                        if (ctop[0] == _CLOUD_MISSING_VALUE) {
                            ctop[0] = ght[vSize - 1][i]; // missing value inside cloud are considered no cloud
                            topk = vSize - 1;
                        }

                        // Setting k to midk ends the loop after the first cloudy low level, so at
                        // most one low layer is found per point.
                        k = midk; // Exit loop
                    } // if
                } // k

                // MEDIUM level cloud
                for (k = Math.max(midk, topk + 1); k < highk; k++) {
                    if (cfrac[k] >= cfrac_thres) {
                        cbas[1] = ght[k][i];

                        cum1 *= (1.D - cfrac[k]);
                        // Look for cloud top
                        for (int l = k + 1; l < vSize; l++) {
                            cum1 *= (1.D - cfrac[l]);

                            if (cfrac[l] < cfrac_thres && ctop[1] == _CLOUD_MISSING_VALUE) {
                                ctop[1] = ght[l][i];
                                topk = l;
                            }
                        }

                        if (ctop[1] == _CLOUD_MISSING_VALUE) {
                            ctop[1] = ght[vSize - 1][i]; // missing value inside cloud are considered no cloud
                            topk = vSize - 1;
                        }

                        k = highk; // Exit loop

                    } // if
                } // k

                // UPPER level cloud
                for (k = Math.max(highk, topk + 1); k < vSize; k++) {
                    if (cfrac[k] >= cfrac_thres) {

                        cbas[2] = ght[k][i];

                        cum2 *= (1.D - cfrac[k]);
                        // Look for cloud top
                        for (int l = k + 1; l < vSize; l++) {

                            cum2 *= (1.D - cfrac[l]);
                            if (cfrac[l] < cfrac_thres && ctop[2] == _CLOUD_MISSING_VALUE)
                                ctop[2] = ght[l][i];
                        }
                        if (ctop[2] == _CLOUD_MISSING_VALUE)
                            ctop[2] = ght[vSize - 1][i]; // missing value inside cloud are considered no cloud

                        k = vSize; // Exit loop
                    }
                } // k

                // Compute cloud % coverage
                camt[0] = (float) (1.D - cum0);
                camt[1] = (float) (1.D - cum1);
                camt[2] = (float) (1.D - cum2);

                tc = (float) (1.D - tcum);

                // Low and high types are 1 below 0.4, 2 from 0.4 to 0.9 and 3 above 0.9, and low
                // becomes 4 with rain or snow. Mid has only type 1 up to 0.4 and type 2 above.
                // Cover of 0.009 or less resets the layer to -999 base and top and zero amount and
                // type.
                maxcf0 = camt[0];
                maxcf1 = camt[1];
                maxcf2 = camt[2];

                // Small cloudiness or missing values, treat as no cloud

                // low
                if (maxcf0 > .009D && maxcf0 < 0.4D) {
                    ctyp[0] = 1.0f;
                } else if (maxcf0 >= 0.4D && maxcf0 <= 0.9D) {
                    ctyp[0] = 2.0f;
                } else if (maxcf0 > 0.9D) {
                    // !(x > 0) is also true for NaN, so a NaN rate counts as no precipitation and
                    // gives type 3.
                    if (!(rain_rate[i] > 0) && !(snow_rate[i] > 0))
                        ctyp[0] = 3.0f;
                    else
                        ctyp[0] = 4.0f;
                } else { // small cloudiness or missing values
                    camt[0] = 0.0f;
                    ctyp[0] = 0.0f;
                    cbas[0] = _CLOUD_MISSING_VALUE;
                    ctop[0] = _CLOUD_MISSING_VALUE;
                }
                // mid
                if (maxcf1 > .009D && maxcf1 <= 0.4D) {
                    ctyp[1] = 1.0f;
                } else if (maxcf1 > 0.4D) {
                    ctyp[1] = 2.0f;
                } else {
                    camt[1] = 0.0f;
                    ctyp[1] = 0.0f;
                    cbas[1] = _CLOUD_MISSING_VALUE;
                    ctop[1] = _CLOUD_MISSING_VALUE;
                }

                // hi
                if (maxcf2 > .009D && maxcf2 < 0.4D) {
                    ctyp[2] = 1.0f;
                } else if (maxcf2 >= 0.4D && maxcf2 <= 0.9D) {
                    ctyp[2] = 2.0f;
                } else if (maxcf2 > 0.9D) {
                    ctyp[2] = 3.0f;
                } else {
                    camt[2] = 0.0f;
                    ctyp[2] = 0.0f;
                    cbas[2] = _CLOUD_MISSING_VALUE;
                    ctop[2] = _CLOUD_MISSING_VALUE;
                }
            } // if( found_cloud )

            // Cover fractions are stored as percent, so 0.75 becomes 75. Heights stay in the units
            // of ght.
            cloud[0][i] = tc * 100.0f;
            cloud[1][i] = ceil;

            cloud[2][i] = cbas[0];
            cloud[3][i] = ctop[0];
            cloud[4][i] = ctyp[0];
            cloud[5][i] = camt[0] * 100.0f;

            cloud[6][i] = cbas[1];
            cloud[7][i] = ctop[1];
            cloud[8][i] = ctyp[1];
            cloud[9][i] = camt[1] * 100.0f;

            cloud[10][i] = cbas[2];
            cloud[11][i] = ctop[2];
            cloud[12][i] = ctyp[2];
            cloud[13][i] = camt[2] * 100.0f;

            cloud[14][i] = tcbase;
        }

        return cloud;
    }

    /**
     * This method returns, per point, the height of the first level (scanned from the bottom or
     * from the top) whose cloud fraction exceeds the threshold.
     * 
     * @param ght
     *            2-D float array of geopotential heights
     * @param rh
     *            2-D float array of relative humidity
     * @param frombottom
     *            true to scan the levels starting at index 0, false to start at the last index
     * @param c_thres
     *            cloud fraction threshold
     * @return float[] filled with the found heights, -999 where none
     */
    public static float[] getAcmesCHgt(final float[][] ght, final float[][] rh,
            final boolean frombottom, final double c_thres) {
        int k; // iterator for vertical layer
        final int vSize = ght.length;
        final int length = ght[0].length;
        float[] chgt = new float[length];
        for (int i = 0; i < length; i++) {

            chgt[i] = _CLOUD_MISSING_VALUE;
            double cfrac, ftemp;

            for (int v = 0; v < vSize; v++) {

                if (frombottom) {
                    k = v;
                } else {
                    // With frombottom false the scan starts at the last index, so the match kept
                    // is the one nearest the end of the arrays.
                    k = vSize - 1 - v;
                }

                // Compute cloud fraction
                if (rh[k][i] <= 78.0D) { // No humidity in the layer
                    cfrac = 0.d;
                } else {
                    ftemp = 4.d * rh[k][i] / 100.d - 3.d;
                    cfrac = Math.min(Math.max(ftemp * ftemp * ftemp, 0.D), 1.D);
                    // The test is strictly greater than c_thres. Only the first match in scan
                    // order is kept, because the -999 check skips later ones.
                    if (cfrac > c_thres && chgt[i] == _CLOUD_MISSING_VALUE)
                        chgt[i] = ght[k][i];
                }
            } // for k
        } // for i
        return (chgt);
    }

    /**
     * Returns AcmesCloudBase field for a given field of geopotential heights (ght) and a
     * field of relative humidity (rh).
     * 
     * @param ght
     *            the geopotential heights
     * @param rh
     *            the relative humidity
     * @param frombottom
     *            orientation flag of the vertical structure; not used by the computation
     * 
     * @returns a float array containing the first cloud base height
     */
    public static float[] getAcmesCBase(float[][] ght, float[][] rh,
            boolean frombottom) {

        float[] cbase = null;

        final int length = ght[0].length;
        // Zero rates only affect the low cloud type, which is not returned, so the base and the
        // ceiling are the same as with real rates.
        final float[] rain_rate = new float[length];
        final float[] snow_rate = new float[length];

        float[][] cloud = Cloud.getAcmesCloud(ght, rh, rain_rate, snow_rate);

        cbase = cloud[14];

        return (cbase);
    }

    /**
     * Returns AcmesCeiling field for a given field of geopotential heights (ght) and a field
     * of relative humidity (rh).
     * 
     * @param ght
     *            the geopotential heights
     * @param rh
     *            the relative humidity
     * @param frombottom
     *            orientation flag of the vertical structure; not used by the computation
     * 
     * @returns a float array containing the ceiling height
     */
    public static float[] getAcmesCeiling(float[][] ght, float[][] rh,
            boolean frombottom) {

        float[] ceil = null;

        final int length = ght[0].length;
        final float[] rain_rate = new float[length];
        final float[] snow_rate = new float[length];

        float[][] cloud = Cloud.getAcmesCloud(ght, rh, rain_rate, snow_rate);

        ceil = cloud[1];

        return (ceil);
    }

    /**
     * The getOneLyrCloud routine is a cloud cover diagnostic routine based on a one-cloud
     * layer decomposition and estimates (i) fractional cloud coverage for low-, middle-, and
     * high-level clouds (ii) cloud thickness (iii) cloud base GHT (iv) cloud type.
     * 
     * @param ght
     *            A 1-D array with the geopotential heights (m).
     * @param rhin
     *            A 1-D array with relative humidity (%)
     * @param prate
     *            A 1-D array with surface precipitation rate (mm/hr)
     * 
     * @returns A 3-D array cloudinfo[3][4][n] where.
     *          <p>
     *          cloudinfo[0][j][k]= LOW-level cloud.
     *          <p>
     *          cloudinfo[1][j][k]= MID-level cloud.
     *          <p>
     *          cloudinfo[2][j][k]= HI-level cloud.
     *          <p>
     *          cloudinfo[i][0][:]= cloud thickness.
     *          <p>
     *          cloudinfo[i][1][:]= base height(m).
     *          <p>
     *          cloudinfo[i][2][:]= percentage of cloud coverage.
     *          <p>
     *          cloudinfo[i][3][:]= cloud type.
     */
    public static float[][][] getOneLyrCloud(float[] ght, float[] rhin, float[] prate) {
        float thres1 = 95.0f;
        float thres2 = 97.0f;
        float thres3 = 99.5f;

        int lo_cloud = 0;
        int mi_cloud = 1;
        int hi_cloud = 2;

        int i;
        int group;
        float coverage = 0.0f;

        int numPoints = ght.length;

        float[][][] cloudinfo = new float[3][4][numPoints];

        // Initialize to missing at all points
        for (group = 0; group < 3; group++) {
            for (i = 0; i < numPoints; i++) {
                cloudinfo[group][0][i] = 0.0f;
                cloudinfo[group][1][i] = -1.0f;
                cloudinfo[group][2][i] = 0.0f;
                cloudinfo[group][3][i] = 0.0f;
            }
        }

        for (i = 0; i < numPoints; i++) {

            // Points below 95 % keep base -1 and zero thickness, cover and type in all three
            // groups.
            if (rhin[i] >= thres1) {

                // Low cloud
                if (ght[i] <= _LOWCLOUD_BASE_LIMIT) {
                    // Heights of exactly 2000 m count as low and 6000 m as mid, since the tests
                    // use <=.
                    group = lo_cloud;
                }
                // Mid cloud
                else if (ght[i] <= _MIDCLOUD_BASE_LIMIT) {
                    group = mi_cloud;
                }
                // Hi cloud
                else {
                    group = hi_cloud;
                }

                // Cloud base
                cloudinfo[group][1][i] = ght[i];

                // Cloud coverage
                cloudinfo[group][2][i] = 30.0f;

                // Coverage steps with rh: 30 at 95 %, 60 at 97 % and 90 at 99.5 %, plus 10 when
                // prate is above 0.01, so it ranges from 30 to 100. For example, rh 98 with a rate
                // of 0.5 gives 70.
                if (rhin[i] >= thres2)
                    cloudinfo[group][2][i] = cloudinfo[group][2][i] + 30.0f;

                if (rhin[i] >= thres3)
                    cloudinfo[group][2][i] = cloudinfo[group][2][i] + 30.0f;

                // Precipitation

                if (prate[i] > .01f)
                    cloudinfo[group][2][i] = cloudinfo[group][2][i] + 10.0f;

                coverage = cloudinfo[group][2][i];

                // Low cloud
                if (group == lo_cloud) {
                    if (coverage < 40.0f) {
                        cloudinfo[group][0][i] = 280.0f;
                        cloudinfo[group][3][i] = 1.0f;
                    } else if (coverage >= 90.0f && prate[i] > 0.0f) {
                        cloudinfo[group][0][i] = 85.0f;
                        cloudinfo[group][3][i] = 4.0f;
                    } else if (coverage >= 90.0f) {
                        cloudinfo[group][0][i] = 55.0f;
                        cloudinfo[group][3][i] = 3.0f;
                    } else {
                        cloudinfo[group][0][i] = 160.0f;
                        cloudinfo[group][3][i] = 2.0f;
                    }
                }

                // Mid cloud
                if (group == mi_cloud) {
                    if (coverage <= 60.0f) {
                        cloudinfo[group][0][i] = 120.0f;
                        cloudinfo[group][3][i] = 1.0f;
                    } else {
                        cloudinfo[group][0][i] = 70.0f;
                        cloudinfo[group][3][i] = 2.0f;
                    }
                }

                // Hi cloud
                if (group == hi_cloud) {
                    if (coverage < 40.0f) {
                        cloudinfo[group][0][i] = 35.0f;
                        cloudinfo[group][3][i] = 1.0f;
                    } else if (coverage >= 90.0f) {
                        cloudinfo[group][0][i] = 50.0f;
                        cloudinfo[group][3][i] = 3.0f;
                    } else {
                        cloudinfo[group][0][i] = 42.0f;
                        cloudinfo[group][3][i] = 2.0f;
                    }
                }
            } // if RH >= thres
        }
        return cloudinfo;
    }

    /*
     * getCoampsCloud routine is a cloud cover diagnostic routine based on a multi-cloud layer
     * decomposition estimating (i) fractional cloud coverage for low-, middle-, and high-level
     * clouds (ii) cloud thickness (iii) cloud base GHT (iv) cloud type.
     * 
     * @param ght A 2-D array with the geopotential heights (m).
     * 
     * @param rhin A 2-D array with relative humidity (%)
     * 
     * @param prate A 1-D array with surface precipitation rate (mm/hr)
     * 
     * @returns A 3-D array cloudinfo[3][4][n] where. cloudinfo[0][j][k]= LOW-level cloud.
     * cloudinfo[1][j][k]= MID-level cloud. cloudinfo[2][j][k]= HI-level cloud.
     * 
     * cloudinfo[i][0][:]= thickness. cloudinfo[i][1][:]= base height. cloudinfo[i][2][:]=
     * cloud coverage. cloudinfo[i][3][:]= cloud type.
     */
    public static float[][][] getCoampsCloud(float[][] ght, float[][] rhin, float[] prate,
            int miy, int mjx) {
        float thres1 = 95.0f;
        float thres2 = 97.0f;
        float thres3 = 99.5f;
        // factor turns metres into hundreds of feet (1 m is 3.281 ft), so stored bases and
        // thicknesses are in hundreds of feet. For example, 1000 m becomes 32.81.
        float factor = .03281f;

        int verticalSize = ght.length;

        int i, j;
        int igroup;
        int idx = 0;
        int layer_number = 0;

        boolean lay_c;

        int low_cloud = 0;
        int mid_cloud = 1;
        int hi_cloud = 2;

        int k, m;

        // average relative humidity of a layer and number of levels in it
        float avgOfRh = 0.0f;
        float cntOfRh = 0.0f;

        float coverage = 0.0f;
        float top = 0.0f;
        float thickness = 0.0f;

        int numPoints = miy * mjx;

        float[][][] cloudinfo = new float[3][4][numPoints];

        // Initialize to missing at all points
        for (igroup = 0; igroup < 3; igroup++) {
            for (i = 0; i < numPoints; i++) {
                cloudinfo[igroup][0][i] = 0.0f;
                cloudinfo[igroup][1][i] = -1.0f;
                cloudinfo[igroup][2][i] = 0.0f;
                cloudinfo[igroup][3][i] = 0.0f;
            }
        }

        // cloudlayer: 2d cloud layer: denoted by layers with RH >= thres1
        boolean cloudlayer[][] = new boolean[verticalSize][numPoints];

        // establish cloud layer
        for (k = 0; k < verticalSize; k++) {
            for (j = 0; j < miy; j++) {
                for (idx = 0; idx < mjx; idx++) {

                    // Points are laid out row by row with mjx per row, so point (j, idx) sits at
                    // idx + j*mjx.
                    i = idx + j * mjx;

                    cloudlayer[k][i] = false;
                    if (rhin[k][i] >= thres1) {
                        cloudlayer[k][i] = true;
                    }
                } // idx
            } // j
        } // k

        // layer[0] holds the base index, layer[1] the top index and layer[2] the group of each
        // cloud layer. Slot 0 is unused because layer_number is incremented before it is written.
        int layer[][] = new int[3][verticalSize];

        for (j = 0; j < miy; j++) {
            for (idx = 0; idx < mjx; idx++) {

                i = idx + j * mjx;

                layer_number = 0;
                lay_c = false;
                for (igroup = 0; igroup < 3; igroup++) {
                    for (k = 0; k < verticalSize; k++) { // reset layer
                        layer[igroup][k] = 0;
                    }
                }

                // The scan runs from the last index down, so the last index is treated as the
                // surface. Index 0 is never scanned.
                for (k = (verticalSize - 1); k > 0; k--) { // surface to top
                    if (cloudlayer[k][i]) { // continuous cloud layer
                        if (lay_c) { // continue
                            // Each further cloudy level moves the top to a smaller index while the
                            // base stays put.
                            layer[1][layer_number] = k;
                        } else { // new cloudy layer
                            lay_c = true;
                            layer_number++;
                            layer[0][layer_number] = k;
                            layer[1][layer_number] = k;
                            // The group is chosen from the height of the base level. Heights of
                            // exactly 2000 m count as low and 6000 m as mid.
                            if (ght[k][i] <= _LOWCLOUD_BASE_LIMIT) {
                                layer[2][layer_number] = low_cloud;
                            } else if (ght[k][i] <= _MIDCLOUD_BASE_LIMIT) {
                                layer[2][layer_number] = mid_cloud;
                            } else {
                                layer[2][layer_number] = hi_cloud;
                            }
                        }
                    } else { // no cloud in layer k
                        if (lay_c) {
                            lay_c = false;
                        }
                    } // cloudlayer
                } // k

                if (layer_number > 0) { // process cloud layer information
                    for (k = 1; k <= layer_number; k++) {

                        avgOfRh = 0.0f;
                        cntOfRh = 0.0f;
                        coverage = 0.0f;

                        // calculate cloud cover
                        for (m = layer[1][k]; m <= (layer[0][k]); m++) {
                            cntOfRh = cntOfRh + 1.0f;
                            avgOfRh = avgOfRh + rhin[m][i];
                        } // m

                        avgOfRh = avgOfRh / cntOfRh;
                        if (avgOfRh >= thres1) {
                            // Coverage is in tenths: 3 at 95 %, 6 at 97 % and 9 at 99.5 % mean rh,
                            // plus 1 when prate is above 0.01. The range is therefore 3 to 10.
                            coverage = coverage + 3.0f;
                        }

                        if (avgOfRh >= thres2) {
                            coverage = coverage + 3.0f;
                        }

                        if (avgOfRh >= thres3) {
                            coverage = coverage + 3.0f;
                        }

                        if (prate[i] > .01f) {
                            coverage = coverage + 1.0f;
                        }

                        // The top is the midpoint between the top level and the next smaller
                        // index. Since the scan stops at index 1, that index is never negative.
                        top = .5f * (ght[layer[1][k]][i] + ght[layer[1][k] - 1][i]);

                        // Thickness is in hundreds of feet. A layer from 1000 m to a 1500 m top
                        // gives 500 * 0.03281 = 16.4.
                        thickness = (top - ght[layer[0][k]][i]) * factor;

                        // Low cloud
                        if (layer[2][k] == low_cloud && thickness > cloudinfo[0][0][i]) {
                            cloudinfo[0][0][i] = thickness;
                            cloudinfo[0][1][i] = ght[layer[0][k]][i] * factor;
                            cloudinfo[0][2][i] = coverage;
                            if (coverage < 4.0f) {
                                cloudinfo[0][3][i] = 1.0f;
                            } else if (coverage >= 9.0f && prate[i] > 0.0f) {
                                cloudinfo[0][3][i] = 4.0f;
                            } else if (coverage >= 9.0f) {
                                cloudinfo[0][3][i] = 3.0f;
                            } else {
                                cloudinfo[0][3][i] = 2.0f;
                            }
                        }

                        // Mid cloud
                        if (layer[2][k] == mid_cloud && thickness > cloudinfo[1][0][i]) {
                            cloudinfo[1][0][i] = thickness;
                            cloudinfo[1][1][i] = ght[layer[0][k]][i] * factor;
                            cloudinfo[1][2][i] = coverage;
                            if (coverage <= 6.0f) {
                                cloudinfo[1][3][i] = 1.0f;
                            } else {
                                cloudinfo[1][3][i] = 2.0f;
                            }
                        }

                        // Hi cloud
                        if (layer[2][k] == hi_cloud && thickness > cloudinfo[2][0][i]) {
                            cloudinfo[2][0][i] = thickness;
                            cloudinfo[2][1][i] = ght[layer[0][k]][i] * factor;
                            cloudinfo[2][2][i] = coverage;
                            if (coverage < 4.0f) {
                                cloudinfo[2][3][i] = 1.0f;
                            } else if (coverage >= 9.0f) {
                                cloudinfo[2][3][i] = 3.0f;
                            } else {
                                cloudinfo[2][3][i] = 2.0f;
                            }
                        }
                    } // k
                } // count layers
            } // idx
        } // j

        return (cloudinfo);
    }

    /**
     * Computes coamps ceiling height.
     * coamps cloud heights can be computed using the other coamps cloud related routines as
     * well.
     * 
     * @param ght
     *            A 2-D array with the geopotential heights (m).
     * @param rh
     *            A 2-D array with relative humidity (%)
     * @param prate
     *            A 1-D array with surface precipitation rate (mm/hr)
     * @param miy
     *            meridional grid size
     * @param mjx
     *            zonal grid size
     * @return ceiling height, -1 where none
     */
    public static float[] getCoampsCHgt(float[][] ght, float[][] rh, float[] prate,
            int miy, int mjx) {
        int length = miy * mjx;
        float[] ceilHgt = new float[length];

        float[][][] result = Cloud.getCoampsCloud(ght, rh, prate, miy, mjx);

        for (int p = 0; p < length; p++) {

            // 30.48 turns hundreds of feet back into metres, so 32.81 becomes 1000.
            float low_cld_base = result[0][1][p] * 30.48f;
            float mid_cld_base = result[1][1][p] * 30.48f;
            float hi_cld_base = result[2][1][p] * 30.48f;
            float low_cld_covr = result[0][2][p];
            float mid_low_cld_covr = low_cld_covr + result[1][2][p];
            float all_cld_covr = mid_low_cld_covr + result[2][2][p];

            // -1 marks a point with no ceiling.
            ceilHgt[p] = -1;

            // The checks run from high to low, so a later one overrides an earlier one. The
            // ceiling is the base of the lowest group at which the cover summed upward from the
            // low group reaches 6 tenths. For example, low 3 and mid 3 give the mid base.
            if (all_cld_covr >= 6.0F) {
                ceilHgt[p] = hi_cld_base;
            }
            if (mid_low_cld_covr >= 6.0F) {
                ceilHgt[p] = mid_cld_base;
            }
            if (low_cld_covr >= 6.0F) {
                ceilHgt[p] = low_cld_base;
            }
        }

        return ceilHgt;
    }

    /**
     * Computes coamps total cloud cover
     * 
     * @param ght
     *            A 2-D array with the geopotential heights (m).
     * @param rh
     *            A 2-D array with relative humidity (%)
     * @param prate
     *            A 1-D array with surface precipitation rate (mm/hr)
     * @param miy
     *            meridional grid size
     * @param mjx
     *            zonal grid size
     * @return the largest coverage of the low, mid and high cloud layers
     */
    public static float[] getCoampsTotCldCvr(float[][] ght, float[][] rh, float[] prate,
            int miy, int mjx) {
        int length = miy * mjx;
        float[] totCldCovr = new float[length];

        float[][][] result = Cloud.getCoampsCloud(ght, rh, prate, miy, mjx);

        for (int p = 0; p < length; p++) {
            // Total cover is the largest of the three group covers, not their sum.
            totCldCovr[p] = Math.max(result[0][2][p], result[1][2][p]);
            totCldCovr[p] = Math.max(totCldCovr[p], result[2][2][p]);
        }

        return totCldCovr;
    }

    /**
     * Computes one layer total cloud cover
     * 
     * @param ght
     *            A 1-D array with the geopotential heights (m).
     * @param rh
     *            A 1-D array with relative humidity (%)
     * @param prate
     *            A 1-D array with surface precipitation rate (mm/hr)
     * @return the largest coverage of the low, mid and high cloud layers
     */
    public static float[] getOneLyrTotCldCvr(float[] ght, float[] rh, float[] prate) {
        int length = ght.length;
        float[] totCldCovr = new float[length];

        float[][][] result = Cloud.getOneLyrCloud(ght, rh, prate);

        for (int p = 0; p < length; p++) {
            totCldCovr[p] = Math.max(result[0][2][p], result[1][2][p]);
            totCldCovr[p] = Math.max(totCldCovr[p], result[2][2][p]);
        }

        return totCldCovr;
    }

    /**
     * Stability cloud cover based on a sub-pixel cloud parameterization.
     *
     * @param rh
     *            A 1-D array with relative humidity (fraction)
     * @param p
     *            A 1-D array with the pcl pressure (mb).
     * @param pstd
     *            A 1-D array with the pressure (mb).
     * @param ps
     *            A 1-D array with the model surface pressure (mb).
     * @return stability cloud cover
     */
    public static float[] getStbCldCvr(float[] rh, float p[], float pstd[], float ps[]) {

        // KAPPA is applied to pstd converted from mb to Pa (times 100) and divided by P00 of
        // 100000 Pa.
        final double KAPPA = .286d;
        final float P00 = 1000.f * 100.f;

        int length = rh.length;
        float stbCldCovr[] = new float[length];

        for (int i = 0; i < length; i++) {
            double exbm = Math.pow(pstd[i] * 100.d / P00, KAPPA);
            double pp = Math.sqrt(exbm + p[i]) *
                    Math.pow(exbm + p[i], 3.d) *
                    P00 * .01d;
            // Adding 0.01 keeps a zero surface pressure from dividing by zero.
            double pps = pp / (ps[i] + .01d);
            double rrs = 1.d + pps * 2.d * (pps - 1.d) +
                    Math.sqrt(3.d) * pps * (1 - 3 * pps + pps * pps * 2.d);
            // Capping rrs at 0.9995 keeps 1 - rrs at 0.0005 or more for the division below. cc is
            // then clamped to 0..1 and squared, so 0.5 becomes 0.25.
            rrs = Math.min(rrs, .9995d);
            double cc = (rh[i] - rrs) / (1 - rrs);
            cc = Math.min(1.d, Math.max(0.d, cc));
            stbCldCovr[i] = (float) (cc * cc);
        }

        return stbCldCovr;
    }

    /**
     * Computes thunderstorm for coamps model.
     * 
     * @param ght
     *            A 2-D array with the geopotential heights (m).
     * @param rh
     *            A 2-D array with relative humidity (%)
     * @param prate
     *            A 1-D array with surface precipitation rate (mm/hr)
     * @param miy
     *            meridional grid size
     * @param mjx
     *            zonal grid size
     * @return 1 where the low cloud thickness is at least 250, 0 otherwise
     */
    public static float[] getThunderstorm(float[][] ght, float[][] rh, float[] prate,
            int miy, int mjx) {
        int length = miy * mjx;
        float[] thunderstorm = new float[length];

        float[][][] result = Cloud.getCoampsCloud(ght, rh, prate, miy, mjx);

        for (int i = 0; i < length; i++) {
            thunderstorm[i] = 0.f;

            // Thickness is in hundreds of feet, so 250 means a low layer at least 25000 ft thick.
            if (result[0][0][i] >= 250.f) {
                thunderstorm[i] = 1.f;
            }

        }

        return (thunderstorm);
    }

    /**
     * Computes thunderstorm coverage from the total totals index of the given fields.
     * 
     * @param t850mb
     *            temperature at 850 mb
     * @param r850mb
     *            humidity field at 850 mb
     * @param t500mb
     *            temperature at 500 mb
     * @return thunderstorm coverage in the range 0-100
     */
    public static float[] getThunderstormCoverage(float t850mb[], float r850mb[], float t500mb[]) {
        int hSize = t850mb.length;
        float tsc[] = new float[hSize];
        // tti must hold at least hSize entries, and r850mb and t500mb are indexed by the same
        // point.
        float tti[] = Stability.getTotalTotals(t850mb, r850mb, t500mb);

        // thunderstorm coverage
        for (int i = 0; i < hSize; i++) {
            // The coverage is (tti - 45) * 10, clamped to 0..100. A tti of 45 or less gives 0, 50
            // gives 50, and 55 or more gives 100.
            tsc[i] = (float) (Math.min(100.d, Math.max(0.d, (tti[i] - 45.d) * 10.d)));
        }

        return (tsc);
    }

    /**
     * Determines thunderstorm for acmes model. Vertical height of cloud is tested, with a
     * threshold of 25000 feet: if vertical height >= threshold, then thunderstorm, else no
     * thunderstorm.
     * Distance values can be in m, km, or ft.
     * 
     * @param ltop
     *            : layer top
     * @param lbase
     *            : layer bottom
     * @param unit
     *            : acceptable values: m or km or ft
     * @return 1 where thunderstorm, 0 otherwise
     * @throws Exception
     *             if an unsupported unit is used
     */
    public static float[] getThunderstorm(float[] ltop, float[] lbase, String unit)
            throws Exception {
        float[] tstm = new float[ltop.length];
        float thres = 0;
        // unit must not be null, and the match is case sensitive, so "M" or "FT" throws.
        if (unit.equals("m")) {
            thres = 7500.0005f;
        } else if (unit.equals("km")) {
            thres = 7.5000005f;
        } else if (unit.equals("ft")) {
            thres = 25000f;
        } else {
            throw new Exception(
                    "Cloud#getThunderstorm: Valid unit should be:  m or  km or ft ");
        }

        for (int i = 0; i < tstm.length; i++) {
            // The test is inclusive, so a depth exactly at the threshold counts as a thunderstorm.
            // ltop and lbase must be the same length.
            if (ltop[i] - lbase[i] >= thres) {
                tstm[i] = 1.0f;
            } else {
                tstm[i] = 0.0f;
            }
        }

        return tstm;
    }

    /**
     * Computes thunderstorm coverage. The result is clamped to the range 0-100.
     * 
     * @param tti
     *            : total totals 1D data
     * @return thunderstorm coverage
     */
    public static float[] getThunderstormCoverage(float tti[]) {
        float tsc[] = new float[tti.length];

        for (int i = 0; i < tti.length; i++) {
            // For example, a total totals of 52 gives 70.
            tsc[i] = (float) (Math.min(100.d, Math.max(0.d, (tti[i] - 45.d) * 10.d)));
        }

        return (tsc);
    }

    /**
     * Adds the terrain height to the cloud height; fill values are kept as they are.
     */
    public static float[] getCloudMSL(float[] cloud, float[] terrain, float fillV) {

        float[] cloudMSL = new float[cloud.length];

        for (int i = 0; i < cloud.length; i++) {

            // The fill test is exact equality, so a NaN fill value never matches and NaN cloud
            // values are added to the terrain.
            if (cloud[i] == fillV) {
                cloudMSL[i] = fillV;
            } else {
                // terrain must be at least as long as cloud and in the same height unit.
                cloudMSL[i] = terrain[i] + cloud[i];
            }
        }

        return cloudMSL;
    }
}
