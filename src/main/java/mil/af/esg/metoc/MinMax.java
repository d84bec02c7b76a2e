/*
 * Works on float arrays: one method finds the smallest and largest values in one pass, and the
 * other finds where a series goes above a threshold, judging the direction of the series from its
 * first two elements.
 */
package mil.af.esg.metoc;

public class MinMax {

    public static float[] getMinMaxNumbers(float[] nums) {
        float[] minMax = new float[2];

        // Both slots start at nums[0], so a one-element array returns that value twice.
        minMax[0] = nums[0];
        minMax[1] = nums[0];

        if (nums.length > 1) {
            for (int i = 1; i < nums.length; i++) {
                if (nums[i] < minMax[0])
                    minMax[0] = nums[i];
                else if (nums[i] > minMax[1])
                    minMax[1] = nums[i];
            }
        }
        return minMax;
    }


    public static int findMinThreshold(float[] nums, float threshold) {
        int foundIndex = -1;
        boolean looking = true;
        boolean isIncreasing = true;


        if (nums == null) return -1;
        if (nums.length == 1) {
            if (nums[0] > threshold)
                return 0;
            else
                return -1;
        }
        // When nums[0] > nums[1], the loop keeps the last index of the first run above the
        // threshold. For example, {5,4,3,1} with threshold 2 gives 2.
        if (nums[0] > nums[1])
            isIncreasing = false;

        for (int i = 0; (i < nums.length) && looking; i++) {
            if (nums[i] > threshold) {
                if (isIncreasing) {
                    looking = false;
                    foundIndex = i;
                } else {
                    foundIndex = i;
                }
            }
            else if (foundIndex > -1)
                looking = false;
        }

        return foundIndex;
    }

}
