/*
 * Builds Google Pay API JSON requests with Gson and hands them to the Wallet PaymentsClient. init
 * must run first: it sets the static instance, creates the client for the test or production
 * environment and asks isReadyToPay in the background. requestPayment opens the payment sheet
 * through AutoResolveHelper with request code 991. The host activity must pass its
 * onActivityResult here, and the outcome goes to WDUtils.callbackPlatform as the buy-success or
 * buy-failed action. Both requests share the card settings from baseRequest.
 */
package com.wd.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wd.base.WDUtils;

import java.util.Locale;

/**
 * 谷歌支付: Google Pay API requests for the game's orders; the result goes back as 2004 or 2003.
 */
public class AppGooglePay {

    private static final String TAG = "AppGooglePay";

    // 支付页面的requestCode
    public static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;

    // 支付网关信息, 正式上线时换成游戏自己的网关
    private static final String GATEWAY = "example";
    private static final String GATEWAY_MERCHANT_ID = "exampleGatewayMerchantId";
    private static final String CURRENCY_CODE = "USD";

    /**
     * Set only by init; getInstance returns null until init has run.
     */
    private static AppGooglePay instance;

    private Activity activity;
    private PaymentsClient paymentsClient;
    /**
     * Written from the isReadyToPay listener, so it reads false until that task finishes and stays
     * false if it fails.
     */
    private boolean isReadyToPay = false;
    /**
     * Kept from the last requestPayment so the failure callback sends "0" instead of an empty
     * string for such orders.
     */
    private boolean signorder = false;

    public static AppGooglePay getInstance() {
        return instance;
    }

    // 初始化, isTest为true时使用测试环境
    public void init(Activity activity, boolean isTest) {
        // A second init replaces both the shared instance and its client.
        instance = this;
        this.activity = activity;
        Wallet.WalletOptions options = new Wallet.WalletOptions.Builder()
                .setEnvironment(isTest ? WalletConstants.ENVIRONMENT_TEST : WalletConstants.ENVIRONMENT_PRODUCTION)
                .build();
        paymentsClient = Wallet.getPaymentsClient(activity, options);
        // The readiness check uses the same allowedPaymentMethods as the payment request, so both
        // see the same networks and auth methods.
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(baseRequest().toString());
        paymentsClient.isReadyToPay(request).addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // getResult is read only after isSuccessful, so a failed task gives false instead
                // of throwing.
                isReadyToPay = task.isSuccessful() && task.getResult();
                Log.d(TAG, "--------isReadyToPay----- " + isReadyToPay);
            }
        });
    }

    public boolean GetIsReadyToPayRequest() {
        return isReadyToPay;
    }

    // 调起支付页面
    public void requestPayment(float price, String pid, String orderid, boolean signorder) {
        this.signorder = signorder;
        // Locale.US fixes the decimal point: 4.5f becomes "4.50" on any device, where a comma
        // locale would give "4,50".
        String totalPrice = String.format(Locale.US, "%.2f", price);

        JsonObject item = new JsonObject();
        item.addProperty("label", pid);
        item.addProperty("type", "LINE_ITEM");
        item.addProperty("price", totalPrice);
        JsonArray displayItems = new JsonArray();
        displayItems.add(item);

        JsonObject transactionInfo = new JsonObject();
        transactionInfo.addProperty("totalPrice", totalPrice);
        transactionInfo.addProperty("totalPriceStatus", "FINAL");
        transactionInfo.addProperty("currencyCode", CURRENCY_CODE);
        // The game's order id is sent as transactionId.
        transactionInfo.addProperty("transactionId", orderid);
        transactionInfo.add("displayItems", displayItems);

        JsonObject request = baseRequest();
        request.add("transactionInfo", transactionInfo);
        Log.d(TAG, "--------requestPayment----- " + request);
        // resolveTask shows the sheet and delivers its outcome to the activity given to init,
        // through onActivityResult with LOAD_PAYMENT_DATA_REQUEST_CODE.
        AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(PaymentDataRequest.fromJson(request.toString())),
                activity, LOAD_PAYMENT_DATA_REQUEST_CODE);
    }

    // 支付页面返回
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes belong to other components sharing the host activity.
        if (requestCode != LOAD_PAYMENT_DATA_REQUEST_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The PaymentData JSON, which includes the gateway token, goes out as the result
            // string with code 1.
            PaymentData paymentData = PaymentData.getFromIntent(data);
            WDUtils.callbackPlatform(1, paymentData.toJson(), WDUtils.ACTION_VOID_GOOGLE_PAY_BUY_SUCCESS);
        } else { // 取消或出错
            // Every other result code, whether cancel or error, reports -1.
            WDUtils.callbackPlatform(-1, signorder ? "0" : "", WDUtils.ACTION_VOID_GOOGLE_PAY_BUY_FAILED);
        }
    }

    // 卡支付方式
    private static JsonObject baseRequest() {
        // PAN_ONLY and CRYPTOGRAM_3DS accept both stored card numbers and device tokens; only Visa
        // and Mastercard are offered.
        JsonArray authMethods = new JsonArray();
        authMethods.add("PAN_ONLY");
        authMethods.add("CRYPTOGRAM_3DS");
        JsonArray cardNetworks = new JsonArray();
        cardNetworks.add("VISA");
        cardNetworks.add("MASTERCARD");
        JsonObject parameters = new JsonObject();
        parameters.add("allowedAuthMethods", authMethods);
        parameters.add("allowedCardNetworks", cardNetworks);

        JsonObject gateway = new JsonObject();
        gateway.addProperty("gateway", GATEWAY);
        gateway.addProperty("gatewayMerchantId", GATEWAY_MERCHANT_ID);
        JsonObject tokenization = new JsonObject();
        // PAYMENT_GATEWAY tokenization prepares the card data for the named gateway and merchant
        // id.
        tokenization.addProperty("type", "PAYMENT_GATEWAY");
        tokenization.add("parameters", gateway);

        JsonObject card = new JsonObject();
        card.addProperty("type", "CARD");
        card.add("parameters", parameters);
        card.add("tokenizationSpecification", tokenization);
        JsonArray methods = new JsonArray();
        methods.add(card);

        JsonObject request = new JsonObject();
        // Version 2.0 is the request format these field names follow.
        request.addProperty("apiVersion", 2);
        request.addProperty("apiVersionMinor", 0);
        request.add("allowedPaymentMethods", methods);
        return request;
    }
}
