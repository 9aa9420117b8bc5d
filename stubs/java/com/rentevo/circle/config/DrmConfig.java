/* Stand-in for the Circle platform's key store: the maker's keys are not known here, so each is empty. */
package com.rentevo.circle.config;

public class DrmConfig {
    public static String getCpiAppId() {
        return "";
    }

    public static String getCpiAppKey() {
        return "";
    }

    public static String getCpiUserKey() {
        return "";
    }

    public static String getCpiSecret() {
        return "";
    }

    public static String getFlurryKey() {
        return "";
    }
}
