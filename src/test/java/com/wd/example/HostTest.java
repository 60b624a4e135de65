/*
 * Base for Robolectric tests. Before each test it registers the advertising-id service and builds
 * an ExampleActivity through setup, keeping the app, controller and activity. ret and send reach
 * WDUtils through its static entry points as Unity does; send then idles the main looper so the
 * posted work runs before the test checks effects.
 */
package com.wd.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.wd.base.WDUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the example host as the game does; calls go in where Unity sends them. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected Application app;
    protected ActivityController<ExampleActivity> controller;
    protected ExampleActivity activity;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        // Registered before setup so the fetch started with the activity finds the service.
        ExampleRun.registerAdvertisingIdService();
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        activity = controller.get();
    }

    protected static String ret(int action, String param) {
        return WDUtils.cpp_action_retstring(action, param);
    }

    protected static void send(int action, String param) {
        WDUtils.cpp_actionvoid(action, param);
        // Idling runs what cpp_actionvoid posted to the main looper, so a test can check effects
        // right after send.
        shadowOf(getMainLooper()).idle();
    }

    protected Intent nextStarted() {
        // Null when nothing was started, as the store-page test expects.
        return shadowOf(app).getNextStartedActivity();
    }
}
