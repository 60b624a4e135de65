/*
 * Routes platform requests to Android features. The base class passes message codes to
 * onHandleMessage for actions with no direct answer and to onHandleRetStringMessage for
 * synchronous string answers, and each code goes to one private helper here. Results of the
 * actions go back through callbackPlatform as a status, a data string and an action code. Location
 * helpers share the static LocationManager, which initLocation or the permission flow creates and
 * getLocation and getLocationAuthorization read. Payments use the AppGooglePay singleton, which
 * must be initialized before a purchase. Most parameters are fields joined with semicolons.
 */
package com.wd.sports;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.google.gson.JsonObject;
import com.wd.base.WDUtils;
import com.wd.base.WDUtilsInterface;
import com.wd.googlepay.AppGooglePay;
import com.wudi.coupon.SdkHandler;
import com.wudi.coupon.WudiCoupon;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The class is its own date listener: showDateYMDPicker passes this instance to the dialog, so the
 * picked date arrives in onDateSet below.
 */
public class WDUtilsESports extends WDUtils implements Handler.Callback, DatePickerDialog.OnDateSetListener {

    private static final String TAG = "WDUtilsESports";

    /**
     * Static, so all instances share it. It stays null until location permission is granted and
     * initLocation or getLocationAuthorization fetches the system service, and every location
     * helper treats null as no service.
     */
    private static LocationManager mLocation;   // 地址位置定位等

    /**
     * Request code for the runtime permission request in initLocation; onRequestPermissionsResult
     * acts only on results that carry this value.
     */
    private static int REQUEST_CODE_LOCATION = 9000;  // 定位requestCode

    /**
     * Given a new Handler in start, bound to the looper of the thread that calls start.
     */
    protected static Handler mHandler;
    /**
     * Provider chosen by getLocation, which resets it to null before choosing, so the empty
     * starting value is seen only before the first lookup.
     */
    private String mProvider = "";


    /**
     * 开始初始化
     */
    @Override
    public void start(WDUtilsInterface wdui){
        // The base start runs before the handler is created and before the subclass hook, so an
        // override of initSumsub sees whatever the base has already set up.
        super.start(wdui);

        mHandler = new Handler();

        //初始化Sumsub
        initSumsub();
    }

    // 空实现，子类可重写
    protected void initSumsub(){

    }


    /**
     * 处理message消息
     *
     * @param msg Message
     */
    @Override
    protected boolean onHandleMessage(Message msg) {
        //消息类型
        int event = msg.what;

        //拿到发送数据
        String param = msg.getData().getString("param");
        // Each case hands param to one helper, and any result goes back later through
        // callbackPlatform. Returning true marks the code as handled, and an unknown code falls to
        // default and returns false.
        switch (event) {

            case ACTION_VOID_RECHARGE_SHOW_WEB_VIEW:             // 充值请求
                showRechargeWebView(param);
                break;
            case ACTION_VOID_GOTO_LOCATION_AUTH:            // 去定位设置界面
                gotoLocationAuth();
                break;
            case ACTION_VOID_SETUP_LOCATION:            // 初始化定位
                initLocation();
                break;
            case ACTION_VOID_GET_LOCATION:          //地址定位获取地址
                getLocation();
                break;
            case ACTION_VOID_GOTO_MARKET_DETAIL:          // 打开三星商店
                gotoSamSungMarket();
                break;
            case ACTION_VOID_SHOW_DATE_PICKER:          //显示时间选择
                showDatePicker();
                break;
            case ACTION_VOID_START_REDEEM:              //开始兑换
                StartRedeem(param);
                break;
            case ACTION_VOID_INIT_REDEEM:              //初始化兑换
                InitRedeem(param);
                break;
            case ACTION_VOID_SHOW_DATE_PICKER_VIEW:          //显示年月日选择
                showDateYMDPicker(param);
                break;
            case ACTION_VOID_ADD_FACEBOOK_FRIENDS:        // 调起facebook官方的添加好友页面
                AddFacebookFriends(param);
                break;
            case ACTION_VOID_OPEN_BINGOCASH_FACEBOOK:        // 打开facebook主页
                gotoBingoFacebook();
                break;
            case ACTION_VOID_INIT_GOOGLE_PAY:        // 初始化谷歌支付
                initGooglePay(param);
                break;
            case ACTION_VOID_GOOGLE_PAY_START_BUY:      // 调起谷歌支付
                requestGooglePayPayment(param);
                break;
            case ACTION_VOID_SHARE_FACEBOOK_MESSAGER:    //分享到messager
                shareToMessager(param);
                break;
            case ACTION_VOID_SHARE_SYSTEM_ACTIVITY:        // 打开android系统分享
                shareToSystemActivity(param);
                break;
            default:
                return false;

        }

        return true;
    }




    // 打开android系统分享
    private void shareToSystemActivity(String message) {
        // message is "url;title" and needs at least two fields, because datas[1] is read without a
        // length check. The shared text is the title, two spaces, then the url.
        String[] datas = message.split(";");
        String url = datas[0];
        String title = datas[1];
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, title+"  "+url);
        intent.setType("text/plain");
        // Started from the application context, so it needs FLAG_ACTIVITY_NEW_TASK;
        // ActivityNotFoundException is not caught.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityObj.getApplicationContext().startActivity(intent);
    }

    // 分享到messager
    private void shareToMessager(String message) {
        // Uses the same "url;title" layout as the system share and also needs at least two fields;
        // only the url goes into the link content.
        String[] datas = message.split(";");
        String url = datas[0];
        String title = datas[1];

        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
        MessageDialog.show(activityObj,content);
    }

    // 检查是否安装messager
    private String GetIsInstallMessager() {
        // NameNotFoundException leaves packageInfo null, which maps to "N"; a package that is
        // found maps to "Y".
        PackageInfo packageInfo = null;
        try {
            packageInfo = activityObj.getApplicationContext().getPackageManager() .getPackageInfo("com.facebook.orca", 0);
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        if (null == packageInfo){    //判断MESSAGER是否为空
            return "N";
        } else {
            return "Y";
        }
    }

    // 初始化google pay支付
    private void initGooglePay(String param) {
        // Creates the payment helper only while getInstance returns null, so further init messages
        // do nothing. A param of exactly "0" passes true to init, and any other value passes
        // false.
        if(AppGooglePay.getInstance() == null) {
            new AppGooglePay().init(activityObj,param.equals("0"));
        }
    }

    // 开启google pay支付
    private void requestGooglePayPayment(String param) {
        // param is "price;productId;orderId;signFlag" with four fields. The price must parse as a
        // float or parseFloat throws, and the sign flag is true only for an exact "Y".
        String[] datas = param.split(";");
        float price = Float.parseFloat(datas[0]); // 总价
        String pid = datas[1];    // 商品id
        String orderid = datas[2]; // 第三方订单号
        Boolean signorder = datas[3].equals("Y"); // 是否请求签名
        // 在安卓版本不支持 google pay的不调起支付,直接返回错误
        if(AppGooglePay.getInstance() == null || Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
            // Failure is reported when no helper was initialized or the device is below API 24
            // (N). The data is "0" when signing was requested and empty otherwise, so
            // "9.99;p1;o1;Y" on an older device reports -1 with "0".
            callbackPlatform(-1,signorder?"0":"", ACTION_VOID_GOOGLE_PAY_BUY_FAILED);
        } else {
            AppGooglePay.getInstance().requestPayment(price, pid, orderid, signorder);
        }
    }

    // 打开对应的fb账号的主页
    private void gotoBingoFacebook() {
        // Opens the URL chosen by getFacebookPageURL as a VIEW intent. The launch comes from the
        // application context, hence the new-task flag, and a missing handler is logged instead of
        // thrown.
        Intent intent=new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(getFacebookPageURL(activityObj.getApplicationContext())));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Log.d(TAG, "--------打开facebook----- ");
            activityObj.getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "--------facebook异常----- "+e.getMessage());
        }
    }

    //返回Facebook的主页
    public String getFacebookPageURL(Context context) {
        // Picks the link by the installed app's versionCode. At or above the threshold it returns
        // a web link wrapped in the app scheme, below it the older page scheme. When the package
        // is absent, the exception is ignored and the plain https page is returned.
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=https://www.facebook.com/Example-Page-100000000000002";
            } else {
                return "fb://page/100000000000002";
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "https://www.facebook.com/Example-Page-100000000000002"; //这是传入你Facebook页面的url
    }


    // 打开对应的fb账号的添加好友页面
    private void AddFacebookFriends(String param) {
        // Same launch pattern as gotoBingoFacebook, but the target comes from
        // getFacebookFriendsURL.
        Intent intent=new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(getFacebookFriendsURL(activityObj.getApplicationContext())));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Log.d(TAG, "--------打开facebook----- ");
            activityObj.getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "--------facebook异常----- "+e.getMessage());
        }
    }

    //返回Facebook的个人主页
    public String getFacebookFriendsURL(Context context) {
        // Same version check as getFacebookPageURL, but reversed: the newer app gets a plain https
        // profile link and only the older app gets the app-scheme link. A missing package also
        // yields the https link.
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                return "https://www.facebook.com/profile.php?id=100000000000001";
            } else {
                return "fb://profile/100000000000001";
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "https://www.facebook.com/profile.php?id=100000000000001"; //这是传入你Facebook页面的url
    }

    /**
     * 打开三星商店下载
     */
    private void gotoSamSungMarket(){
        Log.d(TAG, "--------gotoSamSungMarket ----- ");

        // The store detail link is keyed by this app's own package name, and setClassName pins the
        // intent to one store activity. On devices without that activity the launch throws
        // ActivityNotFoundException, which is caught and logged.
        String packageName = activityObj.getPackageName();
        Uri path = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName);
        // 最好先确认一下http://www.samsungapps.com/appquery/appDetail.as?appId=完整包名 是可以打开的
        Log.d(TAG, "--------gotoSamSungMarket path ----- "+path.toString());
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        intent.setData(path);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Log.d(TAG, "--------打开三星商店----- ");
            activityObj.getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "--------打开三星商店出现异常----- "+e.getMessage());
        }
    }

    /**
     * 打开日期选择器,只是YMD格式
     */
    private void showDateYMDPicker(String format){
        // The dialog opens on today's date from the default Calendar, and the choice comes back
        // through onDateSet on this object.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activityObj, this,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }


    /**
     * 处理需要返回字符串的消息
     *
     * @param msg 消息类型
     * @param param 参数
     */
    @Override
    protected String onHandleRetStringMessage(int msg, String param) {
        // Stays null for any code not matched below, so callers receive null for an unhandled
        // code.
        String retData = null;
        switch (msg) {
            case ACTION_VOID_GET_CARRIER_NAME:      // 获得运营商
                retData = GetMobileCarrierName();
                break;
            case ACTION_RETSTR_NOTINSTALL_FACEBOOK_MESSAGER:          //判断手机有没有messager
                retData = GetIsInstallMessager();
                break;
            case ACTION_RETSTR_IS_CAN_USE_GOOGLE_PAY:      // 判断是否可以调起googlepay
                retData = getGooglePayIsReadyToPay();
                break;
            case ACTION_RETSTR_GET_LOCATION_AUTH:      // 判断是否有打开地址定位授权
                retData = getLocationAuthorization();
                break;
        }

        return retData;
    }

    // 获取运营商
    public String GetMobileCarrierName() {
        // getSimOperatorName can return an empty string when no SIM is present, and the value is
        // passed on as is.
        TelephonyManager telephonyManager = (TelephonyManager) activityObj.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);// 获取电话服务
        String carrierName = telephonyManager.getSimOperatorName();
        Log.d(TAG, "--------运营商-----"+carrierName);
        return carrierName;
    }


    //判断是否登录谷歌账号
    public boolean isLoggedInGoogle(){
        // Walks every account without stopping at a match. The result is true if any account type
        // equals "com.google", ignoring case, and false for an empty list.
        AccountManager accountManager = AccountManager.get(activityObj.getApplicationContext());
        Account[] accounts = accountManager.getAccounts();
        Log.d(TAG, "--------账号 ----- "+accounts.length);
        boolean isGoogleMail=false;
        for (Account account : accounts) {
            if(account.type.equalsIgnoreCase("com.google")){
                // 已登录谷歌账号
                isGoogleMail=true;
            }
            Log.d(TAG, "--------账号 ----- "+account.type);
        }
        return isGoogleMail;
    }

    // 获取谷歌支付是否可用
    private String getGooglePayIsReadyToPay() {
        // Returns "N" both when the helper was never initialized and when it reports it is not
        // ready, so callers cannot tell these apart.
        boolean result = false;
        if(AppGooglePay.getInstance() != null) {
            result = AppGooglePay.getInstance().GetIsReadyToPayRequest();
        }
        return result?"Y":"N";
    }

    // 开始兑换
    private void StartRedeem(String param) {
        // The raw param goes to the coupon SDK without parsing.
        WudiCoupon.startCouponToTarget(param);
    }

    //兑换面初始化交易
    private void InitRedeem(String param) {
        Log.d(TAG, "--------InitRedeem ----- ");
        // param must have exactly two semicolon fields, passed in order as the SDK's second and
        // third init arguments. Any other count, such as "a;b;c", only logs the error and
        // initializes nothing.
        String[] datas = param.split(";");
        if(datas.length == 2) {
            Log.d(TAG, "--------start InitRedeem ----- "+datas[0]+" "+datas[1]);
            WudiCoupon.init(activityObj.getApplicationContext(), datas[0], datas[1],
                    new SdkHandler() {
                        @Override
                        public void onInitialized(boolean ok) {
                            Log.d(TAG, "--------提现初始化回调 onInitialized ----- "+ok);

                        }

                        @Override
                        public String getBalance(String userId) {
                            return null;
                        }

                        @Override
                        public boolean handlerPay(String payOrder, String userId, double amount) {
                            Log.d(TAG, "--------handlerPay 提现成功-----");
                            // A pay callback reports redeem success to the platform with status 1
                            // and empty data, then returns false to the SDK.
                            callbackPlatform(1,"",ACTION_VOID_CALLBACK_REDEEM_SUCCESS);
                            return false;
                        }

                        @Override
                        public boolean handlerReturn(String payOrder, String userId, double amount) {
                            Log.d(TAG, "--------handlerReturn 提现失败被打回了-----");
                            return false;
                        }

                        @Override
                        public void onEvent(String e) {
                            // Only the exact event "cash_success" reports success; every event is
                            // logged. Success can therefore be reported both here and from
                            // handlerPay.
                            if(e.equals("cash_success")) {
                                callbackPlatform(1,"",ACTION_VOID_CALLBACK_REDEEM_SUCCESS);
                            }
                            Log.d(TAG, "--------Redeem onEvent----- "+e);
                        }
                    });
          // Debug logging follows the host interface's flag and is set right after init is called.
          WudiCoupon.setDebug(activityInterface.isDebugLog());
        } else {
            Log.d(TAG, "--------初始化提现sdk参数错误 ----- "+param);
        }
    }

    /**
     * 调起充值请求
     * @param url
     */
    private void showRechargeWebView(String url){
        Log.d(TAG, "--------showRechargeWebView----- "+url);
        // url is "link;...;...;mode" with at least four fields. Mode 1 opens the link in the
        // system browser, any other integer hands the whole array to WebViewUtils, and a
        // non-integer fourth field makes Integer.valueOf throw. Fewer than four fields report the
        // pay-close action with status 0.
        String[] datas = url.split(";"); // 以;号分割
        Log.d(TAG, "--------showRechargeWebView 参数长度:----- "+datas.length);
        if(datas != null && datas.length >= 4) {
            if(Integer.valueOf(datas[3]) == 1) { // 用系统浏览器打开
                Intent intent=new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(datas[0]));
                // Started from the activity itself, so unlike the application-context launches it
                // sets no new-task flag.
                activityObj.startActivity(intent);
            }else { // 用自己的WebView打开
                WebViewUtils webViewUtils = new WebViewUtils();
                webViewUtils.onCreate(activityObj,datas);
            }
        }
        else{
            callbackPlatform(0, "", ACTION_RETSTR_CALLBACK_ECC_PAY_CLOSE);
        }

    }

    private void showDatePicker() {
        DateChooseDialog dateChooseDialog = new DateChooseDialog(activityObj, new DateChooseDialog.DateChooseInterface() {

            @Override
            public void getDateTime(String time, boolean longTime) {
                Log.d(TAG, "--------选择的时间为-----"+time);
                // The chosen time string goes to the platform unchanged with status 1.
                callbackPlatform(1,time,ACTION_VOID_CALLBACK_SHOW_DATE_PICKER);
            }
        });
        // 弹出日期时间选择
        dateChooseDialog.setDateDialogTitle("select date");
        dateChooseDialog.showDateChooseDialog();
    }


    // 获取定位
    @SuppressLint("MissingPermission")
    private void getLocation(){
        // Null means permission was never granted or initLocation has not run, so failure is
        // reported at once.
        if(mLocation != null) { // 有权限
            // 获取所有可用的位置提供器，同时设置可用
            List<String> providers = mLocation.getProviders(true);
            mProvider = null;
            for (int i = 0; i < providers.size(); i++) {
                Log.d(TAG, "--------Providers-----"+providers.get(i)+"\n");
            }
            //2 获得位置提供器,检查可用的位置提供器，判断哪一种是可用的
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                mProvider = LocationManager.GPS_PROVIDER;
                Log.d(TAG, "-----getLocation is GPS---");
            }
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                mProvider =  LocationManager.NETWORK_PROVIDER;
                Log.d(TAG, "-----getLocation is network---");
            }
            // mProvider is still null when neither provider is enabled, for example when only the
            // passive provider is listed, and that case reports failure.
            if(mProvider != null && mProvider!="") { // 优先定位模式可用
                // 获取最后一次已知的位置信息
                Location location = mLocation.getLastKnownLocation(mProvider);
                if (location != null) {
                    Log.d(TAG, "-----getLastKnownLocation success---");
                    getLocationSuccessCallBack(location);
                }else {  // 如果没有找到位置信息，使用LocationListener注册一个监听器去监听位置信息的改变
                    Log.d(TAG, "-----requestSingleUpdate start---");
                    // The null looper argument delivers the callback on the calling thread's
                    // looper. The listener reports success or failure for the one update, and a
                    // provider being disabled also reports failure.
                    mLocation.requestSingleUpdate(mProvider, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            Log.d(TAG, "-----onLocationChanged---");
                            if (location != null) {
                                Log.d(TAG, "-----requestSingleUpdate success---");
                                getLocationSuccessCallBack(location);
                            } else {
                                getLocationFailCallBack();
                            }
                        }
                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                            Log.d(TAG, "-----onProviderDisabled---");
                            getLocationFailCallBack();
                        }
                    }, null);
                }
            } else {
                getLocationFailCallBack();
            }
        }else {  // 没有可用的定位服务
            getLocationFailCallBack();
        }
    }

    // 获得定位成功
    private void getLocationSuccessCallBack(Location location){
        double longitude = location.getLongitude();     //获取经度信息
        double latitude = location.getLatitude();//获取维度信息
        Log.d(TAG, "-----取得地址位置经度: " + longitude);
        Log.d(TAG, "-----取得地址位置纬度: " + latitude);

        // The Geocoder lookup runs synchronously on the calling thread and asks for at most one
        // result. Any exception thrown here ends in the failure callback.
        Geocoder gc = new Geocoder(activityObj.getBaseContext());
        List<Address> addresses = null;
        try {
            addresses = gc.getFromLocation(latitude, longitude, 1);
            // An empty address list reports failure 1012.
            if(addresses.size() > 0) {
                Address address = addresses.get(0);
                // Only the admin area and the country are sent, as a JSON object string with the
                // keys "administrativeArea" and "country"; Gson writes a null value as JSON null.
                JsonObject object = new JsonObject();
                object.addProperty("administrativeArea",address.getAdminArea());
                object.addProperty("country",address.getCountryName());
                Log.d(TAG, "-----取得地址位置详细信息成功:--- "+object.toString());
                callbackPlatform(1, object.toString(), ACTION_RETSTR_CALLBACK_LOCATION_SUCCESS);
            } else {
                getLocationFailCallBack();
            }
        } catch(Exception ex) {
            Log.d(TAG, "-----取得地址位置详细信息出现了异常---");
            getLocationFailCallBack();
        }
    }

    // 定位失败
    private void getLocationFailCallBack() {
        Log.d(TAG, "-----取得地址位置信息失败----");
        // Every location failure path ends here with status 0 and a fixed message string.
        callbackPlatform(0, "没有获取到位置信息", ACTION_RETSTR_CALLBACK_LOCATION_FAILED);
    }

    /**
     * 去定位设置界面
     */
    private void gotoLocationAuth() {
        // Only the Settings button acts: it opens the location settings screen for a result with
        // request code 1009. No and cancel do nothing, and no path reports anything to the
        // platform.
        new AlertDialog.Builder(activityObj)
                .setTitle("Location Service Off")
                .setMessage("We need your location to determine eligibility for skill-base cash gaming in your region." )
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activityObj.startActivityForResult(intent, 1009);    //1009为request_code
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener(){
                    @Override
                    public void onCancel(DialogInterface arg0) {
                    }
                }).create().show();
    }

    private String getLocationAuthorization(){
        // With a manager, "Y" means at least one of GPS or network is enabled. Permission is not
        // checked on this branch.
        if(mLocation != null) {
            boolean isGps = mLocation.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetwork = mLocation.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if(isGps || isNetwork) {
                Log.d(TAG, "----定位 gps 或者 network 存在一个可用gps : "+isGps+" --network: "+isNetwork+"");
                return "Y";
            } else {
                return "N";
            }
        } else {
            Log.d(TAG, "----定位 gps 和 network 定位都不可用 ----");
            // Without a manager, permission is checked and the manager is created on demand. The
            // recursive call then takes the first branch, so it recurses at most once, and missing
            // permission returns "N".
            boolean isGranted = isLocationPermissionGranted();
            if(isGranted) { //有开启权限了，
                mLocation = (LocationManager) activityObj.getBaseContext().getSystemService(Context.LOCATION_SERVICE);
                if(mLocation != null) {
                    return getLocationAuthorization();
                }
            }
            return "N";
        }
    }

    // 初始化定位权限
    private void initLocation() {
        // Runs only while no manager exists, so calls after success do nothing. Without permission
        // on API 23 or later it asks the user, and the answer arrives in
        // onRequestPermissionsResult. Below 23 no request is made, since permissions there are
        // granted at install.
        if(mLocation == null) {
            boolean isGranted = isLocationPermissionGranted();
            if(isGranted) { //有开启权限了，
                Log.d(TAG, "定位权限打开了-----initLocation初始化成功-----");
                mLocation = (LocationManager) activityObj.getBaseContext().getSystemService(Context.LOCATION_SERVICE);

            }else { // 没有开启权限
                Log.d(TAG, "定位权限未打开-----initLocation初始化失败-----");
                if (Build.VERSION.SDK_INT >= 23) {
                    Log.d(TAG, "定位权限未打开-----动态请求权限-----");
                    // 动态请求权限
                    activityObj.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_CODE_LOCATION);
                }
            }
        }
    }

    // 判断是否有定位权限
    private boolean isLocationPermissionGranted() {
        // Both the coarse and the fine permission must be granted; either one alone returns false.
        if(ContextCompat.checkSelfPermission(activityObj.getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activityObj.getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lifecycle hooks required by the base class are left empty here.
     */
    @Override
    protected void onActivityCreate() {

    }

    @Override
    protected void onActivityStart() {

    }

    @Override
    protected void onActivityResume() {

    }

    @Override
    protected void onActivityPause() {

    }

    @Override
    protected void onActivityStop() {

    }

    @Override
    protected void onActivityDestory() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The payment helper receives every activity result, with no filtering by request code, so
        // it also sees codes it does not own, such as 1009 from the location settings screen.
        super.onActivityResult(requestCode, resultCode, data);
        // google支付回调
        if(AppGooglePay.getInstance() != null) {
            AppGooglePay.getInstance().onActivityResult(requestCode,resultCode,data);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry fails the whole request. An empty grantResults array, as on a cancelled
        // request, counts as not granted.
        if(requestCode ==  REQUEST_CODE_LOCATION) { // 定位权限设置返回,通知js
            Log.d(TAG, "-----定位权限设置返回-------");
            Boolean hasPermissions = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasPermissions = false;
                    break;
                }
            }
            if(hasPermissions) {
                Log.d(TAG, "-----定位权限设置返回后全部通过了权限-------");
                // initLocation now finds the permission and creates the manager before the
                // platform is told "granted", so a getLocation sent in response finds it ready.
                initLocation();
                callbackPlatform(1,"granted",ACTION_RETSTR_CALLBACK_LOCATION_AUTH);
            } else {
                Log.d(TAG, "-----定位权限设置返回后权限还有未通过的-------");
                callbackPlatform(0,"no_granted",ACTION_RETSTR_CALLBACK_LOCATION_AUTH);
            }
        }
    }

    /*****************日期回调********************/
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        // Date counts years from 1900 and months from zero, as DatePicker does, so subtracting
        // 1900 and passing month unchanged gives the picked day; month index 0 formats as "01".
        // Formatting uses the default locale and time zone.
        String time = sdf.format(new Date(year-1900,month,day));
        Log.d(TAG, "-----onDateSet 选择了年月日-------"+time);
        callbackPlatform(1,time,ACTION_RETSTR_CALLBACK_DATE_PICKER_VIEW);
    }
}
