/*
 * Checks the launch path. The application is GameApp and registered as UserApp's current app.
 * StartAct starts GameAct with no animation and finishes itself, and GameAct hosts a UnityPlayer
 * as its content. A second test covers initFail's guard against opening the game twice.
 */
package cube.crush.color.match.triple.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;

import com.common.common.UserApp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensTheGameScreenAndFinishes() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        assertSame(RuntimeEnvironment.getApplication(), UserApp.curApp());
        // The restored flag is true before the launcher runs and false once it has started the
        // game.
        assertTrue(UserApp.curApp().isRestored());

        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        // The game is started only after the looper runs, so the intent is awaited rather than
        // read at once.
        Intent next = TestSupport.awaitStarted(start);

        assertEquals(GameAct.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertTrue(start.isFinishing());
        assertFalse(UserApp.curApp().isRestored());

        GameAct game = Robolectric.buildActivity(GameAct.class, next).setup().get();
        assertTrue(game.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void initFailOpensTheGameUnlessTheLauncherIsFinishing() {
        // Only created, never set up. initFail still starts GameAct and finishes the activity.
        StartAct notStarted = Robolectric.buildActivity(StartAct.class).get();
        notStarted.initFail();
        assertEquals(GameAct.class.getName(), shadowOf(notStarted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notStarted.isFinishing());

        // The activity is now finishing, so a second call starts nothing.
        notStarted.initFail();
        assertNull(shadowOf(notStarted).getNextStartedActivity());
    }
}
