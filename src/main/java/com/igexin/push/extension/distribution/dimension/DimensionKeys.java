/*
 * Builds string keys by joining a shared root prefix, a branch prefix for each group and a numeric
 * suffix, with the keys grouped into two nested interfaces. Every field is implicitly public
 * static final, and since each part is a string literal, each key is a compile-time constant.
 */
package com.igexin.push.extension.distribution.dimension;

public interface DimensionKeys {

    interface Dimension1Keys {

        /**
         * Every key in this group begins with this value, "dim-2-1-".
         */
        String branch1Prefix = rootPrefix + "1-";

        String key1_1_1_1 = branch1Prefix + "1-1";
        String key1_1_1_3 = branch1Prefix + "1-3";
        String key1_1_1_4 = branch1Prefix + "1-4";

        String key1_2_1_1 = branch1Prefix + "2-1";
        String key1_2_1_3 = branch1Prefix + "2-3";
        String key1_2_1_4 = branch1Prefix + "2-4";

        String key1_3_1_1 = branch1Prefix + "3-1";

        String key1_4_1_1 = branch1Prefix + "4-1";

        String key1_5_1_1 = branch1Prefix + "5-1";

        String key1_6_1_1 = branch1Prefix + "6-1";
        /**
         * Example: "dim-2-1-" plus "6-2" gives "dim-2-1-6-2".
         */
        String key1_6_1_2 = branch1Prefix + "6-2";
        String key1_6_1_3 = branch1Prefix + "6-3";
        String key1_6_1_4 = branch1Prefix + "6-4";

        String key1_7_1_1 = branch1Prefix + "7-1";

        String key1_8_1_1 = branch1Prefix + "8-1";

        String key1_9_1_1 = branch1Prefix + "9-1";

        String key1_10_1_1 = branch1Prefix + "10-1";

        String key1_11_1_1 = branch1Prefix + "11-1";

        String key1_12_1_1 = branch1Prefix + "12-1";

        String key1_13_1_1 = branch1Prefix + "13-1";

        String key1_14_1_1 = branch1Prefix + "14-1";

        String key1_15_1_1 = branch1Prefix + "15-1";

        String key1_16_1_1 = branch1Prefix + "16-1";
        String key1_16_1_2 = branch1Prefix + "16-2";

        String key1_17_1 = branch1Prefix + "17-1";
        String key1_17_2 = branch1Prefix + "17-2";

        String key1_18_1 = branch1Prefix + "18-1";
        String key1_18_2 = branch1Prefix + "18-2";
        String key1_18_3 = branch1Prefix + "18-3";

        String key1_19_1 = branch1Prefix + "19-1";

        String key1_20_1 = branch1Prefix + "20-1";

        String key1_21_1 = branch1Prefix + "21-1";
        String key1_21_2 = branch1Prefix + "21-2";

        String key1_22_1 = branch1Prefix + "22-1";
    }

    interface Dimension2Keys {

        /**
         * Gives "dim-2-2-", so no key here can equal a Dimension1Keys key, which all begin
         * "dim-2-1-".
         */
        String branch2Prefix = rootPrefix + "2-";

        String key2_1_1_1 = branch2Prefix + "1-1";

        String key2_2_1_1 = branch2Prefix + "2-1";

        String key2_3_1_1 = branch2Prefix + "3-1";
    }

    /**
     * Nested interfaces can use this constant by its simple name even though it is declared after
     * them, and its value is inlined where it is used.
     */
    String rootPrefix = "dim-2-";
}
