/*
 * Implements the GDPR provider on one of two paths chosen by useUmpSdk: the UMP helper, or a
 * custom consent flow built on GDPRHelper and GdprStateManager. On the custom path,
 * showGDPRInLauncher requests consent info and then shows page one or the style-2 dialog, while
 * showGDPRInApp goes straight to page three. Pages run as Runnable tasks on the UI thread. Their
 * button listeners call back through the static accessors here to store choices, clear
 * showingDialog and report a result code to launcherDelegate or appDelegate. The GDPR_Control
 * online value and the UMP decision are cached in fields once loaded.
 */
package d5;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.common.common.OnlineConfigHelper;
import com.common.common.UserApp;
import com.common.common.statistic.StatisticsHelper;
import com.common.common.utils.LogHelper;
import com.common.common.utils.TypeHelper;
import com.common.game.GameHelper;
import com.common.gdpr.ui.customAlert.DialogConfig;
import com.common.route.privacy.GDPRDelegate;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.GDPRHelper;
import com.google.ads.consent.UmpHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import privacy.PrivacyPolicyHelper;
import web.WebPageHelper;

/**
 * 谷歌的GDPR方案
 */
public class GoogleGdprProvider implements GDPRProvider {

    /**
     * 全局上下文
     */
    private WeakReference<Context> contextRef;
    /**
     * 应用API的当前请求码
     */
    private int requestCode = 0;

    /**
     * 在应用内请求的回调句柄
     */
    private NewGDPRDelegate appDelegate;
    /**
     * 是否正在显示GDPR弹窗
     */
    private boolean showingDialog = false;

    /**
     * gdpr 弹窗类型
     */
    private String requestType;

    /**
     * 在线下发的 GDPR_Control 配置
     */
    private GdprControlConfig gdprConfig;

    /**
     * 启动页请求的回调句柄
     */
    private NewGDPRDelegate launcherDelegate;

    /**
     * ump sdk 配置的值
     */
    private int umpConfigValue = -1;

    /**
     * 是否配置了 admob 的 appId
     */
    private boolean hasAdsAppId = true;


    /**
     * Parsed form of the GDPR_Control online value: loadGdprConfig fills it from exactly four
     * underscore-separated parts in field order, and each flag is compared as a string.
     */
    static class GdprControlConfig {
        public String switchFlag; //开关，“0”：不开启GDPR弹框
        public String pageStyle; //弹窗样式，“2”是样式2
        public String policyFlag; //隐私政策单独显示标志，“1”时直接打开隐私政策
        public String themeColor; //隐私弹窗的主题颜色，色值类型 #123456

        public GdprControlConfig(String switchFlag, String pageStyle, String policyFlag, String themeColor) {
            this.switchFlag = switchFlag;
            this.pageStyle = pageStyle;
            this.policyFlag = policyFlag;
            this.themeColor = themeColor;
        }
    }

    /**
     * The static accessors let the page tasks and listeners in this package reach the private
     * state and methods; this setter returns the value it stores.
     */
    public static boolean setShowingDialog(GoogleGdprProvider provider, boolean showing) {
        provider.showingDialog = showing;
        return showing;
    }

    /**
     * 打开公司的隐私政策链接
     */
    public static void openUrl(Activity activity, String company, String link, String policyUrl) {
        // A null or finishing activity drops the request silently.
        if (activity != null && !activity.isFinishing()) {
            WebPageHelper.open(activity, link, company);
        }
    }

    public static int getRequestCode(GoogleGdprProvider provider) {
        return provider.requestCode;
    }

    public static Context getContextOf(GoogleGdprProvider provider) {
        return provider.getContext();
    }

    public static NewGDPRDelegate getAppDelegate(GoogleGdprProvider provider) {
        return provider.appDelegate;
    }

    public static NewGDPRDelegate getLauncherDelegate(GoogleGdprProvider provider) {
        return provider.launcherDelegate;
    }

    /**
     * Each forwarder posts a page to the UI thread of the given context, so that context must be
     * an Activity.
     */
    public static void callShowPageTwo(GoogleGdprProvider provider, Context context) {
        provider.showPageTwo(context);
    }

    public static void callShowPageThree(GoogleGdprProvider provider, Context context, String privacy, boolean inApp) {
        provider.showPageThree(context, privacy, inApp);
    }

    public static void callOpenPrivacyPolicy(GoogleGdprProvider provider, Context context) {
        provider.openPrivacyPolicy(context);
    }

    /**
     * 验证颜色是否合理
     */
    private String resolveThemeColor() {
        // Only #RRGGBB or #RGB hex is accepted, e.g. "#1A2B3C" or "#ABC"; "#12345", an empty value
        // or a missing config all fall back to this default.
        String defaultColor = "#4159EB";
        if (gdprConfig != null) {
            String color = gdprConfig.themeColor;
            if (!TextUtils.isEmpty(color) && color.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$")) {
                LogHelper.log("GDPRProvider", "【GDPR_Control】color颜色生效，使用在线主题颜色 " + color);
                return color;
            } else {
                LogHelper.log("GDPRProvider", "【GDPR_Control】【bad】color颜色值格式有问题， 有问题的颜色 " + color);
            }
        }
        return defaultColor;
    }

    /**
     * 说明页弹窗
     * 进入页面显示
     */
    private void showPageOne(Context context) {
        // Set before posting, so isShowingGDPRDialog is already true before the dialog appears;
        // the page listeners clear it when a choice is saved.
        showingDialog = true;
        ((Activity) context).runOnUiThread(new ShowPageOneTask(this, context));
    }


    /**
     * 信息页弹窗
     * 从第1页点击的 MORE，或者从第3页返回时显示
     */
    private void showPageTwo(Context context) {
        ((Activity) context).runOnUiThread(new ShowPageTwoTask(this, context));
    }

    /**
     * 选项页弹窗
     */
    private void showPageThree(final Context context, final String privacy, boolean inApp) {
        ((Activity) context).runOnUiThread(new ShowPageThreeTask(this, inApp, context, privacy));
    }

    /**
     * 打开隐私协议页面
     */
    private void openPrivacyPolicy(Context context) {
        // Used in place of any dialog when GDPR_Control's policy flag is "1".
        PrivacyPolicyHelper.gotoPrivacyPolicyStatic((Activity) context);
    }


    /**
     * 设置 gdpr 配置
     */
    private void loadGdprConfig() {
        // Parsing happens only while nothing is cached, so a missing or malformed value is fetched
        // again on the next call, while a good one is kept for the life of this provider.
        if (gdprConfig == null) {
            String gdprStatus = TypeHelper.toStringDef(OnlineConfigHelper.getOnlineConfigParams("GDPR_Control"), null);
            LogHelper.log("GDPRProvider", "【GDPR_Control】【RemoteConfig】" + gdprStatus);
            if (!TextUtils.isEmpty(gdprStatus)) {
                // Example: "1_2_0_#123456" gives switch "1", page style "2", policy flag "0" and
                // color "#123456". Three or five parts are rejected, and so is "1_2_0_", because
                // split drops the trailing empty part and leaves three.
                String[] split = gdprStatus.split("_");
                if (split.length == 4) {
                    gdprConfig = new GdprControlConfig(
                            split[0],
                            split[1],
                            split[2],
                            split[3]
                    );
                    //设置主题颜色
                    DialogConfig.themeColor = resolveThemeColor();
                } else {
                    LogHelper.log("GDPRProvider", "【bad】【GDPR_Control】wrong format.");
                }
            } else {
                LogHelper.log("GDPRProvider", "【NO】【GDPR_Control】 config.");

            }
        }
    }

    /**
     * 获取context
     *
     * @return context
     */
    private Context getContext() {
        // Once a reference exists it is returned as is, even if cleared, so a collected context
        // yields null. Without init, the application context of the current app is used instead.
        if (contextRef != null) {
            return contextRef.get();
        }
        contextRef = new WeakReference<>(UserApp.curApp().getApplicationContext());
        return contextRef.get();
    }

    /**
     * 读取本地 json 配置
     *
     * @return 字符串类型的 json对象
     * @throws IOException 异常
     */
    public String readGdprJson() throws IOException {
        // Lines are joined with no separator, which does not change the JSON. The
        // try-with-resources closes the asset stream even when reading fails, and an IOException,
        // such as a missing GDPR.json, still reaches the caller.
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager = getContext().getAssets();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(assetManager.open("GDPR.json")))) {
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }
        }
        return builder.toString();
    }


    /**
     * 判断是否位于欧盟地区或未知地区
     */
    @Override
    public boolean locationInEeaOrUnknown() {
        LogHelper.log("GDPRProvider", "call locationInEeaOrUnknown method ");
        boolean isEurope = false;
        if (useUmpSdk()) {
            isEurope = UmpHelper.getInstance().isLocationInEur(getContext());
        } else {
            isEurope = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(getContext());
        }
        return isEurope;
    }


    /**
     * GDPR样式2弹框
     */
    private void showConsentDialog(final Context context) {
        // Shown instead of page one when GDPR_Control page style is "2".
        showingDialog = true;
        ((Activity) context).runOnUiThread(new Runnable() { // must on UI thread.
            @Override
            public void run() {
                com.common.gdpr.ui.customAlert.SimpleConsentDialog dialog = new com.common.gdpr.ui.customAlert.SimpleConsentDialog(context, new com.common.gdpr.ui.customAlert.BaseAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public boolean onButtonClick(int which, int button) {
                        // 点击GDPR弹框界面
                        if (button == 1) { // save result.
                            // Only button 1 is acted on, and it grants both permissions at once;
                            // any other button just returns true.
                            consent.GdprStateManager.getInstance().setAllowCollectData(getContext(), true);
                            consent.GdprStateManager.getInstance().setAllowPersonalizedAds(getContext(), true);
                            LogHelper.log("GDPRProvider", "用户保存GDPR设置 Allow Collect Data == true" + ", Allow Ads Personalized == true.");
                            showingDialog = false;
                            GDPRHelper.getInstance().saveLauncherActShowFlag(context);

                            if (launcherDelegate != null) {
                                // 12 is the both-allowed result, the same value
                                // isAlreadyAgreedGDPR compares the stored state with; the request
                                // code slot is 0 on the launcher path.
                                launcherDelegate.onComplete(0, 12, null);
                            }

                            trackGdprEvent("4", "confirmation", "TYPE_ALLOW_BOTH");
                        }
                        return true;
                    }
                });
                dialog.showDialog();

                trackGdprEvent("4", "show", null);
            }
        });
    }


    @Override
    public boolean canCollectDataInEEA(Context context) {
        LogHelper.log("GDPRProvider", "call canCollectDataInEEA method ");
        // On the UMP path the custom state is bypassed and collection is always allowed.
        if (useUmpSdk()) {
            return true;
        } else {
            boolean collectDenied = false;
            // Outside the EEA, collection is allowed whatever the stored state; inside it or an
            // unknown region, state codes 0, 2 and 3 deny it.
            if (locationInEeaOrUnknown()) {
                int gdprState = getGDPRStateCode(context);
                if (gdprState == 0 || gdprState == 2 || gdprState == 3) {
                    collectDenied = true;
                    LogHelper.log("GDPRProvider", "不可进行数据收集初始化");
                }
            }
            return !collectDenied;
        }
    }

    @Override
    public boolean canUsePrivacyDataInEEA(Context context) {
        LogHelper.log("GDPRProvider", "call canUsePrivacyDataInEEA method ");
        if (useUmpSdk()) {
            return true;
        } else {
            boolean canUseData = false;
            if (locationInEeaOrUnknown()) {
                // Inside the EEA or an unknown region the answer comes from
                // GDPRHelper.needInitSDK; elsewhere it is true.
                canUseData = GDPRHelper.getInstance().needInitSDK(context);
            } else {
                canUseData = true;
            }
            return canUseData;
        }
    }

    @Override
    public int getGDPRStateCode(Context context) {
        LogHelper.log("GDPRProvider", "call getGDPRStateCode method ");
        if (useUmpSdk()) {
            // On the UMP path -1 is returned, which matches none of the codes 0, 2, 3 or 12 that
            // callers compare against.
            return -1;
        } else {
            return consent.GdprStateManager.getInstance().getStateCode(context);
        }
    }


    /**
     * requestType holds the flow started last, FROM_LAUNCHER or FROM_APP_INNER, and is null before
     * either runs. type and agreeResult are added only when non-null.
     */
    public void trackGdprEvent(String page, String type, String agreeResult) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("requestType", requestType);
        if (type != null) {
            params.put("type", type);
        }
        if (agreeResult != null) {
            params.put("agreeResult", agreeResult);
        }
        StatisticsHelper.reportEvent("new_gdpr_dialog", params, 1);
    }

    @Override
    public void init(Context context) {
        // A weak reference does not keep the context alive.
        this.contextRef = new WeakReference<>(context);
        LogHelper.log("GDPRProvider", "call init method");
    }

    @Override
    public boolean isAllowShowPersonalAds(Context context) {
        LogHelper.log("GDPRProvider", "call isAllowShowPersonalAds method ");
        if (useUmpSdk()) {
            return UmpHelper.getInstance().getUserConsent(context);
        } else {
            return GDPRHelper.getInstance().isAllowShowPersonalAds(context);
        }
    }

    @Override
    public boolean isAlreadyAgreedGDPR() {
        LogHelper.log("GDPRProvider", "call isAlreadyAgreedGDPR method ");
        // Reads the stored state on both paths, even on UMP, where getGDPRStateCode would return
        // -1.
        return consent.GdprStateManager.getInstance().getStateCode(getContext()) == 12;
    }

    @Override
    public boolean isSatisfiedGDPREngagement() {
        LogHelper.log("GDPRProvider", "call isSatisfiedGDPREngagement method ");
        // True when either permission is missing, so it is false on the UMP path, where both
        // checks return true.
        return !canCollectDataInEEA(getContext()) || !canUsePrivacyDataInEEA(getContext());
    }

    @Override
    public boolean isShowingGDPRDialog() {
        LogHelper.log("GDPRProvider", "call isShowingGDPRDialog method ");
        // Set only when page one or the style-2 dialog is shown, and cleared when any page saves a
        // choice.
        return showingDialog;
    }


    @Override
    public void setUmpResultListener(UmpResultListener umpResultListener) {
        // Forwarded to the UMP helper only; nothing in the custom flow here reads it.
        UmpHelper.getInstance().setUmpResultListener(umpResultListener);
    }

    @Override
    public void showGDPRInApp(final Context context, final int requestCode, String privacy, NewGDPRDelegate delegate) {
        if (useUmpSdk()) {
            UmpHelper.getInstance().showPrivacyOptionsForm(context);
        } else {
            LogHelper.log("GDPRProvider", "call showGDPRInApp method ");
            LogHelper.log("GDPRProvider", "即将开始展示GDPR弹框");
            // The config is loaded first so that a policy flag of "1" opens the policy page
            // instead of any dialog.
            loadGdprConfig();
            if (gdprConfig != null && gdprConfig.policyFlag.equals("1")) {
                openPrivacyPolicy(context);
            } else {
                // Outside the EEA nothing is shown and the delegate is not called.
                if (locationInEeaOrUnknown()) {
                    requestType = "FROM_APP_INNER";

                    // Stored before the page is posted, because PageThreeDialogListener reads both
                    // back to report its result with this request code.
                    this.requestCode = requestCode;
                    appDelegate = delegate;

                    showPageThree(context, privacy, true);
                } else {
                    LogHelper.log("GDPRProvider", "未在GDPR限制区域，不弹框");
                }
            }
        }
    }

    @Override
    public void showGDPRInLauncher(final Context context, final NewGDPRDelegate delegate) {
        LogHelper.log("GDPRProvider", "call showGDPRInLauncher method ");
        // A null context is answered at once with code 0, before either path is chosen.
        if (context == null) {
            if (delegate != null) {
                delegate.onComplete(0, 0, "Context 为空");
            }
            return;
        }
        if (useUmpSdk()) {
            UmpHelper.getInstance().showGDPRInLauncher(context, delegate);
        } else {
            requestType = "FROM_LAUNCHER";

            // When no request is needed, the delegate gets code 1 at once. Otherwise a network
            // connection is required, and without one the delegate gets code 0.
            boolean needRequestGdpr = GDPRHelper.getInstance().needRequestGDPRInfo(context);
            if (needRequestGdpr) {

                if (com.common.common.net.NetworkHelper.isConnected(context)) { // net connected.
                    LogHelper.log("GDPRProvider", "开始请求GDPR");

                    GDPRDelegate mDelegate = new GDPRDelegate() {
                        @Override
                        public void onComplete(int code, String info) {
                            // Code 2 means the consent request placed the user in the EEA or an
                            // unknown region; the game-wide flag is set from it before the dialog
                            // condition is checked.
                            GameHelper.setGdprRequired(code == 2);
                            if (code == 2) { // 需要弹框的状态码.
                                //如果该地区需要弹出GDPR，检测弹框条件
                                if (consent.GdprStateManager.getInstance().isDialogConditionMet(context)) {
                                    // The config is loaded only when a dialog could be shown, so
                                    // its switch and page style flags can suppress or restyle that
                                    // dialog.
                                    loadGdprConfig();

                                    //使用 gdpr 配置
                                    if (gdprConfig != null && gdprConfig.switchFlag.equals("0")) { //开关关闭，不显示GDPR弹框
                                        // Switch "0" suppresses the dialog and reports code 0, the
                                        // same code a failed request gives.
                                        LogHelper.log("GDPRProvider", "【GDPR_Control】switch开关生效，不开启GDPR弹框");
                                        if (delegate != null) {
                                            delegate.onComplete(0, 0, "【GDPR_Control】switch开关生效，不开启GDPR弹框");
                                        }
                                        return;
                                    } else if (gdprConfig != null && gdprConfig.pageStyle.equals("2")) { //直接进入样式2弹框
                                        LogHelper.log("GDPRProvider", "【GDPR_Control】page开关生效，进入GDPR样式2弹框");
                                        showConsentDialog(context);
                                    } else {
                                        showPageOne(context);
                                    }
                                    // When a dialog is shown the delegate is not called here; the
                                    // page listeners report the user's choice later through
                                    // launcherDelegate.
                                    return;
                                } else { //不满足弹框条件，需要把 code 置为默认
                                    LogHelper.log("GDPRProvider", "不满足NewGDPR 弹窗条件，重置请求状态为0");
                                    // An unmet condition lowers the region result to 0, which is
                                    // then forwarded. Codes 1 and 0 from the request pass through
                                    // unchanged.
                                    code = 0;
                                }
                            }
                            if (delegate != null) {
                                delegate.onComplete(0, code, info);
                            }
                        }
                    };
                    requestConsentInfo(context, mDelegate);
                } else {
                    if (delegate != null) {
                        LogHelper.log("GDPRProvider", "网络连接失败，状态码 " + 0);
                        delegate.onComplete(0, 0, "网络连接失败");
                    }
                }
            } else { //NO need to Initialize GDPR Info.
                if (delegate != null) {

                    // Both branches only pick a log line; the delegate gets code 1 either way.
                    if (consent.GdprStateManager.getInstance().isDialogConditionMet(context)) {
                        LogHelper.log("GDPRProvider", "不需要初始化GDPR，地址不在欧盟区域");
                    } else {
                        LogHelper.log("GDPRProvider", "不需要初始化GDPR，已经初始化过GDPR");
                    }

                    delegate.onComplete(0, 1, "不需要初始化GDPR，直接返回.");
                }
            }

            // Kept after the request starts so the page listeners can fetch it through
            // getLauncherDelegate; the null-context return and the UMP path leave it unchanged.
            launcherDelegate = delegate;
        }
    }

    /**
     * 请求谷歌GDPR 信息
     *
     * @param context  上下文
     * @param delegate 结果回调
     */
    private void requestConsentInfo(final Context context, final GDPRDelegate delegate) {
        // 非欧盟地区不弹窗，返回状态码 1
        final Activity myActivity = (Activity) context;
        // The publisher ID is cut from this app ID string and sent as the only entry of the
        // publisher ID array.
        String admobAppId = "ca-app-pub-3940256099942544~3347511713";
        String publisherId = extractPubId(admobAppId);
        String[] publisherIds = {publisherId};
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.requestConsentInfoUpdate(publisherIds, new consent.ConsentUpdateListener() {
            @Override
            public void onUpdated(boolean isInEeaOrUnknown) {
                // Maps the update to the codes showGDPRInLauncher expects: 2 inside the EEA or
                // unknown, 1 outside, and 0 when the activity is finishing or gone. onFailed sends
                // 0 with the error text.
                LogHelper.log("GDPRProvider", "初始GDPR成功，是否为欧盟地区:" + isInEeaOrUnknown);
                if (myActivity != null && !myActivity.isFinishing()) {
                    if (isInEeaOrUnknown) {
                        delegate.onComplete(2, "");
                    } else {
                        if (delegate != null) {
                            delegate.onComplete(1, "非欧盟地区");
                        }
                    }
                } else {
                    if (delegate != null) {
                        delegate.onComplete(0, "Activity 为空");
                    }
                }
            }

            @Override
            public void onFailed(String errorDescription) {
                if (delegate != null) {
                    delegate.onComplete(0, errorDescription);
                }
            }
        });
    }

    /**
     * Returns the text from "pub" up to but not including "~", e.g. "ca-app-pub-123~456" gives
     * "pub-123". If "~" is missing or comes before "pub", the result is empty.
     */
    private static String extractPubId(String pub) {
        String pubId = "";
        int start = pub.indexOf("pub");
        int end = pub.indexOf("~");
        if (start < end) {
            pubId = pub.substring(start, end);
        }
        return pubId;
    }

    /**
     * 是否用 ump sdk
     */
    private boolean useUmpSdk() {
        /**
         * 1.manifest 中必须配置 admob  app_id
         * 2.umpConfig 控制项的值不能为 0
         */
        if (umpConfigValue == -1) {
            // Read on the first call together with the manifest check, then cached; use_ump_gdpr
            // is converted with 1 as its default. UMP is used only when that value is not 0 and an
            // ads app ID is present.
            umpConfigValue = TypeHelper.toIntDef(OnlineConfigHelper.getOnlineConfigParams("use_ump_gdpr"), 1);
            hasAdsAppId = hasAdsAppId(getContext());
        }
        return umpConfigValue != 0 && hasAdsAppId;
    }

    private boolean hasAdsAppId(Context context) {
        // With no context the app ID is assumed present, so the UMP choice then rests on the
        // online value alone.
        if (context == null) {
            return true;
        }
        String admobId = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Reads the ads application ID from the manifest meta-data; any exception during
                // the lookup counts as absent.
                admobId = applicationInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            }
        } catch (Exception e) {
            admobId = "";
        }
        return !TextUtils.isEmpty(admobId);
    }
}
