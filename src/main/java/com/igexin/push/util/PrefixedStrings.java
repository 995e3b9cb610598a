/*
 * Holds string constants that are built when each nested class initialises. Each class first sets
 * its base to prefix plus a decoded string, then sets every other field to base plus its own
 * decoded suffix. Primary has 36 such fields and Secondary has 3.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

public final class PrefixedStrings {

    /**
     * Each nested class reads this only once, when that class is first loaded, so an assignment
     * made after that load does not change base or the fields built from it.
     */
    public static String prefix = "";

    /**
     * Static fields initialise in source order, so base must stay above the fields that use it; if
     * it were moved below them, they would start with "null".
     */
    public static final class Primary {
        public static String base = PrefixedStrings.prefix + StringDecoder._se_v1("").intern();

        /**
         * Like every field below, this is public and not final, so it can be reassigned; it is not
         * rebuilt if base changes later.
         */
        public static String one = base + StringDecoder._se_v1("").intern();

        public static String two = base + StringDecoder._se_v1("").intern();

        public static String three = base + StringDecoder._se_v1("").intern();

        public static String four = base + StringDecoder._se_v1("").intern();

        public static String five = base + StringDecoder._se_v1("").intern();

        public static String six = base + StringDecoder._se_v1("").intern();

        public static String seven = base + StringDecoder._se_v1("").intern();

        public static String eight = base + StringDecoder._se_v1("").intern();

        public static String nine = base + StringDecoder._se_v1("").intern();

        public static String ten = base + StringDecoder._se_v1("").intern();

        public static String eleven = base + StringDecoder._se_v1("").intern();

        public static String twelve = base + StringDecoder._se_v1("").intern();

        public static String thirteen = base + StringDecoder._se_v1("").intern();

        public static String fourteen = base + StringDecoder._se_v1("").intern();

        public static String fifteen = base + StringDecoder._se_v1("").intern();

        public static String sixteen = base + StringDecoder._se_v1("").intern();

        public static String seventeen = base + StringDecoder._se_v1("").intern();

        public static String eighteen = base + StringDecoder._se_v1("").intern();

        public static String nineteen = base + StringDecoder._se_v1("").intern();

        public static String twenty = base + StringDecoder._se_v1("").intern();

        public static String twentyOne = base + StringDecoder._se_v1("").intern();

        public static String twentyTwo = base + StringDecoder._se_v1("").intern();

        public static String twentyThree = base + StringDecoder._se_v1("").intern();

        public static String twentyFour = base + StringDecoder._se_v1("").intern();

        public static String twentyFive = base + StringDecoder._se_v1("").intern();

        public static String twentySix = base + StringDecoder._se_v1("").intern();

        public static String twentySeven = base + StringDecoder._se_v1("").intern();

        public static String twentyEight = base + StringDecoder._se_v1("").intern();

        public static String twentyNine = base + StringDecoder._se_v1("").intern();

        public static String thirty = base + StringDecoder._se_v1("").intern();

        public static String thirtyOne = base + StringDecoder._se_v1("").intern();

        public static String thirtyTwo = base + StringDecoder._se_v1("").intern();

        public static String thirtyThree = base + StringDecoder._se_v1("").intern();

        public static String thirtyFour = base + StringDecoder._se_v1("").intern();

        public static String thirtyFive = base + StringDecoder._se_v1("").intern();

        public static String thirtySix = base + StringDecoder._se_v1("").intern();
    }

    public static final class Secondary {
        /**
         * Secondary initialises separately from Primary, so its base may reflect a different
         * prefix if prefix is changed between the two classes' first use.
         */
        public static String base = PrefixedStrings.prefix + StringDecoder._se_v1("").intern();

        public static String one = base + StringDecoder._se_v1("").intern();

        public static String two = base + StringDecoder._se_v1("").intern();

        public static String three = base + StringDecoder._se_v1("").intern();
    }
}
