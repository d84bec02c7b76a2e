package mil.af.esg.metoc;

/**
 * This class is used to calculate the Richardson number.
 *
 */
public class RichardsonNumber {	
	public static final double _GRAV = 9.80665; // Acceleration of gravity
	public static final double _RD = 287.059673666591; // Gas constant for dry air (J/(kg K)
	public static final double _CPD = 1004.7088578330685; // Specific Heat of Dry Air at Constant Pressure (J/(kg K))
	/**
	 * This value is negative, so subtracting it in the N2 calculation adds about 0.00976 K/m to
	 * the measured gradient.
	 */
	public static final double _GA = -0.00976068830641221; // Dry Adiabatic Lapse Rate K/m
	/**
	 * This floor on squared shear keeps the ratio finite when both winds are equal.
	 */
	public static final double MinShear2 = 1e-10; // Zero check for shear calculation
	/**
	 * The level used is the first one more than this many metres above the surface.
	 */
	public static final float MinimumDepth = 300f;
	
	/**
	 * This method is used to get the Richardson number below the BLH,
	 * vector method
	 * @param surface_height -- Height of the surface in m
	 * @param tempZ0 -- Roughness length for especting temperature in m
	 * @param windZ0 -- Roughness length for especting wind in m
	 * @param surface_temp -- Temperature at the surface in K
	 * @param surface_wind_u -- U component of wind at the surface in 
	 * m/s
	 * @param surface_wind_v -- V component of wind at the surface in 
	 * m/s
	 * @param level_height -- Height of the level in m
	 * @param level_temp -- Temperature at the level in K
	 * @param level_wind_u -- U component of wind at the level in 
	 * m/s
	 * @param level_wind_v -- V component of wind at the level in M/s
	 * @return Richardson numbers
	 */
	public static float[] getRichardsonNumber(float[] surface_height, float tempZ0, float windZ0, float[] surface_temp, float[] surface_wind_u,
			float[] surface_wind_v, float[][] level_height, float[][] level_temp, float[][] level_wind_u, float[][] level_wind_v) {

		int hSize = surface_height.length;
		int vSize = level_height.length;		
		
		float[] richardson = new float[hSize];
		
		float threshold;
		float zt0;
		float zw0;
		int kRi = 0;
		
		boolean reversed = false;
		// Levels may be stored from top to bottom
		if ( vSize > 1 && level_height[0][0] > level_height[1][0] ) {
			reversed = true;
		}
		
		// Loop over the horizontal first
		for (int i = 0; i < hSize; i++) {

			// Loop over the vertical to get the level of Richardson calculation
			threshold = surface_height[i] + MinimumDepth;
			// If no level clears the threshold, kRi ends on the level just below the top, and the
			// topmost level is never picked. With a single level, kRi stays 0.
			kRi = 0;
			for (int iV = 0; iV < (vSize - 1); iV++) {

				// Walk the levels from the bottom up
				if ( reversed ) {
					kRi = (vSize - 1) - iV;
				}
				else {
					kRi = iV;
				}
				
				if (level_height[kRi][i] > threshold) {
					break;
				}
			}

			// Roughness lengths are added to the surface height so they share a datum with
			// level_height.
			zt0 = surface_height[i] + tempZ0;
			zw0 = surface_height[i] + windZ0;
			
			richardson[i] = CalculateRichardsonNumber(surface_temp[i], level_temp[kRi][i], surface_wind_u[i], level_wind_u[kRi][i], surface_wind_v[i], level_wind_v[kRi][i], zt0, zw0, level_height[kRi][i]);

		}

		return richardson;
	}			
		
	/**
	 * This method is used to get the Richardson number below the BLH,
	 * using a single level per point
	 * @param tempZ0 -- Roughness length for especting temperature in m
	 * @param windZ0 -- Roughness length for especting wind in m
	 * @param surface_temp -- Temperature at the surface in K
	 * @param surface_wind_u -- U component of wind at the surface in 
	 * m/s
	 * @param surface_wind_v -- V component of wind at the surface in 
	 * m/s
	 * @param level_height -- Height of the level in m
	 * @param level_temp -- Temperature at the level in K
	 * @param level_wind_u -- U component of wind at the level in 
	 * m/s
	 * @param level_wind_v -- V component of wind at the level in M/s
	 * @return Richardson numbers
	 */
	public static float[] getRichardsonNumber(float tempZ0, float windZ0, float[] surface_temp, float[] surface_wind_u, float[] surface_wind_v,
			float[] level_height, float[] level_temp, float[] level_wind_u, float[] level_wind_v) {

		int hSize = surface_temp.length;

		float[] richardson = new float[hSize];

		// Loop over the horizontal first
		for (int i = 0; i < hSize; i++) {

			// Here the roughness lengths are used directly as the lower heights, so level_height
			// must be measured from the ground.
			richardson[i] = CalculateRichardsonNumber(surface_temp[i], level_temp[i], surface_wind_u[i], level_wind_u[i], surface_wind_v[i], level_wind_v[i], tempZ0, windZ0, level_height[i]);
		}

		return richardson;
	}	
	
	/**
	 * Bulk Richardson number between the surface and a level: squared
	 * Brunt-Vaisala frequency divided by squared wind shear.
	 */
	public static float CalculateRichardsonNumber(float t0, float tK, float u0, float uK, float v0, float vK, float zt0, float zw0, float zK) {

		// Squared shear is (du²+dv²)/dz². For example, du=3, dv=4 and dz=100 m give 25/10000 =
		// 0.0025 s⁻².
		double shear2 = Math.max(MinShear2, (Math.pow(uK - u0, 2.0) + Math.pow(vK - v0, 2.0))
				/ Math.pow(zK - zw0, 2.0));
		// N2 is g/Tmean * (dT/dz + 0.00976). For t0=288, tK=285 and dz=300 m: -0.01+0.00976 =
		// -0.00024, times 9.80665/286.5, gives about -8.2e-6. If zK equals zt0 this divides by
		// zero.
		float N2 = (float) (_GRAV / (0.5 * (t0 + tK)) * ((tK - t0) / (zK - zt0) - _GA));
		// shear2 is always positive, so the sign of the result follows N2; a negative value means
		// an unstable layer.
		return (float) (N2 / (shear2));

	}
	
}
