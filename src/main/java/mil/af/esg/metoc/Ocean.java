/*
 * Gives per-point ocean fields from matching arrays: water temperature masked by a land flag, and
 * a sea-state class from wind speed.
 */
package mil.af.esg.metoc;

public class Ocean {

	public static float[] getWaterTemp(float[] ts , float[] land ) {
		int len = ts.length;
		float[] wtrt = new float[len];
		for (int i=0; i<len; i++) {
			// Only a land value of exactly 0 counts as water. Every other value gets -999.
			if (land[i] == 0f) wtrt[i] = ts[i];  // water
			else wtrt[i] = -999f; // land
		}
		return wtrt;	}


	public static float getSeaState(float wdsp , float landsea ) {
		float seas;

		// Any positive land value gives -1. Other points are classed by wind speed with inclusive
		// upper bounds, for example 5.4 gives 2 and 5.5 gives 3.
		if(landsea > 0.0)        seas = -1.0f;
		else if(wdsp <= 1.5)  seas = 0.0f;
		else if(wdsp <= 3.3)  seas = 1.0f;
		else if(wdsp <= 5.4)  seas = 2.0f;
		else if(wdsp <= 7.9)  seas = 3.0f;
		else if(wdsp <= 10.7)  seas = 4.0f;
		else if(wdsp <= 13.8)  seas = 5.0f;
		else if(wdsp <= 24.4)  seas = 6.0f;
		else if(wdsp <= 28.4)  seas = 7.0f;
		else if(wdsp <= 32.6)  seas = 8.0f;
		else                 seas = 9.0f;

		return seas;

	}

	public static float[] getSeaState(float[] wdsp, float[] landsea ) {
		float[] seas = new float[wdsp.length];
		for (int i=0; i<wdsp.length; i++) seas[i] = getSeaState(wdsp[i], landsea[i]);
		return seas;
	}

}
