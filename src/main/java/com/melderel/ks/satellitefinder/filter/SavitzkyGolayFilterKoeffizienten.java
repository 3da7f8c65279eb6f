/*
 * Holds a fixed table of integer smoothing weights, one row for each grade from 2 to 12. Each row
 * lists grade+1 coefficients from the center outward, plus a divisor that scales them.
 * GlaettungFilter reads row grade-2 and mirrors it across its window.
 */
package com.melderel.ks.satellitefinder.filter;

import java.util.Arrays;

public class SavitzkyGolayFilterKoeffizienten {

    public static class SGKoefizient{
        /**
         * Both are Integer, but the filter casts divisor to float before dividing, so the weights
         * are not cut down by integer division.
         */
        public Integer divisor;
        public Integer[] coefficients;

        public SGKoefizient(Integer grade, Integer d, Integer[] c){
            this.divisor = d;
            this.coefficients = c;
        }
    }

    /**
     * Row order must follow grade, because the filter indexes by grade-2. Each toArray size
     * matches its list length, so a row holds exactly grade+1 coefficients.
     */
    public static SGKoefizient[] Values = new SGKoefizient[]{

            new SGKoefizient(         2,         35, Arrays.asList( 17, 12,-3).toArray(new Integer[3])),
            new SGKoefizient(         3,         21, Arrays.asList(  7,  6, 3,-2).toArray(new Integer[4])),
            new SGKoefizient(         4,        231, Arrays.asList( 59, 54,39,14,-21).toArray(new Integer[5])),
            new SGKoefizient(         5,        429, Arrays.asList( 89, 84,69,44,9,-36).toArray(new Integer[6])),
            new SGKoefizient(         6,        143, Arrays.asList( 25, 24,21,16,9,0,-11).toArray(new Integer[7])),
            new SGKoefizient(         7,       1105, Arrays.asList(167,162,147,122,87,42,-13,-78).toArray(new Integer[8])),
            new SGKoefizient(         8,        323, Arrays.asList( 43, 42,39,34,27,18,7,-6,-21).toArray(new Integer[9])),
            new SGKoefizient(         9,       2261, Arrays.asList(269, 264,249,224,189,144,89,24,-51,-136).toArray(new Integer[10])),
            new SGKoefizient(        10,       3059, Arrays.asList(329, 324,309, 284 ,249,204,149,84,9,-76,-171).toArray(new Integer[11])),
            new SGKoefizient(        11,        805, Arrays.asList(79, 78,75,70,63,54,43,30,15,-2,-21,-42).toArray(new Integer[12])),
            new SGKoefizient(        12,       5175, Arrays.asList(467, 462, 447, 422, 387, 342, 287, 222, 147, 62, -33, -138, -253).toArray(new Integer[13]))
    };
}
