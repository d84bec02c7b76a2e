package mil.af.esg.fdrdatamodel;

/**
 * A point of a grid given by latitude and longitude.
 */
public interface ILatLonPoint {

	/** @return latitude in degrees north */
	float getLatitude();
}
