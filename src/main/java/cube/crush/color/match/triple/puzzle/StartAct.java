/*
 * Launcher screen that opens GameAct without animation once initialisation ends, whether it
 * succeeded or failed.
 */
package cube.crush.color.match.triple.puzzle;

import com.common.common.UserApp;
import com.common.game.LauncherAct;

public class StartAct extends LauncherAct {

    @Override
    public void initSuccess() {
        UserApp.startActivityNoAnima(StartAct.this , GameAct.class ,true ,null);
    }

    @Override
    public void initFail() {
        // After a failure this screen may already be closing, so the launch is skipped.
        if(isFinishing()) {
            return;
        }
        UserApp.startActivityNoAnima(StartAct.this , GameAct.class ,true ,null);
    }
}
