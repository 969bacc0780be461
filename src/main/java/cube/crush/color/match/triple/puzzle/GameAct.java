/*
 * Hosts the Unity player: it removes the window title bar before the Unity activity sets up, then
 * queries the shared app object's restored state.
 */
package cube.crush.color.match.triple.puzzle;

import android.os.Bundle;
import android.view.Window;

import com.common.common.UserApp;
import com.unity3d.player.UnityActivity;
import com.unity3d.player.UnityPlayer;

public class GameAct extends UnityActivity {


    public UnityPlayer mUnityPlayer;
    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        UserApp.curApp().isRestored();
    }
}
