/*
 * Consent flow callback with a requestCode ahead of the result code and text.
 */
package com.common.route.privacy;

public interface NewGDPRDelegate {
    void onComplete(int requestCode, int code, String info);
}
