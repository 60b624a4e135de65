/*
 * Connects a calling layer to Android services. One static entry point, cpp_action_retstring,
 * answers string queries at once. Another, cpp_actionvoid_callback, posts void actions as Messages
 * to a Handler, so they run on the looper of the thread that first called start. Each request goes
 * first to the host's WDUtilsInterface hooks, then to the subclass's onHandle* hooks, and only
 * then to the built-in cases, so either layer can take over any action id. Results return through
 * callbackPlatform to the interface's unityCallback unless the subclass consumes them; start must
 * run before any other entry point, because it fills the static fields every helper reads.
 */
package com.wd.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses must supply the six lifecycle hooks and may override the three onHandle* hooks; the
 * instance becomes the Handler's callback in start, and the host is expected to forward its
 * lifecycle, permission and activity-result calls here.
 */
public abstract class WDUtils implements Handler.Callback {
    static final String TAG = "WDUtils";
    
    /**
     * Filled by start from the interface and read by the helpers below; it stays null until start
     * runs, so any helper called earlier fails on it.
     */
    public static Activity activityObj;
    public static WDUtilsInterface activityInterface;
    /**
     * Created only on the first start call and bound to that thread's looper; later start calls
     * keep it, so messages keep reaching the handleMessage of the instance that created it.
     */
    protected static Handler handler;
    
    public static final int _UNITY_ACTION_VOID_APP_ENTER_BACKGROUND = -1000;
    public static final int _UNITY_ACTION_VOID_APP_ENTER_FOREGROUND = -1001;

    /**
     * ACTION_RETSTR_* ids with a case in cpp_action_retstring are answered synchronously, and
     * ACTION_VOID_* ids with a case in handleMessage run on the handler thread; every other id
     * only has an effect if a hook handles it.
     */
    public static final int ACTION_RETSTR_GET_PACKAGENAME =1;//获取包名
    public static final int ACTION_RETSTR_CHECK_NETWORK_AVAILABLE = 2;//查询网络是否正常
    public static final int ACTION_VOID_CALLBACK_VIBRATE = 3;//震动x毫秒
    public static final int ACTION_VOID_SENDMAIL = 4;//调用发邮件
    public static final int ACTION_VOID_TRY_GET_GAID = 5;//尝试获取GAID
    public static final int ACTION_RETSTR_IS_GAID_GOT = 6;//GAID是否获取到
    public static final int ACTION_RETSTR_GET_GAID = 8;//GAID
    public static final int ACTION_RETSTR_GET_APPFLYER_ID = 9;
    public static final int ACTION_RETSTR_GET_UUID = 10;//UUID
    public static final int ACTION_RETSTR_GET_DEVICE_INFO = 11;//设备信息（型号，系统版本）
    public static final int ACTION_RETSTR_GET_VERSION_CODE = 12;//包的version code
    public static final int ACTION_RETSTR_GET_VERSION_NAME = 13;//包的version name
    public static final int ACTION_RETSTR_GET_APPFLYER_CONVER_DATA = 14;
    public static final int ACTION_RETSTR_HAS_NOTCH_IN_SCREEN = 15;//是否刘海屏
    public static final int ACTION_RETSTR_GET_TIME_ZONE = 16;//时区信息
    public static final int ACTION_RETSTR_GET_LANGUAGE = 17;//语言信息
    public static final int ACTION_VOID_GOTO_MARKET_DETAIL = 18;
    public static final int ACTION_VOID_SET_CLIP_TEXT = 19;
    public static final int ACTION_VOID_OPEN_ALBUM = 21;
    public static final int ACTION_RETSTR_SELECT_ALBUM_BACK = 22;
    public static final int ACTION_RETSTR_GET_SYSTEM_VERSION = 22;
    public static final int ACTION_RETSTR_GET_COUNTRY_CODE = 23;
    public static final int ACTION_RETSTR_GET_USER_AGENT = 24;
    public static final int ACTION_RETSTR_GET_DEVICE_BRAND = 25;
    public static final int ACTION_VOID_GO_SETTING_PAGE = 26;
    public static final int ACTION_VOID_GET_CARRIER_NAME = 27;
    
    public static final int ACTION_VOID_CALLBACK_VIDEO_START = 100;
    public static final int ACTION_VOID_CALLBACK_VIDEO_REWARD = 101;
    public static final int ACTION_VOID_CALLBACK_VIDEO_CLOSE = 102;
    
    public static final int ACTION_VOID_PLAY_WUDI_ADS = 103;
    public static final int ACTION_VOID_PLAY_MOPUB_REWARD = 104;
    public static final int ACTION_VOID_WUDI_HAS_REWARDED = 105;
    public static final int ACTION_VOID_MOPUB_HAS_REWARDED = 106;
    public static final int ACTION_VOID_TRACK_REVENUE = 107;
    public static final int ACTION_VOID_TRACK_EVENT = 108;
    public static final int ACTION_VOID_LEAST_ONE_HAS_REWARDED = 109;
    public static final int ACTION_VOID_PLAY_HIGHER_REWARDED = 110;
    public static final int ACTION_VOID_PLAY_MOPUB_INTERSTITIAL = 111;
    public static final int ACTION_RETSTR_MOPUB_HAS_INTERSTITIAL = 112;
    
    public static final int ACTION_VOID_CALLBACK_VIDEO_INTERSTITIAL_START = 113;
    public static final int ACTION_VOID_CALLBACK_VIDEO_INTERSTITIAL_CLOSE = 114;
    public static final int ACTION_VOID_SET_MOPUB_ADS_UNIT_ID = 115;

    public static final int ACTION_VOID_MOPUB_REWARDED_LOAD_FAILED = 116;
    public static final int ACTION_VOID_MOPUB_REWARDED_PLAY_FAILED = 117;

    public static final int ACTION_VOID_INIT_WUDI_ADS = 118;
    public static final int ACTION_VOID_MOPUB_FORCE_GDPR_APPLIES = 119;
    public static final int ACTION_VOID_MOPUB_LOAD_CONSENT_DIALOG = 120;
    public static final int ACTION_RETSTR_MOPUB_LOAD_CONSENT_DIALOG_FAILED = 121;
    public static final int ACTION_RETSTR_MOPUB_CONSENT_STATE_CHANGE = 122;

    public static final int ACTION_VOID_LEAST_ONE_HAS_INTERSTITIAL = 123;
    public static final int ACTION_VOID_PLAY_HIGHER_INTERSTITIAL = 124;
    public static final int ACTION_VOID_LOGIN_FACEBOOK = 125;
    public static final int ACTION_RETSTR_CALLBACK_FACEBOOK_LOGIN = 126;
    public static final int ACTION_VOID_INIT_APPFLYER = 127;

    public static final int ACTION_RETSTR_IS_PLAY_HEIGH_ECPM_MCADS = 128;
    public static final int ACTION_VOID_INIT_MOPUB_BANNER = 129;
    public static final int ACTION_RETSTR_MOPUB_BANNER_IMPRESSION = 130;
    public static final int ACTION_VOID_SHOW_BANNER = 131;
    public static final int ACTION_RETSTR_MOPUB_INTERSTITIAL_IMPRESSION = 132;

    public static final int ACTION_VOID_SETUP_LOCATION = 1007;
    public static final int ACTION_VOID_GET_LOCATION = 1008;
    public static final int ACTION_RETSTR_CALLBACK_LOCATION_AUTH = 1009;
    public static final int ACTION_VOID_CALLBACK_LOCATION_TIME_OUT = 1010;
    public static final int ACTION_RETSTR_CALLBACK_LOCATION_SUCCESS = 1011;
    public static final int ACTION_RETSTR_CALLBACK_LOCATION_FAILED = 1012;
    public static final int ACTION_RETSTR_GET_LOCATION_AUTH = 1013;
    public static final int ACTION_VOID_GOTO_LOCATION_AUTH = 1014;
    public static final int ACTION_VOID_SHOW_DATE_PICKER = 1015;

    public static final int  ACTION_VOID_IDENSICMOBILE_RESULT  = 1031;
    public static final int ACTION_VOID_OPEN_BINGOCASH_FACEBOOK = 1032;
    public static final int ACTION_RETSTR_GET_FMDEVICE_BLCAKBOX = 1033;
    public static final int ACTION_VOID_INIT_FMDEVICE_BLCAKBOX = 1040;
    public static final int ACTION_VOID_INIT_FMDEVICE_BLCAKBOX_SUCCESS = 1041;
    public static final int ACTION_VOID_INIT_RISKFIED = 1050;
    public static final int ACTION_VOID_INIT_RISKLOADREQUEST = 1051;

    public static final int ACTION_VOID_SHARE_FACEBOOK_MESSAGER = 1070;
    public static final int ACTION_VOID_SHARE_SYSTEM_ACTIVITY = 1071;
    public static final int ACTION_RETSTR_NOTINSTALL_FACEBOOK_MESSAGER = 1072;
    public static final int ACTION_VOID_SHARE_RESULT = 1073;
    public static final int ACTION_VOID_ADD_FACEBOOK_FRIENDS = 1074;

    public static final int ACTION_VOID_SET_EXPIRE_TOKEN = 1030;
    public static final int ACTION_VOID_GET_EXPIRE_TOKEN = 1029;
    public static final int ACTION_VOID_RECHARGE_SHOW_WEB_VIEW = 1017;
    public static final int ACTION_VOID_CALLBACK_SHOW_DATE_PICKER = 1016;

    public static final int ACTION_VOID_INIT_REDEEM = 1020;
    public static final int ACTION_VOID_START_REDEEM = 1021;

    public static final int ACTION_VOID_CALLBACK_REDEEM_SUCCESS = 1022;
    public static final int ACTION_RETSTR_CALLBACK_ECC_PAY_CLOSE = 1019;
    public static final int ACTION_RETSTR_CALLBACK_ECC_PAY_SUCCESS = 1018;

    public static final int ACTION_RETSTR_CALLBACK_COIN_BASE_PAY_SUCCESS = 1025;
    public static final int ACTION_VOID_SHOW_DATE_PICKER_VIEW = 1026;

    public static final int ACTION_RETSTR_CALLBACK_DATE_PICKER_VIEW = 1027;
    public static final int ACTION_VOID_INIT_IDENSICMOBILESDK = 1028;

    public static final int ACTION_VOID_INIT_FORTER_MOBILE_ID = 1052;

    public static final int ACTION_WEBVIEW_LOAD_INFO = 1053;


    public static final int ACTION_VOID_INIT_GOOGLE_PAY = 2000;
    public static final int ACTION_RETSTR_IS_CAN_USE_GOOGLE_PAY = 2001;

    public static final int ACTION_VOID_GOOGLE_PAY_START_BUY = 2002;
    public static final int ACTION_VOID_GOOGLE_PAY_BUY_FAILED = 2003;
    public static final int ACTION_VOID_GOOGLE_PAY_BUY_SUCCESS = 2004;

    public static final int ACTION_IS_INSTALLED_APP = 3000;


    /**
     * Tag used when the zero-argument-id overload of call_cpp_back replies; it starts at -1, so
     * nothing is sent until a caller stores a non-negative tag.
     */
    private static int lastCallbackTag = -1;//回调类型
    /**
     * Set in start; getInstance returns null before that, and static entry points that call it
     * would fail.
     */
    private static WDUtils singleInstance;
    public static WDUtils getInstance() {
        return singleInstance;
    }
    protected abstract void onActivityResume();
    protected abstract void onActivityPause();
    protected abstract void onActivityStart();
    protected abstract void onActivityCreate();
    protected abstract void onActivityStop();
    protected abstract void onActivityDestory();
    
    /**
     * The order matters: the singleton, interface and activity are stored before onActivityCreate
     * runs, so the hook can use them, and the advertising-id lookup then starts in the background.
     */
    public void start(WDUtilsInterface instance) {
        singleInstance = this;
        activityInterface = instance;
        activityObj = activityInterface.getActivity();

        if (handler == null) {
            handler = new Handler(this);
        }
        onActivityCreate();
        tryGetGAID();
    }
    
    /**
     * Each host lifecycle call forwards straight to the matching abstract hook, and nothing else
     * happens here.
     */
    public void onStart() {
        onActivityStart();
    }
    
    public void onPause() {
        onActivityPause();
    }
    
    public void onResume() {
        onActivityResume();
    }
    
    public void onStop() {
        onActivityStop();
    }

    public void onDestory() {
        onActivityDestory();
    }

    /**
     * Empty by default; a subclass that asks for permissions overrides it to react to the grant
     * results.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
    

    /**
     * Reuses whatever tag the previous call stored, so the reply tag of an earlier action carries
     * over to this one.
     */
    public static void cpp_actionvoid(int cpp_action, String param) {
        cpp_actionvoid_callback(cpp_action, lastCallbackTag, param);
    }


    public static void cpp_actionvoid_callback(int cpp_action, int lastCB, String param) {
        // Stored globally before posting, so a later call_cpp_back(String) replies under this tag
        // even before the message is handled.
        lastCallbackTag = lastCB;

        Message message = new Message();
        message.what = cpp_action;
        Bundle bundle = new Bundle();
        // Carried under the key "param", the same key handleMessage reads back; handler is null
        // before start, so posting earlier throws.
        bundle.putString("param", param);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /* 回调 */
    public static void callbackPlatform(int actionId, String retStr, int errorCode) {
        // A true from the subclass hook consumes the result, and the interface never sees it.
        boolean isHandle = getInstance().onHandleCallbackToPlatform(actionId, retStr, errorCode);
        if (isHandle) {
            return;
        }
        activityInterface.unityCallback(actionId, retStr, errorCode);
    }

    //异步操作，带回调类型
    public static void call_cpp_back(String retstr) {
        // A negative tag means no pending asynchronous request, and the result is silently
        // dropped.
        if (lastCallbackTag >= 0) {
            callbackPlatform(lastCallbackTag, retstr, -1);
        }
    }

    //同查询操作，不带回调类型
    public static void call_cpp_back(int actionId, String retstr) {
    	// Passes -1 as errorCode; the three-argument overload below passes the caller's code
    	// through instead.
    	callbackPlatform(actionId, retstr, -1);
    }

    //处理错误的回调方法
    public static void call_cpp_back(int actionId, String retstr, int errorCode) {
        callbackPlatform(actionId, retstr, errorCode);
    }


    
    public static String cpp_action_retstring(int action, String param) {
        // The first non-null answer wins: interface hook, then subclass hook, then the built-in
        // switch; a hook returning null lets the id fall through.
        String str = activityInterface.onBeforeHandleRetStringMessage(action, param);
        if (str != null) {
            return str;
        }
        str = getInstance().onHandleRetStringMessage(action, param);
        if (str != null) {
            return str;
        }
        switch (action) {
        case ACTION_RETSTR_GET_PACKAGENAME:
            return activityObj.getPackageName();
        case ACTION_RETSTR_CHECK_NETWORK_AVAILABLE:
            // Answered as "Y" or "N" because this bridge returns only strings.
            return (isInternetConnected() ? "Y" : "N");
        case ACTION_RETSTR_IS_GAID_GOT:
            // "Y" means the background lookup has ended, not that it succeeded; see tryGetGAID.
            return getInstance().isGAIDGot() ? "Y" : "N";
        case ACTION_RETSTR_GET_GAID:
            return getInstance().getGAID();
        case ACTION_RETSTR_GET_UUID:
            return getInstance().getUUID();
        case ACTION_RETSTR_GET_DEVICE_INFO:
            return getInstance().getDeviceInfo();
        case ACTION_RETSTR_GET_VERSION_CODE:
            return getInstance().getVersionCode();
        case ACTION_RETSTR_GET_VERSION_NAME:
            return getInstance().getVersionName();
        case ACTION_RETSTR_GET_SYSTEM_VERSION:
            return Build.VERSION.RELEASE;
        case ACTION_RETSTR_HAS_NOTCH_IN_SCREEN:
            return getInstance().hasNotchInScreen() ? "Y" : "N";
        case ACTION_RETSTR_GET_TIME_ZONE:
            return getInstance().getTimeZone();
        case ACTION_RETSTR_GET_LANGUAGE:
            return getInstance().getLanguage();
        case ACTION_RETSTR_GET_COUNTRY_CODE:
            return Locale.getDefault().getCountry();
        case ACTION_RETSTR_GET_USER_AGENT:
            // System.getProperty returns null when http.agent is not set, and that null is passed
            // back as is.
            return System.getProperty("http.agent");
        case ACTION_RETSTR_GET_DEVICE_BRAND:
            return getInstance().getDeviceBrand();
        case ACTION_IS_INSTALLED_APP:
            // param is a package name; the reply is "1" or "0".
            return checkAppInstalled(param);
        default:
            return null;
        }
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // Same layering as the string path. The method returns true on every path, so the message
        // always counts as handled, even for ids with no case.
        boolean isHandle = activityInterface.onBeforeHandleMessage(msg);
        if (isHandle) {
            return true;
        }

        isHandle = onHandleMessage(msg);
        if (isHandle) {
            return true;
        }
        String param = msg.getData().getString("param");
        switch (msg.what) {
            case ACTION_VOID_CALLBACK_VIBRATE:
                // param is milliseconds as decimal text, for example "250" vibrates for 250 ms;
                // non-numeric text throws NumberFormatException on the handler thread.
                vibrator(Long.parseLong(param));
                break;
            case ACTION_VOID_SENDMAIL:
                sendMail(param);
                break;
            case ACTION_VOID_GOTO_MARKET_DETAIL:
                gotoMarketDetail(param);
                break;
            case ACTION_VOID_OPEN_ALBUM:
                openAlbum();
                break;
            case ACTION_VOID_TRY_GET_GAID:
                // Starts a fresh lookup, and each call gets its own executor.
                tryGetGAID();
                break;
            case ACTION_VOID_SET_CLIP_TEXT:
                setClipText(param);
                break;
            case  ACTION_VOID_GO_SETTING_PAGE:
                goSystemSetting();
                break;

        }
        return true;
    }

    /**
     * Opens the system settings page for this package; any failure, such as no activity for that
     * action, is swallowed without a log.
     */
    private void goSystemSetting(){ // 打开本应用的系统设置详情页
        try{
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", activityObj.getPackageName(), null));
            activityObj.startActivity(localIntent);
        }catch(Exception e){
        }

    }
    /**
     * Default hooks that decline everything: null or false lets the built-in handling run.
     */
    protected String onHandleRetStringMessage(int action, String param) { return null; }
    protected boolean onHandleMessage(Message message) { return false; }
    protected boolean onHandleCallbackToPlatform(int actionId, String retStr, int errorCode) { return false; }

    /**
     * Falls back to "1" if the package lookup fails; the int code becomes text by concatenation,
     * so 42 gives "42".
     */
    private String getVersionCode() {
        String version = "1";
        PackageManager pm = activityObj.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(activityObj.getPackageName(), 0);
            version = "" + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns null when the package lookup fails, unlike getVersionCode's "1" default.
     */
    public static String getVersionName() {
        String version = null;
        PackageManager pm = activityObj.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(activityObj.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    
    public String getUUID() {
        // Delegates to DeviceUuidFactory with the application context and returns the UUID's
        // standard hyphenated text form.
        return DeviceUuidFactory.getInstance(activityObj.getApplicationContext()).getDeviceUuid().toString();
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceInfo() {
        // Model followed by the OS release in parentheses, so model X on release 13 gives "X(13)".
        return Build.MODEL + "(" + Build.VERSION.RELEASE + ")";
    }
    
    /**
     * Returns false when there is no active network, when it is not connected, or when any
     * exception is thrown while asking.
     */
    public static boolean isInternetConnected() {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) activityObj.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isConnected()) {
                result = true;
            }
        }catch(Exception e) {}
        return result;
    }
    
    /**
     * Failures, including a missing vibrator service, are printed and ignored.
     */
    public void vibrator(long milliseconds) {
        try {
            Vibrator vibrator = (Vibrator) activityObj.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public void sendMail(String param) {
        // Splits on "|" into address, subject and body, so "x|Hi|Body" fills all three.
        // String.split drops trailing empty parts, so "x||" yields only the address and a null
        // subject and body. An empty first part gives a null address.
        String[] params = param.split("\\|");
        String emailAddress = !"".equals(params[0]) ? params[0] : null;
        String subject = params.length >= 2 ? params[1] : null;
        String text = params.length >= 3 ? params[2] : null;
        sendMail(activityObj.getApplicationContext(), emailAddress, subject, text);
    }
    
    /**
     * Blank subject or text is left out of the intent. FLAG_ACTIVITY_NEW_TASK is needed because
     * the caller passes an application context, not an activity.
     */
    static void sendMail(Context context, String email, String subject, String text) {
        try{
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
            emailIntent.setType("*/*");
            
            if(!TextUtils.isEmpty(subject)) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if(!TextUtils.isEmpty(text)) {
                emailIntent.putExtra(Intent.EXTRA_TEXT, text);
            }
            Intent chooserIntent = createEmailOnlyChooserIntent(context, emailIntent, email, "Send Email");
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Finds the apps that handle a mailto: URI for the recipient and clones the send intent once
     * per app, so the chooser lists only mail apps. With no match, it falls back to a chooser over
     * the plain send intent.
     */
    static Intent createEmailOnlyChooserIntent(Context context, Intent source, String to, String chooserTitle){
        Stack<Intent> intents = new Stack<>();
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(i, 0);
        for(ResolveInfo ri : activities){
            Intent target = new Intent(source);
            target.setPackage(ri.activityInfo.packageName);
            intents.add(target);
        }
        if(!intents.isEmpty()){
            // Stack extends Vector, so remove(0) takes the first app in query order as the
            // chooser's main target, and the rest go in as initial intents.
            Intent chooserIntent = Intent.createChooser(intents.remove(0), chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
            return chooserIntent;
        }else{
            return Intent.createChooser(source, chooserTitle);
        }

    }
    
    /**
     * Reads the application's manifest meta-data and returns the value's toString, so an integer 5
     * gives "5"; it returns "" when there is no meta-data, the key is absent, or the package
     * lookup fails.
     */
    public static String getMetaData(String key) {
        try {
            ApplicationInfo ai = activityObj.getPackageManager().getApplicationInfo(activityObj.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData == null) {
                return "";
            }
            Object value = ai.metaData.get(key);
            if (value != null) {
                return value.toString();
            }
        }catch(PackageManager.NameNotFoundException e) {}
        
        return "";
    }
    
    /**
     * Written by the lookup thread and read from the calling threads; gaid keeps its previous
     * value if a lookup throws.
     */
    volatile boolean gaidGot = false;
    volatile String gaid = "";
    /**
     * Each call creates a new single-thread executor, shut down once its one task is done.
     */
    public void tryGetGAID() {
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // gaidGot is set after this whether or not the call succeeded, and the id is
                    // logged at error level.
                    gaid = AdvertisingIdClient.getGoogleAdId(activityObj.getApplicationContext());
                    Log.e(TAG, "GAID:  " + gaid);
                }catch(Exception e) {
                    e.printStackTrace();
                }
                // gaidGot and gaid are written on the worker thread; volatile makes them seen by
                // readers on other threads.
                gaidGot = true;
            }
        });
        threadPool.shutdown();
    }

    /**
     * On API 28 and up, a non-null display cutout on the decor view's root insets counts as a
     * notch. Below that, it picks a manufacturer-specific check by case-insensitive name, and
     * unknown makers give false.
     */
    public boolean hasNotchInScreen() {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ret = activityObj.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null;
        }
        else {
            String manufacturer = Build.MANUFACTURER;
            // An empty or missing manufacturer string answers false before any vendor check runs.
            if (manufacturer == null || manufacturer.isEmpty()) {
                return false;
            }
            if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                ret = hasNotchHw(activityObj);
            }
            else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                ret = hasNotchXiaoMi(activityObj);
            }
            else if (manufacturer.equalsIgnoreCase("oppo")) {
                ret = hasNotchOPPO(activityObj);
            }
            else if (manufacturer.equalsIgnoreCase("vivo")) {
                ret = hasNotchVIVO(activityObj);
            }
            else {
                ret = false;
            }
        }
        return ret;
    }

    private static boolean hasNotchVIVO(Activity activity) {
        boolean ret = false;
        try {
            // Looks up a vendor-only class by reflection; on other builds forName throws, and the
            // result stays false.
            Class FtFeature = Class.forName("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean)(method.invoke(FtFeature,0x00000020));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasNotchOPPO(Activity activity) {
        // Asks the package manager whether a vendor feature flag is present.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasNotchXiaoMi(Activity activity) {
        boolean ret = false;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("getInt", String.class, int.class);
            // Calls the hidden SystemProperties.getInt with default 0, so only a property value of
            // 1 counts as a notch.
            int value = (int)method.invoke(SystemProperties, "ro.miui.notch", 0);
            ret = value == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasNotchHw(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            // Loads a vendor utility class through the activity's class loader; any failure is
            // treated as no notch, without logging.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean)get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        }
        return ret;
    }

    public String getGAID() {
        return gaid;
    }
    
    public boolean isGAIDGot() {
        return gaidGot;
    }

    public String getTimeZone() {
        // Returns the zone ID, for example "Europe/Paris", not an offset.
        return TimeZone.getDefault().getID();
    }

    public String getLanguage() {
        // Locale.toString joins language and country, for example "en_US".
        return Locale.getDefault().toString();
    }
    
    /**
     * params is a package id. It tries the store app's market: scheme first, then the store's web
     * details page, and does nothing if neither resolves.
     */
    public void gotoMarketDetail(String params) {
        try {
            Uri uri = Uri.parse("market://details?id=" + params);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            if (intent.resolveActivity(activityObj.getPackageManager()) != null) {
                activityObj.startActivity(intent);
            }else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + params));
                if (intent.resolveActivity(activityObj.getPackageManager()) != null) {
                    activityObj.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setClipText(String text) {
        ClipboardManager cm = (ClipboardManager) activityObj.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the whole primary clip with plain text labelled "Text".
        cm.setPrimaryClip(ClipData.newPlainText("Text", text));
    }
    
    /**
     * Treats both "" and any key holding an asterisk, such as "****" or "ab*c", as empty.
     */
    public static boolean isKeyEmpty(String key) {
        if ("".equals(key)) {
            return true;
        }

        return key.contains("*");
    }

    //////////////////////////////////////////
    ///// open album and get photo from album
    //////////////////////////////////////////
    
    public final static int REQUEST_CODE_SELECT_PHOTO_FROM_ALBUM = 5000;
    
    /**
     * Asks for any image picker; the pick comes back through onActivityResult with request code
     * 5000, so the host must forward that call. A missing picker is ignored.
     */
    public void openAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            activityObj.startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO_FROM_ALBUM);
        }catch(Exception e) {
        }
    }
    /**
     * Ends with "/" so callers can append a file name directly.
     */
    public static String getWriteablePath() {
        return activityObj.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * A URI with a context takes priority over path; open failures are printed and yield null, and
     * the caller must close the stream.
     */
    private static InputStream getInputStream(Context context, Uri uri, String path) {
        if (context != null && uri != null) {
            InputStream is = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
            } catch(Exception e) {
                e.printStackTrace();
            }
            return is;
        }else if (path != null) {
            InputStream is = null;
            try {
                is = new FileInputStream(path);
            }catch(Exception e) {
                e.printStackTrace();
            }
            return is;
        }
        return null;
    }
    
    public static boolean fixImageToSize(String src, Point maxSize, String des) {
        return fixImageToSize(null, null, src, maxSize, des);
    }

    public static boolean fixImageToSize(Context context, Uri uri, Point maxSize, String des) {
        return fixImageToSize(context, uri, null, maxSize, des);
    }

    /**
     * Reads only the bounds on a first pass, then reopens the source because decodeStream has used
     * up the first stream. It either copies the bytes or re-decodes with sampling and writes a
     * JPEG to des; it returns false on any open or decode failure.
     */
    private static boolean fixImageToSize(Context context, Uri uri, String path, Point maxSize, String des) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream is = getInputStream(context, uri, path);
        if (is == null) {
            return false;
        }
        BitmapFactory.decodeStream(is, null, opts);
           try {
               is.close();
           } catch (IOException e) {}
        
        // 图片尺寸与目标尺寸之比（向上取整），用作采样率
        final int width = (int) Math.ceil((double) opts.outWidth / maxSize.x);
        final int height = (int) Math.ceil((double) opts.outHeight / maxSize.y);
        // Fits within maxSize already: the bytes are copied unchanged, keeping the source format,
        // and when path and des are the same nothing is done.
        if (width <= 1 && height <= 1) {
            if (path != null && path.equals(des)) {
                return true;
            }
            is = getInputStream(context, uri, path);
            if (is == null) {
                return false;
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(new File(des));
                byte[] buffer = new byte[512];
                int size = 0;
                // read returns -1 at end of stream, which ends the loop.
                while((size = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, size);
                }
            }catch(Exception e) {
                return false;
            }finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {}
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {}
                }
            }
            return true;
        }
        // The larger ratio lets both sides fit. For example, 3000x2000 into 1080x1920 gives ratios
        // 3 and 2, so inSampleSize is 3.
        opts.inSampleSize = width > height ? width : height;
        opts.inJustDecodeBounds = false;
        is = getInputStream(context, uri, path);
        if (is == null) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
        try {
            is.close();
        }catch(IOException e) {}
        if (bitmap == null) {
            return false;
        }
        boolean result = true;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(des);
            // Always re-encodes as JPEG at quality 90, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        }catch(Exception e) {
            e.printStackTrace();
            result = false;
        }finally{
            if (fos != null){
                try {
                    fos.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        // Frees the decoded pixels once they are written, whether or not the write succeeded.
        bitmap.recycle();
        return result;
    }
    
    /**
     * Size in pixels of the activity's default display, used as the bound for picked photos.
     */
    public static Point getScreenSize() {
        Display display = activityObj.getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        return new Point(w, h);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns here without any callback.
        if (resultCode != Activity.RESULT_OK) {    //如果未拿到数据 则直接返回即可
            return;
        }
        switch(requestCode) {
        case REQUEST_CODE_SELECT_PHOTO_FROM_ALBUM:        //从相册获取图片
            {
                Uri uri = data.getData();
                // A fixed file name, so each pick overwrites the previous image.
                String des = WDUtils.getWriteablePath() + "screenshot2cpp.jpg";
                Log.d(TAG, "-----screenshot2cpp.jpg--------- " + des);
                boolean ret = fixImageToSize(activityObj, uri, getScreenSize(), des);
                if (ret) {
                    // Sends the saved path with action id 1 and the album constant in the
                    // errorCode slot; if scaling fails, no callback is sent.
                    callbackPlatform(1, des, ACTION_RETSTR_SELECT_ALBUM_BACK);
                }
            }
            
            break;
        default:
            break;
        }
    }

    /**
     * Any lookup failure, including a package that is not installed, gives "0", and an empty name
     * answers "0" before the lookup.
     */
    public static String checkAppInstalled(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return "0";
        }
        try {
            activityObj.getPackageManager().getPackageInfo(pkgName, 0);
            return "1";
        }
        catch (Exception e) {
            return "0";
        }
    }
}
