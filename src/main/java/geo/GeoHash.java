/*
 * Turns a longitude and latitude given as decimal strings into a geohash of the requested length.
 * Each step halves the current longitude or latitude interval and shifts a 1 into a five-bit
 * accumulator when the value lies in the upper half; every fifth bit emits one alphabet character.
 */
package geo;

/**
 * Geohash of a position: longitude and latitude bits interleaved, longitude first, five bits per
 * base-32 character.
 */
public final class GeoHash {

    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";

    private GeoHash() {
    }

    public static String encode(String longitude, String latitude, int precision) {
        // parseDouble throws NumberFormatException for text that is not a number; values outside
        // the ranges are not rejected and just yield all 1 or all 0 bits.
        double lng = Double.parseDouble(longitude);
        double lat = Double.parseDouble(latitude);
        double[] lngRange = {-180, 180};
        double[] latRange = {-90, 90};
        StringBuilder hash = new StringBuilder();
        boolean evenBit = true;
        int bit = 0;
        int ch = 0;
        // The alternation carries across characters, so the second character starts with a
        // latitude bit, and a precision of 0 or less returns an empty string; for (0, 0) the first
        // bits are 1,1,0,0,0 = 24, the character 's'.
        while (hash.length() < precision) {
            double[] range = evenBit ? lngRange : latRange;
            double value = evenBit ? lng : lat;
            double mid = (range[0] + range[1]) / 2;
            ch <<= 1;
            // A value equal to the midpoint goes to the upper half.
            if (value >= mid) {
                ch |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            evenBit = !evenBit;
            if (++bit == 5) {
                hash.append(BASE32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        return hash.toString();
    }
}
