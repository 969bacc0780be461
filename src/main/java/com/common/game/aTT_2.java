package com.common.game;

import android.app.Activity;
import android.os.Bundle;

import d5.GoogleGdprProvider;

/**
 * The launcher screen's base. It runs the launcher's init (the GDPR consent flow) and then calls
 * initSuccess, or initFail when a step fails.
 */
public abstract class aTT_2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleGdprProvider gdprProvider = new GoogleGdprProvider();
        gdprProvider.init(this);
        gdprProvider.showGDPRInLauncher(this, (requestCode, code, info) -> initSuccess());
    }

    public abstract void initSuccess();

    public abstract void initFail();
}
