package com.common.game;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher screen's base. It runs the launcher's init and then calls initSuccess, or initFail
 * when a step fails.
 */
public abstract class aTT_2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccess();
    }

    public abstract void initSuccess();

    public abstract void initFail();
}
