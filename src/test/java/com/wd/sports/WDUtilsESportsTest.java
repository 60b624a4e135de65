/*
 * Robolectric tests drive WDUtilsESports through numbered commands with send and ret from
 * HostTest, then check the intents, dialogs, permission requests and callback strings it leaves
 * behind. Each callback in activity.callbacks is read as "status payload code", so an empty
 * payload shows as two spaces. ShadowAddressGeocoder.addresses and WudiCoupon's payout flag are
 * static and shared between tests. The Google Pay test depends on PaymentsClient.loadPaymentData
 * failing with the request JSON as its status message, which AutoResolveHelper copies onto the
 * sheet intent.
 */
package com.wd.sports;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookActivity;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.wd.base.WDUtils;
import com.wd.example.HostTest;
import com.wudi.coupon.WudiCoupon;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WDUtilsESportsTest extends HostTest {

    /**
     * Reads the newest callback. It throws IndexOutOfBoundsException when the list is empty, so
     * call it only after a callback is expected.
     */
    private String lastCallback() {
        return activity.callbacks.get(activity.callbacks.size() - 1);
    }

    /**
     * Idling the main looper after the click lets the posted button listeners run before the
     * caller asserts on callbacks.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void messengerInstalledOrNot() {
        // Before the "com.facebook.orca" package is installed on the shadow package manager,
        // command 1072 answers "N". After the install it answers "Y".
        assertEquals("N", ret(1072, ""));
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(app.getPackageManager()).installPackage(messenger);
        assertEquals("Y", ret(1072, ""));
    }

    @Test
    public void carrierIsTheSimOperator() {
        // The carrier answer is the SIM operator name taken from the shadow TelephonyManager.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Example Mobile");
        assertEquals("Example Mobile", ret(27, ""));
    }

    @Test
    public void storePageIsTheSamsungStoreHere() {
        // Command 18 opens the Samsung store package, with a data URL that carries this app's
        // package id.
        send(18, "");
        Intent intent = nextStarted();
        assertEquals("com.sec.android.app.samsungapps", intent.getComponent().getPackageName());
        assertEquals(Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=com.wd.sports"), intent.getData());
    }

    @Test
    public void shareBySystemOrMessenger() {
        // The payload is "url;text". The shared text comes out as the text, two spaces, then the
        // url, and the intent has FLAG_ACTIVITY_NEW_TASK set.
        send(1071, "https://example.com/invite;Join me");
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Join me  https://example.com/invite", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue((share.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Messenger is not installed: the Facebook SDK answers through its own activity.
        send(1070, "https://example.com/invite;Join me");
        ShadowActivity.IntentForResult messenger = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), messenger.intent.getComponent().getClassName());
    }

    @Test
    public void facebookProfileAndPage() {
        send(1074, "");
        // Command 1074 opens a profile URL, and command 1032 opens a page URL with ACTION_VIEW.
        assertEquals("https://www.facebook.com/profile.php?id=100000000000001", nextStarted().getDataString());
        send(1032, "");
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/Example-Page-100000000000002", page.getDataString());
    }

    /** The device's geocoder: the addresses that a test gives it. */
    @Implements(Geocoder.class)
    public static class ShadowAddressGeocoder {
        /**
         * Static, so its contents outlive a single test. The test clears it before the case that
         * needs no address.
         */
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Test
    @Config(shadows = ShadowAddressGeocoder.class)
    public void locationNeedsBothPermissionsAndReportsTheAddress() {
        // No permission: no location manager yet.
        assertEquals("N", ret(1013, ""));
        send(1008, "");
        // Without permission, command 1008 still reports, with status 0 and code 1012.
        assertTrue(lastCallback().startsWith("0 ") && lastCallback().endsWith(" 1012"));
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        // Coarse permission alone still leaves command 1013 at "N". The test then asks for both
        // permissions.
        assertEquals("N", ret(1013, ""));

        send(1007, "");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // An empty result array and a mixed granted/denied array both report "0 no_granted 1009".
        // Only when fine permission is really granted and both results are granted does it report
        // "1 granted 1009".
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        assertEquals("0 no_granted 1009", lastCallback());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals("0 no_granted 1009", lastCallback());
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals("1 granted 1009", lastCallback());

        LocationManager locationManager = activity.getBaseContext().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Command 1013 turns to "Y" only after both permissions are granted and both providers are
        // enabled.
        assertEquals("Y", ret(1013, ""));

        // Both providers on: the network one is asked, and only it has a last location.
        Address address = new Address(Locale.US);
        address.setAdminArea("Nevada");
        address.setCountryName("United States");
        ShadowAddressGeocoder.addresses.add(address);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(36.1);
        location.setLongitude(-115.1);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        send(1008, "");
        // The address becomes JSON holding the admin area as administrativeArea and the country
        // name as country, and it is reported with code 1011.
        assertEquals("1 {\"administrativeArea\":\"Nevada\",\"country\":\"United States\"} 1011", lastCallback());

        // No address for the location.
        ShadowAddressGeocoder.addresses.clear();
        send(1008, "");
        // With no address for the location, command 1008 ends with code 1012.
        assertTrue(lastCallback().endsWith(" 1012"));

        // No last location: one update is awaited.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        ShadowAddressGeocoder.addresses.add(address);
        // The callback count is saved so the test can show that nothing is reported until
        // simulateLocation delivers an update.
        int callbacks = activity.callbacks.size();
        send(1008, "");
        assertEquals(callbacks, activity.callbacks.size());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
        assertTrue(lastCallback().endsWith("Nevada\",\"country\":\"United States\"} 1011"));

        shadowOf(activity).getNextStartedActivityForResult(); // the permission request
        // Command 1014 shows an alert. Its positive button starts the location source settings
        // screen for result.
        send(1014, "");
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
    }

    @Test
    public void datePickersReportThePickedDate() {
        send(1015, "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button of the command 1015 dialog reports nothing.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.callbacks.isEmpty());
        send(1015, "");
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // The positive button reports "1 yyyy-MM-dd HH:mm 1016". A pattern is used because the
        // default value is the current time, and the message argument shows the actual string on
        // failure.
        assertTrue(lastCallback(), lastCallback().matches("1 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d 1016"));

        send(1026, "");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 0 is January and is reported as "2024-01-05".
        picker.updateDate(2024, 0, 5);
        click(picker, DatePickerDialog.BUTTON_POSITIVE);
        assertEquals("1 2024-01-05 1027", lastCallback());
    }

    @Test
    public void rechargeOpensTheBrowserOrTheInAppPage() {
        send(1017, "https://pay.example.com/order;a;b");
        // With only three fields, command 1017 reports status 0 with an empty payload and code
        // 1019.
        assertEquals("0  1019", lastCallback());

        send(1017, "https://pay.example.com/order;a;b;1");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // When the fourth field is 1, the URL, the first field, opens with ACTION_VIEW. When it is
        // 2, a dialog loads it in a WebView.
        assertEquals("https://pay.example.com/order", browser.getDataString());

        send(1017, "https://pay.example.com/order;a;b;2");
        Dialog page = ShadowDialog.getLatestDialog();
        // The WebView is taken as the first child of the dialog's content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://pay.example.com/order", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        page.dismiss();
        // Idling lets the dismiss handling run, and it then reports "1  1019".
        shadowOf(getMainLooper()).idle();
        assertEquals("1  1019", lastCallback());
    }

    @Test
    public void redeemPaysOutOnlyWhenAllowedAndInitialised() {
        // The only test of the coupon SDK: nothing was initialised before it.
        WudiCoupon.setPayoutAllowed(true);
        try {
            // The "app-only" payload has no user part. WudiCoupon.startCouponToTarget does nothing
            // until init has set a handler, and the assertion shows no callback arrives.
            send(1020, "app-only");
            send(1021, "target");
            assertTrue(activity.callbacks.isEmpty());

            send(1020, "app;user");
            // With payout disallowed, WudiCoupon sends only a "cash_fail" event to the handler,
            // and the assertion shows that leads to no callback.
            WudiCoupon.setPayoutAllowed(false);
            send(1021, "target");
            assertTrue(activity.callbacks.isEmpty());

            WudiCoupon.setPayoutAllowed(true);
            send(1021, "target");
            // An allowed payout calls handlerPay and then sends "cash_success". The test expects
            // exactly two identical "1  1022" callbacks.
            assertEquals("[1  1022, 1  1022]", activity.callbacks.toString());
        } finally {
            WudiCoupon.setPayoutAllowed(false);
        }
    }

    @Test
    public void googlePayFailsBeforeInitThenPaysThroughTheSheet() {
        // The only test of Google Pay: it is not initialised before it.
        send(2002, "9.99;coins_100;order-1;Y");
        // Before command 2000, a payment with the last field "Y" reports "-1 0 2003". With "N" it
        // reports an empty payload.
        assertEquals("-1 0 2003", lastCallback());
        send(2002, "9.99;coins_100;order-1;N");
        assertEquals("-1  2003", lastCallback());
        assertEquals("N", ret(2001, ""));

        send(2000, "0");
        // Command 2001 stays "N" even after command 2000, because PaymentsClient.isReadyToPay
        // always yields false.
        assertEquals("N", ret(2001, ""));
        send(2002, "9.99;coins_100;order-1;Y");
        ShadowActivity.IntentForResult sheet = shadowOf(activity).getNextStartedActivityForResult();
        // The request JSON is the status message of the ApiException from loadPaymentData, which
        // AutoResolveHelper puts into this extra.
        String request = sheet.intent.getStringExtra(AutoResolveHelper.EXTRA_PAYMENT_DATA_REQUEST);
        assertTrue(request, request.contains("\"totalPrice\":\"9.99\"") && request.contains("\"transactionId\":\"order-1\""));

        String paid = "{\"paymentMethodData\":{\"type\":\"CARD\"}}";
        // A RESULT_OK intent carrying PaymentData JSON reports that JSON with code 2004. A cancel
        // with null data reports "-1 0 2003".
        shadowOf(activity).receiveResult(sheet.intent, Activity.RESULT_OK, new Intent().putExtra(PaymentData.EXTRA_PAYMENT_DATA, paid));
        assertEquals("1 " + paid + " 2004", lastCallback());
        shadowOf(activity).receiveResult(sheet.intent, Activity.RESULT_CANCELED, null);
        assertEquals("-1 0 2003", lastCallback());
    }

    @Test
    public void onlyAGoogleAccountCountsAsLoggedIn() {
        WDUtilsESports wdUtils = (WDUtilsESports) WDUtils.getInstance();
        assertFalse(wdUtils.isLoggedInGoogle());
        // An account of any other type leaves isLoggedInGoogle false. Only an account of type
        // "com.google" makes it true.
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.example.mail"));
        assertFalse(wdUtils.isLoggedInGoogle());
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@gmail.com", "com.google"));
        assertTrue(wdUtils.isLoggedInGoogle());
    }
}
