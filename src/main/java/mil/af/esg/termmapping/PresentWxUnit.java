package mil.af.esg.termmapping;

/**
 * Present weather codes; PresentWeather returns a code's ordinal.
 */
public class PresentWxUnit {

	public enum codes {
		tsra, shra, ral, slt, frza, sn, fg, mist, ovc, bkn, sct, few, skc
	}
}
