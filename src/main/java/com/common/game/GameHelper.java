/*
 * Holds the GDPR-required flag as static state for the whole process; it is false until
 * setGdprRequired is called.
 */
package com.common.game;

/**
 * State that the game reads from the framework.
 */
public class GameHelper {

    /**
     * Whether the device's region requires GDPR consent, as the last consent request answered.
     */
    private static boolean gdprRequired = false;

    public static void setGdprRequired(boolean required) {
        gdprRequired = required;
    }
}
