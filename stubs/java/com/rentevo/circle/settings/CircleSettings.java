/* Stand-in for the Circle platform's settings: the maker's Flurry key is not known here, so it is empty. */
package com.rentevo.circle.settings;

public class CircleSettings {
    public static String getFlurryApiKey() {
        return "";
    }
}
