package com.wd.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.wd.base.WDUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the example host under Robolectric and sends the calls of the file named by -Dcalls,
 * one a line: "ret ACTION PARAM" (prints the answer) or "void ACTION PARAM" (callbacks print).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /** Google Play services' advertising-id service on this device: the stand-in. */
    public static void registerAdvertisingIdService() {
        // Action and package must equal the ones AdvertisingIdClient binds with, or the bind does
        // not resolve.
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()), new AdvertisingIdService());
    }

    @Test
    public void run() throws Exception {
        // Registered before setup, because starting the host fetches the id at once.
        registerAdvertisingIdService();
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        // Like the game's frame loop, wait until the startup advertising id fetch is done.
        for (int frame = 0; frame < 100 && !"Y".equals(WDUtils.cpp_action_retstring(6, "")); frame++) {
            // Up to 100 frames of 50 ms each, ≈ 5 s, and the run goes on even if the fetch has not
            // finished.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Without -Dcalls, the file next to this class is used.
        String calls = System.getProperty("calls", "src/test/java/com/wd/example/calls.txt");
        for (String line : Files.readAllLines(Paths.get(calls))) {
            // At most 3 parts, so the parameter may hold spaces: "void 19 invite code 42" sends
            // "invite code 42".
            String[] call = line.trim().split(" ", 3);
            // Blank lines, single words and lines starting with '#' are skipped.
            if (call.length < 2 || call[0].startsWith("#")) {
                continue;
            }
            // A non-numeric action throws NumberFormatException and ends the run.
            int action = Integer.parseInt(call[1]);
            String param = call.length > 2 ? call[2] : "";
            if (call[0].equals("ret")) {
                System.out.println("ret " + action + " -> " + WDUtils.cpp_action_retstring(action, param));
            } else {
                System.out.println("void " + action + " " + param);
                WDUtils.cpp_actionvoid(action, param);
                // Posted work runs before the next line is read.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        controller.pause().stop().destroy();
    }
}
