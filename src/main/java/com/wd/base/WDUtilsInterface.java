package com.wd.base;

import android.app.Activity;
import android.os.Message;

/**
 * What the game's activity implements: WDUtils reads the activity from it, asks it first for every
 * action and sends every result back to it.
 */
public interface WDUtilsInterface {
    /**
     * After start, WDUtils.activityObj is this object; the example host returns itself.
     */
    Activity getActivity();

    /* 回调到Unity */
    void unityCallback(int actionId, String retStr, int errorCode);

    /* null lets WDUtils answer the query */
    String onBeforeHandleRetStringMessage(int action, String param);

    /* false lets WDUtils handle the message */
    boolean onBeforeHandleMessage(Message msg);

    boolean isDebugLog();
}
