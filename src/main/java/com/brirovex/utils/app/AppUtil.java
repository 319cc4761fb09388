/*
 * Bridges a Unity player activity to native Android services. Each lifecycle override calls the
 * superclass first and then forwards the same event to one static plugin manager. Static Call
 * helpers, invoked with the Unity activity, read consent, advertising id, locale, package, channel
 * and version data, mostly falling back to a default when a lookup throws. Consent results return
 * asynchronously to Unity as JSON, and payment is delegated to the plugin manager.
 */
package com.brirovex.utils.app;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.brirovex.plugins.mgr.PluginInActivityMgr;
import com.brirovex.utils.common.PackageUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

//应用Activity
public class AppUtil extends UnityPlayerActivity {

    //标签
    private static String TAG = "AppUtil";

    //插件管理
    private static PluginInActivityMgr pluginMgr = new PluginInActivityMgr();
    /**
     * Exposes the manager created once at class load; being static, it is shared by every instance
     * of this activity and by the static helpers below, such as CallPay.
     */
    public static PluginInActivityMgr getPluginMgr(){return pluginMgr;}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.w(TAG,"AppUtil onCreate");

       super.onCreate(savedInstanceState);

        // Registration comes before the manager's onCreate so that, during that call, the manager
        // already holds this activity.
        pluginMgr.setU3DActivity(this);
        pluginMgr.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        Log.w(TAG,"AppUtil onStart");
        super.onStart();
        pluginMgr.onStart(this);
    }

    @Override
    protected void onDestroy() {
        Log.w(TAG,"AppUtil onDestroy");
        super.onDestroy();
        pluginMgr.onDestroy(this);
    }

    @Override
    protected void onPause() {
        Log.w(TAG,"AppUtil onPause");
        super.onPause();
        pluginMgr.onPause(this);
    }

    @Override
    protected void onResume() {
        Log.w(TAG,"AppUtil onResume");
        super.onResume();
        pluginMgr.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.w(TAG,"AppUtil onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the manager with its request code unchanged, after the superclass
        // has handled it.
        pluginMgr.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        Log.w(TAG,"AppUtil onNewIntent");

        super.onNewIntent(intent);
        pluginMgr.onNewIntent(this, intent);
    }

    @Override
    protected void onStop() {
        Log.w(TAG,"AppUtil onStop");

        super.onStop();
        pluginMgr.onStop(this);
    }

    @Override
    protected void onRestart() {
        Log.w(TAG,"AppUtil onRestart");

        super.onRestart();
        pluginMgr.onRestart(this);
    }

    /**请求用户同意状态*/
    public static void CallUpdateConsentInfo(final UnityPlayerActivity u3dActivity, String publisherId)
    {
        Log.w(TAG,"请求用户同意状态...");

        ConsentInformation consentInformation = ConsentInformation.getInstance(u3dActivity);
        String[] publisherIds ={ publisherId };
        // The update completes asynchronously; both listener outcomes lead to
        // OnConsentStatusChanged, failure as UNKNOWN with the error text and success with an empty
        // error string, so Unity gets one reply from whichever callback fires.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                OnConsentStatusChanged(true, consentStatus, "");
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                OnConsentStatusChanged(false, ConsentStatus.UNKNOWN, errorDescription);
            }
        });
    }

    /**是否处于GDPR地区*/
    public static boolean CallIsInEEA(final UnityPlayerActivity u3dActivity) {

        ConsentInformation consentInformation = ConsentInformation.getInstance(u3dActivity);
        // True also when the location cannot be determined, so only false means the request is
        // known to come from outside the EEA.
        return consentInformation.isRequestLocationInEeaOrUnknown();
    }

    /**返回用户同意状态*/
    public static void OnConsentStatusChanged(boolean isSucc, ConsentStatus consentStatus, String errorDescription)
    {
        //JSON
        JSONObject jsonRoot = new JSONObject();
        // putOpt skips a null value, so a null errorDescription leaves out the Error key; the enum
        // is written as its name, giving for example
        // {"IsSuccess":true,"ConsentStatus":"PERSONALIZED","Error":""}.
        try{
            jsonRoot.putOpt("IsSuccess", isSucc);
            jsonRoot.putOpt("ConsentStatus", consentStatus);
            jsonRoot.putOpt("Error", errorDescription);
        } catch (Exception e) { e.printStackTrace(); }

        // The same serialised text is logged and then delivered to the OnConsentStatusChanged
        // method of the ToolCrossPlatform object in Unity.
        Log.w(TAG,"返回用户同意状态 " + jsonRoot.toString() );
        //回调
        UnityPlayer.UnitySendMessage("ToolCrossPlatform", "OnConsentStatusChanged", jsonRoot.toString());
    }



    /**分享文本*/
    public static void CallShareText(final UnityPlayerActivity u3dActivity, String activityTitle, String msgTitle, String msgText)
    {
        // The subject is always the literal Share, msgTitle goes into EXTRA_TITLE, msgText is the
        // body, and activityTitle only titles the chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.putExtra(Intent.EXTRA_TITLE, msgTitle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        u3dActivity.startActivity(Intent.createChooser(intent, activityTitle));
    }

    /**获取Idfa*/
    public static String CallGetIdfa(final UnityPlayerActivity u3dActivity)
    {
        // The lookup can throw, for instance when Play services is unavailable or when called on
        // the main thread; any exception leaves adInfo null and the method returns an empty
        // string.
        AdvertisingIdClient.Info  adInfo = null;
        try{
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(u3dActivity);
        }catch(Exception ex) {
             ex.printStackTrace();
        }

        String idfa = "";
        if(adInfo!=null)
            idfa = adInfo.getId();

        Log.w(TAG,"idfa=" + idfa );
        return idfa;
    }


    /**获取语言*/
    public static String CallGetLang(final UnityPlayerActivity u3dActivity)
    {
        // Returns the default locale's language code, such as en; CallGetCountry below returns the
        // region, such as US, which is empty when the locale has no region.
        String ret = Locale.getDefault().getLanguage();
        Log.w(TAG,"语言=" + ret );
        return ret;
    }


    /**获取地区*/
    public static String CallGetCountry(final UnityPlayerActivity u3dActivity)
    {
        String ret = Locale.getDefault().getCountry();
        Log.w(TAG,"地区=" + ret );
        return ret;
    }

    /**获取包工具*/
    public static PackageUtils CallGetPackageUtils(final UnityPlayerActivity u3dActivity)
    {
        // The activity argument is ignored; the shared PackageUtils instance is returned.
        return PackageUtils.getInstance();
    }

    /**获取包信息*/
    public static PackageInfo CallGetPkgInfo(final UnityPlayerActivity u3dActivity)
    {
        String pakgName = u3dActivity.getPackageName();
        Log.w(TAG,"pkgName=" + pakgName);

        // Scans the installed packages in order for this app's own name and stops at the first
        // match; if none matches, null is returned.
        List<PackageInfo> pkgInfoList = PackageUtils.getInstance().getInstalledPackages(u3dActivity);
        PackageInfo pkgInfo = null;
        for(PackageInfo pkg : pkgInfoList)
        {
            if(pkg.packageName.equals(pakgName))
            {
                pkgInfo = pkg;
                break;
            }
        }

        return pkgInfo;
    }

    /**获取渠道号*/
    public static String CallGetChannelId(final UnityPlayerActivity u3dActivity)
    {
        PackageManager pm = u3dActivity.getPackageManager();
        String pakgName = u3dActivity.getPackageName();
        String ret = "";
        try {
                // A missing metaData bundle or a missing DC_CHANNEL key throws inside the try and
                // keeps the empty default; a non-string value goes through toString, so a numeric
                // entry 1001 yields "1001".
                ApplicationInfo appInfo = pm.getApplicationInfo(pakgName, PackageManager.GET_META_DATA);
                ret = appInfo.metaData.get("DC_CHANNEL").toString();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        Log.w(TAG,"渠道号=" + ret);
        return ret;
    }

    /**获取版本名*/
    public static String CallGetVersionName(final UnityPlayerActivity u3dActivity)
    {
        PackageManager pm = u3dActivity.getPackageManager();
        String pakgName = u3dActivity.getPackageName();
        // The 1.0.0 default is kept only when getPackageInfo throws; otherwise the manifest's
        // versionName is returned as is.
        String ret = "1.0.0";
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(pakgName, PackageManager.GET_CONFIGURATIONS);
             ret = pkgInfo.versionName;
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        Log.w(TAG,"游戏版本名=" + ret);
        return ret;
    }

    /**获取版本号*/
    public static int CallGetVersionCode(final UnityPlayerActivity u3dActivity)
    {
        final PackageManager pm = u3dActivity.getPackageManager();
        final String pakgName = u3dActivity.getPackageName();
        // Likewise 100 is returned only if the package lookup throws.
        int ret = 100;
        try {
                PackageInfo pkgInfo = pm.getPackageInfo(pakgName, PackageManager.GET_CONFIGURATIONS);
                ret =  pkgInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.w(TAG,"游戏版本号=" + ret);
        return ret;
    }

    /**计费*/
    public static String CallPay(final UnityPlayerActivity u3dActivity, String payID, String backendID, int price, String productDesc, String productName)
    {
        Log.d(TAG, "调用计费" + payID + "/"  + backendID + "/" + price + "/" + productDesc + "/" + productName);
        // The activity argument is unused; the result comes straight from the static plugin
        // manager's pay call, with the arguments passed in the same order.
        return getPluginMgr().pay( payID,  backendID,  price,  productDesc,  productName);
    }

    /**初始化统计分析*/
    public static void CallInitAnalytics(final UnityPlayerActivity u3dActivity, String flurryId)
    {
        Log.w(TAG,"初始化统计分析 " + flurryId );
        // Logging is enabled on the builder, and build starts the agent with the given key and
        // this activity as context.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(u3dActivity, flurryId);
    }


}//end
