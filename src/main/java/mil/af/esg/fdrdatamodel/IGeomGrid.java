package mil.af.esg.fdrdatamodel;

import java.util.List;

/**
 * Geometry of a grid, handed in by the library's caller (see MetocUtils.getMapFactor).
 */
public interface IGeomGrid {

	/** @return projection name, e.g. "polar_stereo" or "mercator" */
	String getProjection();

	/** @return number of rows */
	int getRows();

	/** @return number of columns */
	int getCols();

	/** @return first projection parameter, the standard latitude in degrees */
	float getParm1();

	/** @return the latitude/longitude of every grid point, in record order */
	List<ILatLonPoint> computePoints();
}
