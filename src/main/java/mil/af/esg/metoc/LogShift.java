/*
 * Maps values onto a shifted natural-log scale and back. The forward pass clamps to the range
 * bounds that are not NaN, shifts minRange to 1 and takes the log, while the inverse pass undoes
 * both; the array overload applies this per element.
 */
package mil.af.esg.metoc;

public class LogShift
{
   public static float getLog( float inVal, float minRange, float maxRange, boolean isForward )
   {
      float useVal = inVal;
      float outVal;
      if ( isForward )
      {
         if ( !Float.isNaN( minRange ) )
            useVal = Math.max( useVal, minRange );
         if ( !Float.isNaN( maxRange ) )
            useVal = Math.min( useVal, maxRange );
         // shift so that minRange maps to log(1) = 0
         if ( !Float.isNaN( minRange ) )
            useVal += (1 - minRange);
         // With minRange 5, input 5 shifts to 1 and logs to 0; without minRange, inputs of zero or
         // below give -Infinity or NaN.
         outVal = (float) Math.log( useVal );
      }
      else
      {
         // No clamping here: exp(0) = 1, minus (1 - 5), gives back 5.
         outVal = (float) Math.exp( useVal );
         if ( !Float.isNaN( minRange ) )
            outVal -= (1 - minRange);
      }
      return outVal;
   }
   public static float[] getLog( float[] inVal, float minRange, float maxRange, boolean isForward )
   {
      float outVal[] = null;
      // A null array yields null, not an empty array.
      if ( inVal != null )
      {
         outVal = new float[inVal.length];
         for ( int i = 0; i < inVal.length; i++ )
            outVal[i] = getLog( inVal[i], minRange, maxRange, isForward );
      }
      return outVal;
   }
}
