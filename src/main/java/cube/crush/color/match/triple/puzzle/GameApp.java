/*
 * Application class that installs MultiDex right after the base context is attached, and on
 * creation logs, calls DexBridge.appClassOnCreateBefore, then reaches the parent onCreate through
 * a static helper and a private method.
 */
package cube.crush.color.match.triple.puzzle;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class GameApp extends com.common.game.unity.GameApp {

    public static void safedk_GameApp_onCreate_994284d6fd86c99e6bd859597e1875ac(GameApp p0) {
        p0.super$onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 加载Dex2方法数超过的问题
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcube/crush/color/match/triple/puzzle/GameApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_GameApp_onCreate_994284d6fd86c99e6bd859597e1875ac(this);
    }

    private void super$onCreate() {
        super.onCreate();
    }
}
