package mil.af.esg.metoc;

import java.util.Arrays;
import java.util.List;

import mil.af.esg.fdrdatamodel.IGeomGrid;
import mil.af.esg.fdrdatamodel.ILatLonPoint;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Contains roll up of primitive functions for computing METOC parameters. These
 * don't have anything to do with modeling or what have you, but are simply
 * utility type functions for computations needed to derive METOC parameters.
 */
public class MetocUtils {

	private static final Log _LOGGER = LogFactory.getLog(MetocUtils.class);

	/**
	 * Computes a linear interpolation of a value y1 at a point x1 and a value
	 * y2 at a point x2, onto a point xi.
	 * 
	 * @param xi
	 *            the point at which to interpolate value at (y=f(x))
	 * @param x1
	 *            the lower x value (assumes x1<x2)
	 * @param x2
	 *            the upper x value (assumes x1<x2)
	 * @param y1
	 *            the lower y value (y1=f(x1))
	 * @param y2
	 *            the upper y value (y2=f(x2))
	 * @return a real value representing the linear interpolation of y onto xi
	 */

	public static double linearInterp(double xi, double x1, double x2,
			double y1, double y2) {
		// Equal x values would divide by zero, so y1 is returned. xi outside [x1,x2] extrapolates.
		// Example: xi=5, x1=0, x2=10, y1=2, y2=4 gives 3.
		if (x2 == x1)
			return y1;
		return y1 + (xi - x1) * (y2 - y1) / (x2 - x1);
	}

	/**
	 * Computes a log interpolation of a value y1 at a point x1 and a value y2
	 * at a point x2, onto a point xi.
	 * 
	 * @param xi
	 *            the point at which to interpolate value at (y=f(x))
	 * @param x1
	 *            the lower x value (assumes x1<x2)
	 * @param x2
	 *            the upper x value (assumes x1<x2)
	 * @param y1
	 *            the lower y value (y1=f(x1))
	 * @param y2
	 *            the upper y value (y2=f(x2))
	 * @return a real value representing the log interpolation of y onto xi
	 */

	public static double logInterp(double xi, double x1, double x2, double y1,
			double y2) {
		// All three x values must be positive. Math.log gives NaN for negatives and -Infinity for
		// 0. Example: x1=100, x2=400, xi=200 lies halfway in log space (ln 2 of ln 4), so the
		// result is halfway between y1 and y2.
		double lnx1 = Math.log(x1);
		double lnx2 = Math.log(x2);
		double lnxi = Math.log(xi);

		if (lnx1 == lnx2)
			return y1;
		return y1 + (lnxi - lnx1) * (y2 - y1) / (lnx2 - lnx1);
	}

	/**
	 * Computes height at sigma levels from the sigma values, interface values
	 * of sigma and surface pressure. Currently specific to GWC COAMP model and
	 * assumes surface pressure is a proxy for surface height.
	 * 
	 * @param ksigmaz
	 *            an array of sigma z values in the vertical.
	 * @param sglint
	 *            an array of sigma interface values in the vertical (including
	 *            the top interface).
	 * @param zsfc
	 *            an array of surface pressure values (or surface height values)
	 *            in the horizontal.
	 * @return a 2D array of height at sigma levels computed from the inputs.
	 */
	public static float[][] aglHgtOfSigmaZ(float[] ksigmaz, float[] sglint,
			float[] zsfc) {
		int i, k;
		int nlvls = ksigmaz.length; // number of vertical levels
		int ndata = zsfc.length; // number of horizontal values

		/*
		 * Compute sum of sigma intervals from top (sglw[nlvls] = 0.0) down
		 * (nlvls-1) through the levels. Assumption sgl is always positive within
		 * model.
		 */
		float[] sglw = new float[nlvls + 1];
		sglw[nlvls] = 0.0f;
		for (k = nlvls - 1; k >= 0; k--)
			sglw[k] = sglw[k + 1] + sglint[k];

		/* Compute the AGL height at levels. */
		float[][] aglhgt_sigz = new float[nlvls][ndata];
		for (k = 0; k < nlvls; k++) {
			for (i = 0; i < ndata; i++) {
				// Example: sglw[0]=10000, zsfc=1000, ksigmaz=500 gives 500 * 9000 / 10000 = 450. A
				// zero sglw[0] gives NaN or Infinity.
				aglhgt_sigz[k][i] = ksigmaz[k] * (sglw[0] - zsfc[i]) / sglw[0];

				// print hgt at a level to show error case
				if (k == 12 && i == 4192)
					System.out.println("!!! >>> " + aglhgt_sigz[k][i]);
			}
		}

		return aglhgt_sigz;
	}

	/**
	 * Computes height at sigma levels from the sigma values, interface values
	 * of sigma and surface pressure. Currently only works for the COAMP model.
	 * 
	 * @param ksigmaz
	 *            an array of sigma z values in the vertical.
	 * @param sglint
	 *            an array of sigma interface values in the vertical (including
	 *            the top interface).
	 * @param zsfc
	 *            an array of surface pressure values (or surface height values)
	 *            in the horizontal.
	 * @return a 2D array of height at sigma levels computed from the inputs.
	 */
	public static float[][] mslHgtOfSigmaZ(float[] ksigmaz, float[] sglint,
			float[] zsfc) {
		int i, k;
		int nlvls = ksigmaz.length; // number of vertical levels
		int ndata = zsfc.length; // number of horizontal values

		float[][] mslhgt_sigz = new float[nlvls][ndata];
		for (k = 0; k < nlvls; k++) {
			for (i = 0; i < ndata; i++)
				mslhgt_sigz[k][i] = zsfc[i];
		}
		// MSL height is the surface value plus the AGL height. With the numbers above that is 1000
		// + 450 = 1450.
		float[][] aglhgt_sigz = MetocUtils.aglHgtOfSigmaZ(ksigmaz, sglint, zsfc);

		for (k = 0; k < nlvls; k++) {
			for (i = 0; i < ndata; i++)
				mslhgt_sigz[k][i] += aglhgt_sigz[k][i];
		}

		return mslhgt_sigz;
	}

	/**
	 * Computes sum of two fields element-wise.
	 * 
	 * @param field1
	 *            an array of value in the 1st field.
	 * @param field2
	 *            an array of value in the 2nd field.
	 * @return an array of values of the element-wise sum of two fields.
	 */
	public static float[] sum(float[] field1, float[] field2) {
		// The length comes from field1. field2 must be at least as long, or the loop throws; extra
		// entries are ignored.
		float[] sumof2 = new float[field1.length];
		for (int i = 0; i < field1.length; i++) {
			sumof2[i] = field1[i] + field2[i];
		}
		return sumof2;
	}

	/**
	 * Computes row-wise product of two vectors.
	 * 
	 * @param a
	 *            Vector of values.
	 * @param b
	 *            Vector of values.
	 * @return A vector of the row-wise products of 'a' and 'b'
	 */
	public static float[] mulRows(float[] a, float[] b) {
		int i, row_count;

		// The shorter vector sets the length, and extra entries of the longer one are dropped.
		row_count = Math.min(a.length, b.length);

		float[] c = new float[row_count];

		for (i = 0; i < row_count; ++i) {
			c[i] = a[i] * b[i];
		}
		return c;
	}

	/**
	 * Returns sum of a vector of real values.
	 * 
	 * @param a
	 *            - vector of real values ((1-D array)
	 * @return sum of a
	 */
	public static float sum(float[] a) {
		// Null or empty input gives NaN rather than 0.
		if ((a == null) || (a.length == 0)) {
			return Float.NaN;
		} else {
			float theSum = 0;
			for (int i = 0; i < a.length; i++)
				theSum += a[i];
			return theSum;
		}
	}

	/**
	 * Computes difference two fields element-wise.
	 * 
	 * @param field1
	 *            an array of value in the 1st field.
	 * @param field2
	 *            an array of value in the 2nd field.
	 * @return an array of values of the element-wise difference of the two
	 *         fields.
	 */
	public static float[] diff(float[] field1, float[] field2) {
		// As in sum, field2 must be at least as long as field1.
		float[] diff = new float[field1.length];
		for (int i = 0; i < field1.length; i++) {
			diff[i] = field1[i] - field2[i];
		}
		return diff;
	}

	/**
	 * Regrids a set of data from sigma z to pressure.
	 * 
	 * @param _s_data
	 *            an array of data at a set of sigma levels (in the vertical)
	 *            and horizontal grid points.
	 * @param _s_z
	 *            an array of heights at sigma levels (in the vertical) and
	 *            horizontal grid points.
	 * @param out_z
	 *            an array of vertical levels in pressure.
	 * @param intrp_method
	 *            an integer parameter specifying how to treat data that extends
	 *            below the lowest model level (0) or above the highest model
	 *            level (1).
	 * @param below_value
	 *            a real number specifying what value to put in as the data
	 *            value for data that extend below the lowest model level.
	 * @return a 2D array of regridded data to pressure levels and horizontal
	 *         (see inputs) grid points.
	 */

	public static float[][] sigmazToP(float[][] _s_data, float[][] _s_z,
			float[] out_z, int intrp_method, float below_value) {
		int snz = _s_data.length;
		int ndata = _s_data[0].length;
		int out_nz = out_z.length;
		int ki = 0, ko = 0;

		float[][] p_data = new float[out_nz][ndata];

		float[] indata = new float[snz];
		float[] inp = new float[snz];
		float[] outdata = new float[out_nz];

		for (int i = 0; i < ndata; i++) {
			for (ki = 0; ki < snz; ki++) {
				indata[ki] = _s_data[ki][i];
				inp[ki] = _s_z[ki][i];
			}

			outdata = logInterp(indata, inp, out_z);

			for (ko = 0; ko < out_nz; ko++) {
				p_data[ko][i] = outdata[ko];

				// These overrides run after the interpolation and replace it outside the column.
				// When both tests hold, the second one wins because it runs last.
				if (out_z[ko] <= _s_z[0][i])
					p_data[ko][i] = _s_data[0][i];
				if (out_z[ko] >= _s_z[snz - 1][i]) {
					if (intrp_method == 1)
						p_data[ko][i] = _s_data[snz - 1][i];
					else
						p_data[ko][i] = below_value;
				}
			}
		}
		return p_data;
	}

	/**
	 * Find the minimum value of the array.
	 * 
	 * @param a
	 *            1D array of floats
	 * @return min
	 */

	public static float getMin(float[] a) {

		// An empty array returns Float.MAX_VALUE, and any NaN in the array makes the result NaN.
		float mVal = Float.MAX_VALUE;

		for (int i = 0; i < a.length; i++)
			mVal = Math.min(a[i], mVal);

		return mVal;
	}

	/**
	 * Find the maximum value of the array.
	 * 
	 * @param a
	 *            1D array of floats
	 * @return max
	 */

	public static float getMax(float[] a) {

		// An empty array returns -Float.MAX_VALUE, and any NaN in the array makes the result NaN.
		float mVal = -Float.MAX_VALUE;

		for (int i = 0; i < a.length; i++)
			mVal = Math.max(a[i], mVal);

		return mVal;
	}

	/**
	 * Find the average value of the array.
	 * 
	 * @param a
	 *            1D array of floats
	 * @return average
	 */

	public static float getAverage(float[] a) {

		float mAverageVal = 0;
		// Null or empty input gives NaN.
		if (a == null)
			return Float.NaN;
		if (a.length == 0)
			return Float.NaN;

		for (int i = 0; i < a.length; i++)
			mAverageVal += a[i];
		mAverageVal = mAverageVal / (a.length);
		return mAverageVal;
	}

	/**
	 * Performs log interpolation in the vertical of a field onto a set of new
	 * levels.
	 * 
	 * @param _d_in
	 *            array of input data to be interpolated (along one vertical
	 *            profile).
	 * @param _z_in
	 *            array of input "heights" (e.g., sigma) that the data is
	 *            defined on.
	 * @param _z_out
	 *            array of output "heights" (e.g., pressure) to be interpolated
	 *            onto.
	 * @return an array of interpolated data at the desired output levels.
	 */

	public static float[] logInterp(float[] _d_in, float[] _z_in, float[] _z_out) {
		int len_input = _z_in.length;
		int len_output = _z_out.length;

		float[] _d_out = new float[len_output];
		int ko = 0;

		// Each output level takes the first interval (z_in[ki-1], z_in[ki]] that contains it, so
		// z_in must be ascending. A NaN output level fails every test and stays 0.
		for (ko = 0; ko < len_output; ko++) {
			boolean interp = false;
			for (int ki = 1; ki < len_input; ki++) {
				if (interp)
					break;

				if (_z_out[ko] > _z_in[ki - 1] && _z_out[ko] <= _z_in[ki]) {
					interp = true;
					_d_out[ko] = (float) MetocUtils.logInterp(_z_out[ko],
							_z_in[ki - 1], _z_in[ki], _d_in[ki - 1], _d_in[ki]);
				}
			}
			// Below or at the bottom level the value is held at d_in[0]. Above the top it is
			// extrapolated from the top two levels, which needs at least two input levels.
			if (!interp) {
				if (_z_out[ko] <= _z_in[0])
					_d_out[ko] = _d_in[0];
				if (_z_out[ko] > _z_in[len_input - 1])
					_d_out[ko] = (float) MetocUtils.logInterp(_z_out[ko],
							_z_in[len_input - 2], _z_in[len_input - 1],
							_d_in[len_input - 2], _d_in[len_input - 1]);
			}
		}
		return _d_out;
	}

	/**
	 * Performs linear interpolation in the vertical of a scalar field onto a
	 * set of new levels.
	 * 
	 * @param _d_in
	 *            array of input data to be interpolated
	 * @param _z_in
	 *            array of input heights (e.g., geometric) that the data is
	 *            defined on.
	 * @param _z_out
	 *            array of output heights (e.g., pressure) to be interpolated
	 *            onto.
	 * @return an array of interpolated data at the desired output levels.
	 */

	public static float[] linearInterp(float[] _d_in, float[] _z_in,
			float[] _z_out) {
		int len_input = _z_in.length;
		int len_output = _z_out.length;

		float[] _d_out = new float[len_output];
		int ko = 0;

		for (ko = 0; ko < len_output; ko++) {
			boolean interp = false;
			for (int ki = 1; ki < len_input; ki++) {
				if (interp)
					break;

				if (_z_out[ko] > _z_in[ki - 1] && _z_out[ko] <= _z_in[ki]) {
					interp = true;
					_d_out[ko] = (float) MetocUtils.linearInterp(_z_out[ko],
							_z_in[ki - 1], _z_in[ki], _d_in[ki - 1], _d_in[ki]);
				}
			}
			// Unlike the log version, a level below the bottom is extrapolated from the first two
			// levels, not held constant.
			if (!interp) {
				if (_z_out[ko] <= _z_in[0])
					_d_out[ko] = (float) MetocUtils.linearInterp(_z_out[ko],
							_z_in[0], _z_in[1], _d_in[0], _d_in[1]);
				if (_z_out[ko] > _z_in[len_input - 1])
					_d_out[ko] = (float) MetocUtils.linearInterp(_z_out[ko],
							_z_in[len_input - 2], _z_in[len_input - 1],
							_d_in[len_input - 2], _d_in[len_input - 1]);
			}
		}
		return _d_out;
	}

	/**
	 * Regrids a set of data from sigma z levels to height levels.
	 * 
	 * @param _s_data
	 *            an array of sigma level data.
	 * @param _s_z
	 *            an array of sigma level "heights" (e.g., sigma).
	 * @param _z_out
	 *            an array of output levels to be interpolated onto (in model
	 *            above ground).
	 * @return an array of data interpolated onto the output levels.
	 */
	public static float[][] sigmazToZ(float[][] _s_data, float[][] _s_z,
			float[] _z_out, int intrp_method, float below_value) {
		int snz = _s_data.length;
		int ndata = _s_data[0].length;
		int out_nz = _z_out.length;
		int ki = 0, ko = 0;

		float[][] z_data = new float[out_nz][ndata];

		float[] indata = new float[snz];
		float[] inz = new float[snz];
		float[] outdata = new float[out_nz];

		for (int i = 0; i < ndata; i++) {
			// subset one vertical column;
			for (ki = 0; ki < snz; ki++) {
				// level 0 is the top: load bottom-first for linearInterp.
				indata[ki] = _s_data[snz - 1 - ki][i];
				inz[ki] = _s_z[snz - 1 - ki][i];
			}
			outdata = linearInterp(indata, inz, _z_out);
			for (ko = 0; ko < out_nz; ko++) {
				z_data[ko][i] = outdata[ko];

				// The comparisons here run the other way from sigmazToP. At or above the first
				// level the first level's data is used. At or below the last level the last
				// level's data or below_value is used, with the second test winning.
				if (_z_out[ko] >= _s_z[0][i])
					z_data[ko][i] = _s_data[0][i];
				if (_z_out[ko] <= _s_z[snz - 1][i]) {
					if (intrp_method == 1)
						z_data[ko][i] = _s_data[snz - 1][i];
					else
						z_data[ko][i] = below_value;
				}
			}
		}
		return z_data;
	}

	/**
	 * Destaggers a U field by one dimension. Linearly interpolates U field from
	 * u grid to theta grid. Note if n=1 returns the element values of input
	 * array back.
	 * 
	 * @param u
	 *            an array of staggered u values.
	 * @param m
	 *            first dimension of original.
	 * @param n
	 *            second dimension of original.
	 * @return an array of destaggered values.
	 */
	public static float[] deStaggerU(float[] u, int m, int n) {

		int i, j, k, im;
		float[] ds = new float[u.length];

		k = 0;
		for (i = 0; i < n; i++) {
			// Row i holds u[i*m .. i*m+m-1]. Example with m=4: [1,3,5,7] becomes [1,2,4,5], since
			// the last point copies u[im+m-2]. Entries of u past n*m stay 0.
			im = i * m;
			for (j = 1; j < (m - 1); j++) {
				k = im + j;
				ds[k] = 0.5f * (u[k - 1] + u[k]);
			}
			ds[im] = u[im];
			ds[im + m - 1] = u[im + m - 2];
		}

		return ds;
	}

	/**
	 * Destaggers a V field by one dimension. Linearly interpolates V field from
	 * v grid to theta grid. Note if n=1 returns the element values of input
	 * array back.
	 * 
	 * @param v
	 *            an array of staggered v values.
	 * @param m
	 *            first dimension of original.
	 * @param n
	 *            second dimension of original.
	 * @return an array of destaggered values.
	 */
	public static float[] deStaggerV(float[] v, int m, int n) {

		int i, j;
		float[] ds = new float[v.length];
		float[][] worker1 = new float[n][m];
		float[][] worker2 = new float[n][m];

		/* convert input column order into nested rows. */
		for (i = 0; i < n; i++) {
			for (j = 0; j < m; j++) {
				worker1[i][j] = v[i * m + j];
			}
		}

		// Rows are averaged with the row before, like deStaggerU along columns. The edge rows are
		// copied from worker1, not worker2, so these two loops can run in either order.
		for (i = 1; i < n - 1; i++) {
			for (j = 0; j < m; j++) {
				worker2[i][j] = 0.5f * (worker1[i - 1][j] + worker1[i][j]);
			}
		}
		for (j = 0; j < m; j++) {
			worker2[0][j] = worker1[0][j];
			worker2[n - 1][j] = worker1[Math.max(n - 2, 0)][j];
		}

		/* convert nested rows back into column order for output. */
		for (i = 0; i < n; i++) {
			for (j = 0; j < m; j++) {
				ds[i * m + j] = worker2[i][j];
			}
		}

		return ds;
	}

	/**
	 * Computes 2d lat/lons from the "i","j" grid indices. The "grid indices"
	 * here are a contiguous count over the entire grid, not like a typically
	 * 2d set of indices over nx and ny.
	 * 
	 * @param ptype
	 *            a code integer that specifies the map projection used.
	 * @param rlat
	 *            the latitude of the first grid point "i,j"=1,1 indices.
	 * @param rlon
	 *            the longitude of first grid point "i,j"=1,1 indices.
	 * @param iref
	 *            reference "i" index for the rlat and rlon (typically 1?).
	 * @param jref
	 *            reference "j" index for the rlat and rlon (typically 1?).
	 * @param stdlt1
	 *            standard latitude number 1 for this map projection/coordinate
	 *            scheme.
	 * @param stdlt2
	 *            standard latitude number 2 for this map projection/coordinate
	 *            scheme.
	 * @param stdlon
	 *            standard longitude for this map projection/coordinate scheme.
	 * @param delx
	 *            the delta "x" size of grid in map projection units (i.e., when
	 *            grid is rendered into same size boxes on x side).
	 * @param dely
	 *            the delta "y" size of grid in map projection units.
	 * @param grdi
	 *            grid i index.
	 * @param grdj
	 *            grid j index.
	 * @return an 2 by n array, where n is the number of (i,j) pairs passed in
	 *          and the [0,:] array refers to the latitudes and the [1,:] are
	 *          the longitudes.
	 * @throws ArithmeticException
	 *             exception with the message of what is wrong with the inputs.
	 */

	public static float[][] ij2ll(int ptype, float rlat, float rlon,
			float iref, float jref, float stdlt1, float stdlt2, float stdlon,
			float delx, float dely, float grdi[], float grdj[])
			throws ArithmeticException {

		// check valid projection type.
		if (!(ptype >= 1 && ptype <= 5)) {
			throw new ArithmeticException(
					"ij2ll does not support this projection: " + ptype);
		}

		/* try to get all of the constants on the same scale */
		double pi = 4.0 * Math.atan(1.0);
		double pi2 = 0.5 * pi;
		double pi4 = 0.25 * pi;
		double d2r = pi / 180.0;
		double r2d = 180.0 / pi;

		/* for the earth in meters. */
		double radius = 6371229.;
		// This is about 111199 m per degree of arc. For ptype 4, delx = 11119.9 gives a spacing of
		// 0.1 degree.
		double onedeg = radius * 2.0 * pi / 360.0;

		/* returning lat/lon pairs. */
		int len = grdi.length;
		float latlons[][] = new float[2][len];

		/*
		 * various branches for each of the projection themes.
		 */

		// Mercator
		if (ptype == 1) {

			double deg = Math.abs(stdlt1) * d2r;
			double con1 = Math.cos(deg);
			double con2 = radius * con1;
			deg = rlat * 0.5 * d2r;
			double rih = con2 * Math.log(Math.tan(pi4 + deg));
			double r;

			for (int i = 0; i < len; i++) {
				r = rih + (grdj[i] - jref) * dely;
				// This inverts the Mercator y = R cos(stdlt1) ln tan(pi/4 + lat/2).
				deg = 2.0 * Math.atan(Math.exp(r / con2)) - pi2;
				latlons[0][i] = (float) (deg * r2d);

				latlons[1][i] = rlon + (float) ((grdi[i] - iref) * r2d * delx / con2);
				// do some additional fixes for degrees E and W.
				if (latlons[1][i] > 360.f)
					latlons[1][i] = latlons[1][i] - 360.f;
				if (latlons[1][i] < 0.f)
					latlons[1][i] = latlons[1][i] + 360.f;
			}
		}

		// Lambert conformal (2) and polar stereographic (3)
		else if (ptype == 2 || ptype == 3) {

			double gcon;
			// For ptype 2 the cone constant is the tangent form when both standard latitudes are
			// equal, otherwise the secant form. Polar stereographic uses 1.
			if (ptype == 2) {
				if (stdlt1 == stdlt2) {
					gcon = Math.sin(Math.abs(stdlt1) * d2r);
				} else {
					gcon = (Math.log(Math.sin((90.0 - Math.abs(stdlt1)) * d2r)) - Math
							.log(Math.sin((90.0 - Math.abs(stdlt2)) * d2r)))
							/ (Math.log(Math.tan((90.0 - Math.abs(stdlt1)) * 0.5
									* d2r)) - Math.log(Math.tan((90.0 - Math
									.abs(stdlt2)) * 0.5 * d2r)));
				}
			} else {
				gcon = 1.0;
			}
			double ogcon = 1.0 / gcon;
			// ihem is the sign of stdlt1. A stdlt1 of 0 gives 0/0 = NaN, which the int cast turns
			// into 0.
			int ihem = (int) (Math.abs(stdlt1) / stdlt1);
			double deg = (90.0 - Math.abs(stdlt1)) * d2r;
			double cn2 = radius * Math.sin(deg) / gcon;
			deg = deg * 0.5;
			double cn3 = Math.tan(deg);
			deg = (90.0 - Math.abs(rlat)) * 0.5 * d2r;
			double cn4 = Math.tan(deg);
			double rih = cn2 * Math.pow(cn4 / cn3, gcon);
			deg = (rlon - stdlon) * d2r * gcon;
			double xih = rih * Math.sin(deg);
			double yih = -(rih) * Math.cos(deg) * ihem;

			double x, y, rr, xx, yy, angle;

			for (int i = 0; i < len; i++) {
				x = xih + (grdi[i] - iref) * delx;
				y = yih + (grdj[i] - jref) * dely;
				rr = Math.sqrt(x * x + y * y);
				deg = pi2 - 2.0 * Math.atan(cn3 * Math.pow(rr / cn2, ogcon));
				latlons[0][i] = (float) (deg * r2d * ihem);

				xx = x;
				yy = -y * ihem;
				// On the axis the angle is fixed at -90 or 90 degrees, so a point with xx = 0 and
				// yy = 0 gets -90.
				if (yy == 0.0) {
					if (xx <= 0.0) {
						angle = -90.0;
					} else {
						angle = 90.0;
					}
				} else {
					deg = Math.atan2(xx, yy);
					angle = deg * r2d;
				}
				latlons[1][i] = (float) (stdlon + angle * ogcon);
				// do some additional fixes for degrees E and W.
				if (latlons[1][i] > 360.f)
					latlons[1][i] = latlons[1][i] - 360.f;
				if (latlons[1][i] < 0.f)
					latlons[1][i] = latlons[1][i] + 360.f;
			}

		}

		// Lat/Lon Grid
		else if (ptype == 4) {

			// ptype 4 uses delx for both directions and ignores dely. ptype 5 uses each
			// separately.
			double cn2 = delx / onedeg;
			for (int i = 0; i < len; i++) {
				latlons[0][i] = rlat + (grdj[i] - jref) * (float) cn2;
				latlons[1][i] = rlon + (grdi[i] - iref) * (float) cn2;
				// do some additional fixes for degrees E and W.
				if (latlons[1][i] > 360.f)
					latlons[1][i] = latlons[1][i] - 360.f;
				if (latlons[1][i] < 0.f)
					latlons[1][i] = latlons[1][i] + 360.f;
			}
		}

		// Lat/Lon Grid with separate x and y spacing
		else if (ptype == 5) {
			double cny = dely / onedeg;
			double cnx = delx / onedeg;
			for (int i = 0; i < len; i++) {
				latlons[0][i] = ((grdj[i] - jref) * (float) cny) + rlat;
				latlons[1][i] = ((grdi[i] - iref) * (float) cnx) + rlon;
				// do some additional fixes for degrees E and W.
				if (latlons[1][i] > 360.f)
					latlons[1][i] = latlons[1][i] - 360.f;
				if (latlons[1][i] < 0.f)
					latlons[1][i] = latlons[1][i] + 360.f;
			}

		}

		return latlons;
	}

	/**
	 * Computes out = a * in + b for a real in, real number a, and real number
	 * b. Somewhat silly, but can be handy in some ingesting (code as
	 * documentation).
	 * 
	 * @param in
	 *            an real array of input values.
	 * @param a
	 *            a real multiplier number.
	 * @param b
	 *            a real addend number.
	 * @return a real array of output values.
	 */
	public static float[] conversion(float[] in, float a, float b) {
		int len = in.length;
		float[] out = new float[len];

		for (int i = 0; i < len; i++) {
			// Example: in=300, a=1, b=-273.15 gives 26.85.
			out[i] = a * in[i] + b;
		}
		return out;
	}

	/**
	 * Computes ground wetness by scaling soil moisture values by 1/20.
	 * 
	 * @param soilmoist
	 *            an array of soil moisture values in units of kg m^-2.
	 * @return an array of ground wetness values.
	 */
	public static float[] getGWetness(float[] soilmoist) {

		float[] gwet = new float[soilmoist.length];

		for (int i = 0; i < soilmoist.length; i++) {
			// Example: 20 kg m^-2 gives 1.0.
			gwet[i] = (soilmoist[i]) / 20.f;
		}

		return gwet;
	}

	/**
	 * Smoother/filter for 9-point stencil.
	 *
	 * @param z
	 *            incoming grid.
	 * @param ydim
	 *            incoming grid y-dimension.
	 * @param xdim
	 *            incoming grid x-dimension (terrain, or other static field).
	 * @param nfpass
	 *            number of filter passes.
	 * @param smooth
	 *            flag to smooth if true, sharpen if false.
	 * @return a 2d array of x,y values of z the filter has been run.
	 */
	public static float[][] filter9(float[][] z, int ydim, int xdim,
			int nfpass, boolean smooth) {

		float[][] out = new float[ydim][xdim];
		float[][] tmp = new float[ydim][xdim];
		int np = 0;

		// With no passes the input array itself is returned, not a copy, so changes to the result
		// change z.
		if (nfpass <= 0)
			return z;

		// A weight of 0.25 smooths. The negative weight sharpens.
		float s1 = 0.25f;
		if (!smooth)
			s1 = -s1;

		// Each pass filters along x, then along y, on interior points; edge rows and columns
		// keep their values.
		for (int j = 0; j < ydim; j++)
			System.arraycopy(z[j], 0, out[j], 0, xdim);
		int lenx = xdim - 1;
		int leny = ydim - 1;
		for (np = 0; np < nfpass; np++) {
			for (int j = 0; j < ydim; j++) {
				for (int i = 1; i < lenx; i++) {
					tmp[j][i] = out[j][i] + s1 * (out[j][i - 1] + out[j][i + 1] - 2.f
							* out[j][i]);
				}
			}

			for (int j = 1; j < leny; j++) {
				for (int i = 1; i < lenx; i++)
					out[j][i] = tmp[j][i] + s1 * (tmp[j - 1][i] + tmp[j + 1][i] - 2.f
							* tmp[j][i]);
			}
		}

		return out;
	}

	/**
	 * Converts 2D NxM array to 1D column ordered array.
	 * 
	 * @param z2d
	 *            a 2d array.
	 * @param ydim
	 *            dimension 1 of 2d array.
	 * @param xdim
	 *            dimension 2 of 2d array.
	 * @return a 1D array converted from the 2d array.
	 */
	public static float[] to1D(float[][] z2d, int ydim, int xdim) {

		int i, j, k;

		float[] z1d = new float[ydim * xdim];

		for (j = 0; j < ydim; j++) {
			for (i = 0; i < xdim; i++) {
				// z2d is indexed [i][j], so z2d needs xdim rows of at least ydim entries. Example:
				// xdim=3, z2d[2][1] goes to k=5.
				k = j * xdim + i;
				z1d[k] = z2d[i][j];
			}
		}
		return z1d;
	}

	/**
	 * Converts 1D column ordered array to a 2D array.
	 * 
	 * @param z1d
	 *            a 1D array.
	 * @param ydim
	 *            dimension 1 of 2d array.
	 * @param xdim
	 *            dimension 2 of 2d array.
	 * @return a 2d array converted from the 1D.
	 */
	public static float[][] to2D(float[] z1d, int ydim, int xdim) {

		int i, j, k;

		float[][] z2d = new float[xdim][ydim];

		// A length mismatch returns null rather than throwing, so callers must check for null.
		if (z1d.length != (xdim * ydim)) {
			System.out.println("Cannot convert");
			return null;
		}

		for (j = 0; j < ydim; j++) {
			for (i = 0; i < xdim; i++) {
				k = j * xdim + i;
				z2d[i][j] = z1d[k];
			}
		}
		return z2d;
	}

	/**
	 * Performs a pressure level to pressure level regridding.
	 * 
	 * @param val
	 *            a 2D array of data values at the current source pressure
	 *            levels.
	 * @param press
	 *            a 2D array of pressure levels for the current source grid.
	 * @param po
	 *            an array of destination pressures to interpolate onto.
	 * @param ps
	 *            the pressure at the surface.
	 * @param surfval
	 *            the values at the surface. If null the lowest model level is
	 *            used below the model surface.
	 * @return a 2d array of the regridded data.
	 */
	public static float[][] p2p(float[][] val, float[][] press, float[] po,
			float[] ps, float[] surfval) {

		int np, k;

		int nz = val.length; // vert levels of grid, input val
		int nz_out = po.length; // number of destination levels to go to.
		int nz_in = press.length; // vertical levels of grid, input
		int nlvls = nz_in + 1; // account for addition of ps/surfval.

		int ndata = press[0].length; // horizontal extent of grid

		// local, single column scratch for regridding.
		float[] tmp = new float[nlvls];
		float[] ptmp = new float[nlvls];
		float[] potmp = new float[nz_out];
		float[] vtmp = new float[nz_out];

		// local temporary output array of regrid data.
		float[][] outv = new float[nz_out][ndata];

		// do grid point (column) loop.
		for (np = 0; np < ndata; ++np) {

			if (_LOGGER.isDebugEnabled())
				_LOGGER.debug("#p2p: *** DOING COLUMN " + np);

			// load up the column input data and pressures. use pressure as
			// proxy
			// for height all data to order from "bottom up".
			for (k = 0; k < nz_in; ++k) {

				// invert vertical and assign to temp working
				tmp[k] = val[nz - 1 - k][np];
				ptmp[k] = press[nz - 1 - k][np];

				if (_LOGGER.isDebugEnabled() && np == 0)
					_LOGGER.debug("#p2p: reverse val/pi: tmp[" + k + "]="
							+ tmp[k] + ", ptmp[" + k + "]=" + ptmp[k]);
			}
			// The surface goes in the extra last slot as the highest pressure. Output levels
			// between the lowest model level and ps then interpolate toward it instead of
			// extrapolating.
			ptmp[nz_in] = ps[np];
			if (_LOGGER.isDebugEnabled() && np == 0)
				_LOGGER.debug("#p2p: set ptmp[nz_in=" + nz_in + "]= ps[0]= "
						+ ptmp[nz_in]);
			if (surfval != null) {
				tmp[nz_in] = surfval[np];
				if (_LOGGER.isDebugEnabled() && np == 0)
					_LOGGER.debug("#p2p: set tmp[nz_in=" + nz_in
							+ "]= surfaceVal[i]= " + tmp[nz_in]);
			} else {
				// this is a bit dangerous sine may have no real surface below
				// data
				tmp[nz_in] = tmp[nz_in - 1];
				if (_LOGGER.isDebugEnabled() && np == 0)
					_LOGGER.debug("#p2p: set tmp[nz_in=" + nz_in
							+ "]= lowest model level = " + tmp[nz_in]);
			}

			// create out pressure profile to interp to scratch
			for (k = 0; k < nz_out; ++k) {
				// po is reversed for the same ascending order, so po must fall with index. The
				// last loop reverses back, so outv[k] matches po[k].
				potmp[k] = po[nz_out - 1 - k];

				if (_LOGGER.isDebugEnabled() && np == 0)
					_LOGGER.debug("#p2p: reverse potmp[" + k + "]= "
							+ potmp[k]);
			}

			// This is still a bit like interpolating on alt. Perhaps
			// a form of hypsometric formula for a regridded standard field
			// (hgt,pres) would work as well for regridding.

			if (_LOGGER.isDebugEnabled() && np == 0)
				_LOGGER.debug("#p2p: call logInterp now");

			// get log interp out pressures.
			vtmp = logInterp(tmp, ptmp, potmp);

			// Below lowest model level:
			for (k = 0; k < nz_out; ++k) {

				// The pressure profile is ascending, so k - 1 is the next lower pressure, already
				// settled. Without surface values, each level below ground copies it, and the copy
				// carries down the column. Level 0 keeps its interpolated value.
				if (potmp[k] > ps[np]) {
					// if a below sfc value is given, use it:
					if (surfval != null)
						vtmp[k] = surfval[np];
					else
						// otherwise set to just below lowest model level.
						if (k > 0)
							vtmp[k] = vtmp[k - 1];
				}
			}

			// put the resulting and sorted top-down regridded data back in the
			// output.
			for (k = 0; k < nz_out; ++k) {
				outv[k][np] = vtmp[nz_out - 1 - k];
			}

		}
		return outv;
	}

	/**
	 * Regrids a field from a vertical grid coordinate (such as height) to
	 * another vertical grid coordinate.
	 * 
	 * @param val
	 *            a real array of data values at the current source grid levels.
	 * @param zi
	 *            a real array of vertical coordinate values for the current
	 *            source grid.
	 * @param zo
	 *            a real array of vertical coordinate to interpolate onto.
	 * @param z_s
	 *            a real array of the current source grid vertical levels of the
	 *            surface.
	 * @param valz_s
	 *            the value of the field to fill in at the "surface". If null
	 *            then the lowest model level is used to extrapolate from.
	 * @return a 2d array of the regridded data.
	 */
	public static float[][] z2z(float[][] val, float[][] zi, float[] zo,
			float[] z_s, float[] valz_s) {

		int k;

		int nz_out = zo.length; // output levels.
		int nz_in = zi.length; // input levels.
		int nlvls = nz_in + 1; // input + surf levels.
		int ndata = zi[0].length; // horizontal extent.

		// local, single column scratch for the regridding.
		float[] data = new float[nlvls];
		float[] z = new float[nlvls];
		float[] dout = new float[nz_out];

		// local temporary output array of regrid data.
		float ret[][] = new float[nz_out][ndata];

		// counters.
		int i;

		// do grid point loop.
		for (i = 0; i < ndata; ++i) {

			// load up the input data. Single column of incoming stuff for
			// interpolation, and comes in as lowest to top.
			for (k = 1; k <= nz_in; ++k) {
				data[k] = val[k - 1][i];
				z[k] = zi[k - 1][i];
			}

			// if we do not specific surface level fill in here (height)
			if (z_s == null)
				z[0] = 0.0f;
			else
				z[0] = z_s[i];

			// if we do not specific surface level fill in here (height)
			// use the lowest level.
			if (valz_s != null)
				data[0] = valz_s[i];
			else
				data[0] = val[0][i];

			// do the interpolation.
			dout = linearInterp(data, z, zo);

			// fill this stuff into the returned (non-temp) data.
			for (k = 0; k < nz_out; ++k) {
				ret[k][i] = dout[k];
			}
		}
		return ret;
	}

	/**
	 * Computes the map scale factor at every grid point for polar
	 * stereographic and mercator projections; other projections are filled
	 * with -999.
	 */
	public static float[] getMapFactor(IGeomGrid geomGrid) throws Exception {
		String projection = geomGrid.getProjection();
		int rowcol = geomGrid.getRows() * geomGrid.getCols();
		float stdLat = geomGrid.getParm1();
		float[] mapFactor = new float[rowcol];

		// Compute the latitudes (assume first column
		// is first record and number_of_records = rows*cols)
		List<ILatLonPoint> llp = geomGrid.computePoints();

		// lats is filled in the order computePoints returns, so that order must match the grid's
		// record order.
		if (llp.size() != rowcol) {
			throw new Exception(
					"The number of latitudes does not agree with the number of rows/cols");
		}

		float[] lats = new float[rowcol];
		int count = 0;
		for (ILatLonPoint ll : llp) {
			lats[count++] = ll.getLatitude();
		}

		double DEGRAD = 0.017453292519943295;
		double HSF = -1; // assume South Pole
		// A stdLat of exactly 0 counts as the north hemisphere.
		if (stdLat >= 0) {
			HSF = 1; // assume North Pole
		}

		// The match is exact and case-sensitive. A null projection matches nothing and gets -999.
		if (StringUtils.equals(projection, "polar_stereo")) {
			double scale = 1.0 + (HSF * Math.sin(DEGRAD * stdLat));
			for (int i = 0; i < lats.length; i++) {
				// The point opposite the pole is clamped to 89.9 degrees, because 1 + HSF sin(lat)
				// reaches 0 there. Example: stdLat=60, lat=90 gives (1 + 0.866) / 2 = 0.933. At
				// lat=60 the factor is 1.
				if (HSF == 1 && lats[i] < -89.9) {
					mapFactor[i] = (float) (scale / (1.0 + (HSF * Math.sin(DEGRAD * -89.9))));
				} else if (HSF == -1 && lats[i] > 89.9) {
					mapFactor[i] = (float) (scale / (1.0 + (HSF * Math.sin(DEGRAD * 89.9))));
				} else {
					mapFactor[i] = (float) (scale / (1.0 + (HSF * Math.sin(DEGRAD * lats[i]))));
				}
			}
		} else if (StringUtils.equals(projection, "mercator")) {

			double scale = Math.cos(DEGRAD * stdLat);

			for (int i = 0; i < lats.length; i++) {

				// Latitudes beyond plus or minus 89.9 are clamped so cos never reaches 0. Example:
				// stdLat=0, lat=60 gives 1 / 0.5 = 2.
				if (lats[i] > 89.9 || lats[i] < -89.9) {
					mapFactor[i] = (float) (scale / Math.cos(DEGRAD * 89.9));
				} else {
					mapFactor[i] = (float) (scale / Math.cos(DEGRAD * lats[i]));
				}
			}

		} else {
			// Projections other than these two get the -999 fill value.
			Arrays.fill(mapFactor, -999);
		}

		return mapFactor;
	}

}
