/*
 * Keeps a fixed table of integer phone codes in one public static array for other code to look up.
 */
package app.vpn.config;

public final class CountryCodes {
    public static final int[] phoneCodes = new int[]{
            43, 32, 369, 41,
            420, 49, 45, 372,
            1, 34, 358, 33,
            44, 30, 385, 36,
            353, 39, 354, 370,
            371, 377, 373, 356,
            31, 47, 48, 351,
            40, 7, 46, 421,
            378, 380, 3906698,
            355, 376, 381, 375,
            386, 423, 387, 352,
            389, 298};
}
