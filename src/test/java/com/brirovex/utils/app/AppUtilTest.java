/*
 * Checks AppUtil, the Unity activity, and AppApplication under Robolectric. It covers plugin
 * registration at app and activity level, the forwarding of every lifecycle call to activity
 * plugins, and the static Call methods Unity invokes. Answers are read from return values, from
 * started intents, or from messages logged under the UnityPlayer tag. Tests that change the
 * default Locale rely on restoreLocale to put it back.
 */
package com.brirovex.utils.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brirovex.plugins.base.PluginBaseInActivity;
import com.brirovex.plugins.googlepay.PluginInActivityGooglePay;
import com.brirovex.plugins.googlepay.PluginInAppGooglePay;
import com.brirovex.plugins.nopay.PluginInActivityNoPay;
import com.brirovex.plugins.nopay.PluginInAppNoPay;
import com.brirovex.utils.common.ExchangePropUtilBase;
import com.brirovex.utils.common.PackageUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    /**
     * Must match the manifest's package, since the package info is looked up by this name.
     */
    private static final String PACKAGE = "com.brirovex.overkillstrike";
    private final Locale defaultLocale = Locale.getDefault();
    private final AppUtil act = Robolectric.buildActivity(AppUtil.class).setup().get();

    /** The last message sent to Unity's ToolCrossPlatform.method, as JSON. */
    public static JSONObject lastMessage(String method) throws Exception {
        // All matching entries are scanned in log order, so the last one wins. With no match json
        // stays null and the JSONObject constructor throws, failing the test.
        String json = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // The trailing space keeps, for example, "OnPayDone" from matching a longer method
            // name.
            String prefix = "ToolCrossPlatform." + method + " ";
            if (item.msg.startsWith(prefix)) json = item.msg.substring(prefix.length());
        }
        return new JSONObject(json);
    }

    /**
     * Substring match, so text may sit anywhere in a message under that tag.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(text)) return true;
        return false;
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void appStartReachesBothInAppPlugins() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        // Plugin IDs here: "0" is NoPay and "1" is Google Pay, at application level.
        assertEquals(PluginInAppNoPay.class, AppApplication.getPluginMgr().getPluginBy("0").getClass());
        assertEquals(PluginInAppGooglePay.class, AppApplication.getPluginMgr().getPluginBy("1").getClass());
        assertTrue(logged("InAppNoPay", "onAppCreate"));
        assertTrue(logged("InAppGooglePay", "onAppCreate"));
    }

    @Test
    public void lifecycleReachesEveryActivityPlugin() {
        // The activity-level list is ordered NoPay then Google Pay, the same IDs as the
        // application-level plugins.
        assertEquals(PluginInActivityNoPay.class, AppUtil.getPluginMgr().getPlugins().get(0).getClass());
        assertEquals(PluginInActivityGooglePay.class, AppUtil.getPluginMgr().getPlugins().get(1).getClass());
        final List<String> calls = new ArrayList<String>();
        // Records every lifecycle call the activity forwards, in order.
        PluginBaseInActivity recorder = new PluginBaseInActivity() {
            public String getSdkID() { return "test"; }
            public String pay(String payID, String backendID, int price, String productDesc, String productName) { return ""; }
            public void onCreate(Activity a, Bundle b) { calls.add("create"); }
            public void onStart(Activity a) { calls.add("start"); }
            public void onResume(Activity a) { calls.add("resume"); }
            public void onPause(Activity a) { calls.add("pause"); }
            public void onStop(Activity a) { calls.add("stop"); }
            public void onRestart(Activity a) { calls.add("restart"); }
            public void onNewIntent(Activity a, Intent i) { calls.add("newIntent"); }
            public void onActivityResult(Activity a, int req, int res, Intent d) { calls.add("result " + req); }
            public void onDestroy(Activity a) { calls.add("destroy"); }
        };
        // The list is shared through the static manager, so an activity built afterwards forwards
        // to the recorder. The finally block keeps it from leaking into other tests.
        AppUtil.getPluginMgr().getPlugins().add(recorder);
        try {
            ActivityController<AppUtil> controller = Robolectric.buildActivity(AppUtil.class).setup();
            // The newest activity becomes the one the manager hands to plugins.
            assertSame(controller.get(), AppUtil.getPluginMgr().getU3DActivity());
            // Restart is followed by a second start, which is why "start" appears twice in the
            // expected list.
            controller.pause().stop().restart().newIntent(new Intent());
            // Request code 7 with null data reaches every plugin. The Google Pay helper ignores it
            // because 7 is not its request code.
            shadowOf(controller.get()).callOnActivityResult(7, Activity.RESULT_OK, null);
            controller.destroy();
        } finally {
            AppUtil.getPluginMgr().getPlugins().remove(recorder);
        }
        assertEquals(List.of("create", "start", "resume", "pause", "stop", "restart", "start", "newIntent",
                "result 7", "destroy"), calls);
    }

    @Test
    public void updateConsentInfoSendsStatus() throws Exception {
        AppUtil.CallUpdateConsentInfo(act, "pub-1234");
        JSONObject json = lastMessage("OnConsentStatusChanged");
        assertTrue(json.getBoolean("IsSuccess"));
        assertEquals("UNKNOWN", json.getString("ConsentStatus"));
        assertEquals("", json.getString("Error"));

        // An empty publisher ID gives IsSuccess false and a non-empty Error, while the status
        // stays UNKNOWN.
        AppUtil.CallUpdateConsentInfo(act, "");
        json = lastMessage("OnConsentStatusChanged");
        assertFalse(json.getBoolean("IsSuccess"));
        assertEquals("UNKNOWN", json.getString("ConsentStatus"));
        assertNotEquals("", json.getString("Error"));
    }

    @Test
    public void isInEeaFollowsLocaleCountry() {
        Locale.setDefault(Locale.GERMANY);
        assertTrue(AppUtil.CallIsInEEA(act));
        Locale.setDefault(Locale.US);
        assertFalse(AppUtil.CallIsInEEA(act));
        // A locale with no country, such as plain "en", counts as in the EEA.
        Locale.setDefault(new Locale("en"));
        assertTrue(AppUtil.CallIsInEEA(act));
    }

    @Test
    public void shareTextStartsChooser() {
        AppUtil.CallShareText(act, "Share with", "My title", "Hello there");
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the ACTION_SEND intent that carries the text and title.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Hello there", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("My title", send.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void idfaIsKeptAcrossCalls() {
        String idfa = AppUtil.CallGetIdfa(act);
        assertFalse(idfa.isEmpty());
        // A second call returns the same value, so the ID is kept rather than made anew.
        assertEquals(idfa, AppUtil.CallGetIdfa(act));
    }

    @Test
    public void langAndCountryFollowDefaultLocale() {
        Locale.setDefault(Locale.FRANCE);
        assertEquals("fr", AppUtil.CallGetLang(act));
        assertEquals("FR", AppUtil.CallGetCountry(act));
    }

    @Test
    public void pkgInfoIsThisApp() {
        assertSame(PackageUtils.getInstance(), AppUtil.CallGetPackageUtils(act));
        // Package name and version come from the app's own manifest as Robolectric loads it.
        assertEquals(PACKAGE, AppUtil.CallGetPkgInfo(act).packageName);
        assertEquals("1.0.3", AppUtil.CallGetPkgInfo(act).versionName);
    }

    @Test
    public void channelIdIsManifestMetaData() {
        assertEquals("1001", AppUtil.CallGetChannelId(act));
        // With the application meta-data removed, the channel ID falls back to "".
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).applicationInfo.metaData = null;
        assertEquals("", AppUtil.CallGetChannelId(act));
    }

    @Test
    public void versionIsManifestVersion() {
        assertEquals("1.0.3", AppUtil.CallGetVersionName(act));
        // The version code is the manifest's integer, 3 for version name 1.0.3.
        assertEquals(3, AppUtil.CallGetVersionCode(act));
    }

    @Test
    public void initAnalyticsStartsFlurrySession() {
        AppUtil.CallInitAnalytics(act, "FLURRY-KEY-1");
        // Only the log under the FlurryAgent tag shows that the key was passed on.
        assertTrue(logged("FlurryAgent", "FLURRY-KEY-1"));
    }

    @Test
    public void exchangeCodeIsOnlyLogged() {
        // Verification only logs the code under its own tag; the test checks nothing else.
        new ExchangePropUtilBase().RunVerifyExchangeCode("CODE-42");
        assertTrue(logged("ExchangePropUtilBase", "CODE-42"));
    }
}
