/*
 * Host activity for the plug-in. onCreate sets up the Facebook SDK, then creates WDUtilsESports
 * and starts it with itself. Each lifecycle step, activity result and permission result is passed
 * on after the platform's own handling. Plug-in callbacks are joined as "action text code", kept
 * in callbacks for tests and printed. It lets WDUtils answer every query and message and turns
 * debug logging on.
 */
package com.wd.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.facebook.FacebookSdk;
import com.wd.base.WDUtilsInterface;
import com.wd.sports.WDUtilsESports;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part (Unity is not rebuilt): its activity starts the plug-in, forwards its lifecycle
 * and results, and prints every callback.
 */
public class ExampleActivity extends Activity implements WDUtilsInterface {
    /**
     * Filled in arrival order by unityCallback; tests compare its string form or check that it is
     * empty.
     */
    public final List<String> callbacks = new ArrayList<>();
    public WDUtilsESports wdUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game's Facebook settings: placeholders here.
        FacebookSdk.setApplicationId("100000000000000");
        FacebookSdk.setClientToken("example-client-token");
        // The id and token are set before sdkInitialize, which reads them.
        FacebookSdk.sdkInitialize(getApplicationContext());
        wdUtils = new WDUtilsESports();
        // start runs in onCreate, so WDUtils is ready before onStart and onResume forward to it.
        wdUtils.start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        wdUtils.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wdUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wdUtils.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        wdUtils.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wdUtils.onDestory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this, results of activities WDUtils starts, such as the photo picker, would
        // never reach it.
        wdUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        wdUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void unityCallback(int actionId, String retStr, int errorCode) {
        // Action 5 with "query" and -1 is stored as "5 query -1".
        String callback = actionId + " " + retStr + " " + errorCode;
        callbacks.add(callback);
        System.out.println("callback " + callback);
    }

    @Override
    public String onBeforeHandleRetStringMessage(int action, String param) {
        // Returning null here and false below defers everything to WDUtils; HookedHost overrides
        // both.
        return null;
    }

    @Override
    public boolean onBeforeHandleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean isDebugLog() {
        return true;
    }
}
