/*
 * Runs GoogleGdprProvider through its two paths. The UMP path is used when use_ump_gdpr is not set
 * to "0" (and in a case with "1"); own pages are used when it is "0". device sets region and
 * online config before each flow. launcherFlow and showGDPRInApp report result codes into codes,
 * and forget wipes three preferences files and codes so the next flow runs as a first one. The
 * dialogs are driven by pressing views by their text. Stored codes, EEA answers and permissions
 * are then read back through fresh providers.
 */
package d5;

import static cube.crush.color.match.triple.puzzle.TestSupport.device;
import static cube.crush.color.match.triple.puzzle.TestSupport.find;
import static cube.crush.color.match.triple.puzzle.TestSupport.press;
import static cube.crush.color.match.triple.puzzle.TestSupport.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.common.gdpr.ui.customAlert.DialogConfig;
import com.google.ads.consent.GDPRHelper;

import cube.crush.color.match.triple.puzzle.GameAct;
import cube.crush.color.match.triple.puzzle.StartAct;
import cube.crush.color.match.triple.puzzle.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GdprTest {
    private final List<Integer> codes = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // The field is static, so it holds for every test and must be set before any dialog is
        // built.
        DialogConfig.themeColor = "#4159EB";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private GoogleGdprProvider provider() {
        GoogleGdprProvider provider = new GoogleGdprProvider();
        provider.init(activity);
        return provider;
    }

    private GoogleGdprProvider launcherFlow() {
        GoogleGdprProvider provider = provider();
        // Only the code is kept; the request code and info are ignored here.
        provider.showGDPRInLauncher(activity, (requestCode, code, info) -> codes.add(code));
        // Idling lets either the dialog or an immediate answer arrive before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return provider;
    }

    private void forget() {
        // Clearing these three files and the codes makes the next launcher flow ask again.
        for (String prefs : new String[]{"gdpr_state", "gdpr_helper", "consent_information"}) {
            activity.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        codes.clear();
    }

    private boolean gameOpened(StartAct start) {
        return TestSupport.awaitStarted(start).getComponent().getClassName().equals(GameAct.class.getName());
    }

    @Test
    public void umpLauncherShowsTheFormInTheEeaAndKeepsTheAnswer() {
        // No use_ump_gdpr value is set, so the UMP form is shown.
        device("DE");
        boolean[] heard = new boolean[1];
        provider().setUmpResultListener(consented -> heard[0] = consented);
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        // The launcher holds the game back while the form is up.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(shownDialog() instanceof AlertDialog);

        press("Consent");
        assertTrue(gameOpened(start));
        assertTrue(heard[0]);
        assertTrue(provider().isAllowShowPersonalAds(activity));
        // Under UMP, the state code stays -1 even after consent.
        assertEquals(-1, provider().getGDPRStateCode(activity));
    }

    @Test
    public void ownPagesLauncherAcceptOnPageOneStoresTheAnswerAndOpensTheGame() {
        // With use_ump_gdpr "0" the own pages are used. The last part of GDPR_Control sets the
        // Accept button color, read back as opaque 0xFF2E7D32.
        device("FR", "use_ump_gdpr", "0", "GDPR_Control", "1_1_0_#2E7D32");
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        assertEquals(0xFF2E7D32, ((ColorDrawable) find("Accept").getBackground()).getColor());
        press("Accept");

        assertTrue(gameOpened(start));
        // Accepting on page one stores 12, the same code as both options allowed.
        assertEquals(12, provider().getGDPRStateCode(activity));
        assertFalse(GDPRHelper.getInstance().needRequestGDPRInfo(activity));
        assertTrue(ShadowLog.getLogsForTag("StatisticsHelper").stream().anyMatch(log ->
                log.msg.contains("page=1") && log.msg.contains("agreeResult=TYPE_ALLOW_BOTH")));

        // Answered once: the next launch goes on at once with 1.
        launcherFlow();
        assertEquals(List.of(1), codes);
    }

    @Test
    public void ownPagesLauncherCodesForEachWayThroughThePages() {
        device("DE", "use_ump_gdpr", "0");
        GoogleGdprProvider provider = launcherFlow();
        assertTrue(provider.isShowingGDPRDialog());
        press("Learn more");
        press("Accept");
        assertEquals(List.of(12), codes);
        assertFalse(provider.isShowingGDPRDialog());

        // Each row is analytics box, personalized-ads box, expected code. Both checked gives 12,
        // analytics only 13, ads only 2, and neither 3.
        int[][] boxesToCode = {{1, 1, 12}, {1, 0, 13}, {0, 1, 2}, {0, 0, 3}};
        for (int[] row : boxesToCode) {
            forget();
            launcherFlow();
            press("Learn more");
            press("Manage options");
            // Back from the options page returns to the page that offers "Manage options".
            press("Back");
            assertNotNull(find("Manage options"));
            press("Manage options");
            ((CheckBox) find("Allow data collection for analytics")).setChecked(row[0] == 1);
            ((CheckBox) find("Allow personalized ads")).setChecked(row[1] == 1);
            press("Save");
            assertEquals(List.of(row[2]), codes);
            assertEquals(row[2], provider().getGDPRStateCode(activity));
        }
    }

    @Test
    public void ownPagesLauncherCodesWithoutPages() {
        device("DE", "use_ump_gdpr", "0");
        GoogleGdprProvider provider = provider();
        // With a null activity, the flow reports 0 and shows nothing.
        provider.showGDPRInLauncher(null, (requestCode, code, info) -> codes.add(code));
        assertEquals(List.of(0), codes);

        forget();
        // A first part of 0 means no pages: the code is 0, and even a null callback shows no
        // dialog.
        device("DE", "GDPR_Control", "0_1_0_#4159EB");
        launcherFlow();
        assertEquals(List.of(0), codes);
        assertNull(shownDialog());
        provider().showGDPRInLauncher(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownDialog());

        forget();
        device("DE", "GDPR_Control", "");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With an empty GDPR_Control and no network, the flow reports 0. The network is put back
        // afterward for the US step.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launcherFlow();
        assertEquals(List.of(0), codes);
        shadowOf(connectivity).setActiveNetworkInfo(network);

        forget();
        // In the US, the flow reports 1 and no further consent request is needed.
        device("US");
        launcherFlow();
        assertEquals(List.of(1), codes);
        assertFalse(GDPRHelper.getInstance().needRequestGDPRInfo(activity));
    }

    @Test
    public void launcherOnAFinishingActivityEndsWithZero() {
        device("DE", "use_ump_gdpr", "0");
        GoogleGdprProvider provider = provider();
        provider.showGDPRInLauncher(activity, (requestCode, code, info) -> codes.add(code));
        // Finishing the activity before the looper runs ends the flow with 0 instead of a dialog.
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0), codes);
    }

    @Test
    public void gdprControlPicksTheStyleTwoDialogAndRejectsBadValues() {
        // A color with no "#" is still read as 0xFF4159EB. The middle part 2 picks the dialog
        // showing gdpr_simple_text.
        device("DE", "use_ump_gdpr", "0", "GDPR_Control", "1_2_0_4159EB");
        GoogleGdprProvider provider = launcherFlow();
        assertEquals(0xFF4159EB, ((ColorDrawable) find("Accept").getBackground()).getColor());
        assertNotNull(find(activity.getString(com.common.gdpr.R.string.gdpr_simple_text)));
        press("Accept");
        assertEquals(List.of(12), codes);
        assertFalse(provider.isShowingGDPRDialog());

        // Three parts (trailing empty part dropped) is no config: page one.
        forget();
        // split drops the trailing empty part, leaving three parts. That is treated as no config,
        // so page one with "Learn more" is shown.
        device("DE", "GDPR_Control", "1_2_0_");
        launcherFlow();
        assertNotNull(find("Learn more"));
    }

    private String shownWebPage() {
        android.app.Dialog page = shownDialog();
        // The web page's WebView is the content's first child. Dismissing the page first lets the
        // next press find the options dialog again.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        page.dismiss();
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void inAppFlowShowsTheOptionsPageFromTheCurrentAnswers() {
        device("DE", "use_ump_gdpr", "0");
        // The options page opens with its boxes set from these stored answers.
        consent.GdprStateManager.getInstance().setAllowCollectData(activity, true);
        consent.GdprStateManager.getInstance().setAllowPersonalizedAds(activity, false);
        GoogleGdprProvider provider = provider();
        // Each result is stored as requestCode times 100 plus code, so 712 means request 7 ended
        // with code 12.
        provider.showGDPRInApp(activity, 7, "Privacy settings", (requestCode, code, info) -> codes.add(requestCode * 100 + code));
        assertNotNull(find("Privacy settings"));
        assertTrue(((CheckBox) find("Allow data collection for analytics")).isChecked());
        assertFalse(((CheckBox) find("Allow personalized ads")).isChecked());

        press("Google");
        assertEquals("https://policies.google.com/privacy", shownWebPage());
        press("Privacy policy");
        assertEquals(activity.getString(com.common.gdpr.R.string.privacy_policy_url), shownWebPage());
        ((CheckBox) find("Allow personalized ads")).setChecked(true);
        press("Save");
        assertEquals(List.of(712), codes);
        assertTrue(provider.isAlreadyAgreedGDPR());

        provider.showGDPRInApp(activity, 8, null, (requestCode, code, info) -> codes.add(requestCode * 100 + code));
        press("Back");
        // Pressing Back on request 8 gives code 4 and closes the dialog.
        assertEquals(List.of(712, 804), codes);
        assertNull(shownDialog());
    }

    @Test
    public void inAppFlowOtherwise() {
        device("US", "use_ump_gdpr", "0");
        launcherFlow();
        provider().showGDPRInApp(activity, 1, null, (requestCode, code, info) -> codes.add(code));
        // In the US on own pages, after a launcher flow, the in-app call shows nothing.
        assertNull(shownDialog());

        // With the third part set to 1, the in-app call opens the privacy policy page instead.
        device("US", "GDPR_Control", "1_1_1_#4159EB");
        provider().showGDPRInApp(activity, 1, null, (requestCode, code, info) -> codes.add(code));
        assertEquals(activity.getString(com.common.gdpr.R.string.privacy_policy_url), shownWebPage());

        // UMP in the US still shows the form in app. Declining tells the listener false, disallows
        // personal ads and reports 1.
        device("US", "use_ump_gdpr", "1");
        boolean[] heard = {true};
        GoogleGdprProvider ump = provider();
        ump.setUmpResultListener(consented -> heard[0] = consented);
        ump.showGDPRInApp(activity, 1, null, (requestCode, code, info) -> codes.add(code));
        press("Do not consent");
        assertFalse(heard[0]);
        assertFalse(ump.isAllowShowPersonalAds(activity));
        assertEquals(List.of(1), codes);
    }

    @Test
    public void consentAnswersOnTheOwnPath() {
        device("DE", "use_ump_gdpr", "0");
        GoogleGdprProvider provider = provider();
        // With no answer yet in DE on own pages, the device counts as EEA or unknown and nothing
        // is allowed.
        assertTrue(provider.locationInEeaOrUnknown());
        assertFalse(provider.canCollectDataInEEA(activity));
        assertFalse(provider.canUsePrivacyDataInEEA(activity));
        assertFalse(provider.isAllowShowPersonalAds(activity));
        assertTrue(provider.isSatisfiedGDPREngagement());

        consent.GdprStateManager.getInstance().setAllowCollectData(activity, true);
        // Allowing only data collection gives 13, matching the table above.
        assertEquals(13, provider.getGDPRStateCode(activity));
        assertTrue(provider.canCollectDataInEEA(activity));
        assertFalse(provider.canUsePrivacyDataInEEA(activity));
        assertFalse(provider.isAlreadyAgreedGDPR());

        consent.GdprStateManager.getInstance().setAllowCollectData(activity, false);
        consent.GdprStateManager.getInstance().setAllowPersonalizedAds(activity, true);
        // Allowing only personalized ads gives 2 and enables personal ads.
        assertEquals(2, provider.getGDPRStateCode(activity));
        assertFalse(provider.canCollectDataInEEA(activity));
        assertTrue(provider.canUsePrivacyDataInEEA(activity));
        assertTrue(provider.isAllowShowPersonalAds(activity));

        // A request that places the device outside the EEA allows everything.
        forget();
        device("US");
        launcherFlow();
        // A provider built earlier sees the new location, because the answer is kept in shared
        // state.
        assertFalse(provider.locationInEeaOrUnknown());
        assertTrue(provider.canCollectDataInEEA(activity));
        assertTrue(provider.canUsePrivacyDataInEEA(activity));
        assertFalse(provider.isSatisfiedGDPREngagement());
        assertFalse(provider.isShowingGDPRDialog());
    }

    @Test
    public void consentAnswersUnderUmp() {
        device("IT");
        GoogleGdprProvider provider = provider();
        assertTrue(provider.locationInEeaOrUnknown());
        // Under UMP in IT, before any answer, collection and privacy data already report true. The
        // state code is -1 and personal ads are off.
        assertTrue(provider.canCollectDataInEEA(activity));
        assertTrue(provider.canUsePrivacyDataInEEA(activity));
        assertEquals(-1, provider.getGDPRStateCode(activity));
        assertFalse(provider.isAllowShowPersonalAds(activity));
        assertFalse(provider.isSatisfiedGDPREngagement());

        device("GB");
        // In GB, the provider reports outside the EEA and allows personal ads.
        assertFalse(provider.locationInEeaOrUnknown());
        assertTrue(provider.isAllowShowPersonalAds(activity));
    }
}
