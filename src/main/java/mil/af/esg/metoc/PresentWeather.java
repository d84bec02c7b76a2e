package mil.af.esg.metoc;

import mil.af.esg.termmapping.PresentWxUnit;

/** 
 * Description: Computes present weather from thunder, precipitation type,
 * fog, haze and total cloud cover.
               
 * INTENT(IN):
 * thunder
 * PrecipType
 * fog
 * haze
 * totCloud
 * INTENT(OUT):
 * present weather code
 */
public class PresentWeather {
    /**
     * Determines Present Weather using a given list of variables
     *
     * @param thunder
     * @param PrecipType
     * @param fog
     * @param haze
     * @param totCloud
     * @return present weather type
     */
    public static int getPresentWeather(float thunder, float PrecipType, float fog, float haze, float totCloud) throws Exception {
        // Priority is thunder, then precipitation type, then fog, then haze, then cloud cover; the
        // first that applies decides.
        PresentWxUnit.codes weatherCode = null;
        if (thunder > 0.0f) {
            weatherCode = PresentWxUnit.codes.tsra;
        } else if (PrecipType != 0.0f) {

            // A PrecipType other than these five codes leaves weatherCode null, so the ordinal
            // call below throws NullPointerException.
            if (PrecipType == -2.0f) {
                weatherCode = PresentWxUnit.codes.shra;
            } else if (PrecipType == -1.0f) {
                weatherCode = PresentWxUnit.codes.ral;
            } else if (PrecipType == 1.0f) {
                weatherCode = PresentWxUnit.codes.slt;
            } else if (PrecipType == 2.0f) {
                weatherCode = PresentWxUnit.codes.frza;
            } else if (PrecipType == 3.0f) {
                weatherCode = PresentWxUnit.codes.sn;
            }
        } else if ((fog > 0.0f)) {
            weatherCode = PresentWxUnit.codes.fg;
        } else if ((haze > 0.0f)) {
             weatherCode = PresentWxUnit.codes.mist;
        } else {
            // handle sky cover, given in octas
            if (totCloud > 8.0f)  {
                throw new Exception("totalCloud="+totCloud+"\nInvalid cloud data, cloud unit must be octas");
            } else if (totCloud > 7.0f)  {
                weatherCode = PresentWxUnit.codes.ovc;
            } else if (totCloud > 4.0f)  {
                weatherCode = PresentWxUnit.codes.bkn;
            } else if (totCloud > 2.0f)  {
                weatherCode = PresentWxUnit.codes.sct;
            } else if (totCloud > 0.0f)  {
                weatherCode = PresentWxUnit.codes.few;
            } else {
                weatherCode = PresentWxUnit.codes.skc;
            }
        }
        // The result is the enum position, so reordering PresentWxUnit.codes changes every
        // returned value.
        return weatherCode.ordinal();
    }
        
    
}
