/*
 * Called with the form's outcome; the boolean alone carries the answer.
 */
package com.common.route.privacy;

/**
 * Hears the user's answer on the UMP consent form.
 */
public interface UmpResultListener {
    void onUmpResult(boolean consented);
}
