/*
 * Robolectric tests of WDUtils driven through the example host. Each test gets a fresh
 * ExampleActivity from HostTest, then sends query actions through ret and void actions through
 * send. Results are checked on answer strings, shadowed system services, started intents and the
 * callback strings the host records. Asynchronous work such as the startup advertising-id fetch is
 * awaited with waitUntil, which drains the main looper between sleeps.
 */
package com.wd.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;

import com.wd.example.ExampleActivity;
import com.wd.example.HostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

public class WDUtilsTest extends HostTest {

    /**
     * Tries up to 100 times, 50 ms apart (about five seconds), idling the main looper each round
     * so queued callbacks like onServiceConnected can run; it returns quietly on timeout, so
     * callers assert afterwards.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Writes a black RGB PNG of the given size to a temp file, giving the photo and resize tests
     * input of known dimensions.
     */
    private static File image(int width, int height, String name) throws Exception {
        File file = File.createTempFile(name, ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Action 6 answers "Y" once the startup advertising-id fetch is done; the rest of the
     * lifecycle then runs to the end without throwing.
     */
    @Test
    public void startSetsTheSingletonAndFetchesTheAdvertisingId() throws Exception {
        assertSame(activity.wdUtils, WDUtils.getInstance());
        assertSame(activity, WDUtils.activityObj);
        waitUntil(() -> "Y".equals(ret(6, "")));
        assertEquals("Y", ret(6, ""));
        controller.pause().stop().destroy();
    }

    /**
     * Fixed facts of the test app: package, model with release, version code and name, release and
     * brand; an unknown action answers null.
     */
    @Test
    public void appAndDeviceFacts() {
        assertEquals("com.wd.sports", ret(1, ""));
        assertEquals(Build.MODEL + "(" + Build.VERSION.RELEASE + ")", ret(11, ""));
        assertEquals("1", ret(12, ""));
        assertEquals("1.0", ret(13, ""));
        assertEquals(Build.VERSION.RELEASE, ret(22, ""));
        assertEquals(Build.BRAND, ret(25, ""));
        assertNull(ret(9999, ""));
    }

    /**
     * Once no active network info is reported, action 2 turns from "Y" to "N".
     */
    @Test
    public void networkCheckFollowsTheActiveNetwork() {
        assertEquals("Y", ret(2, ""));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("N", ret(2, ""));
    }

    @Test
    public void advertisingIdComesFromTheIdServiceAndIsEmptyWithoutIt() throws Exception {
        waitUntil(() -> "Y".equals(ret(6, "")));
        UUID.fromString(ret(8, ""));
        // Each finished fetch unbinds once, so the count of unbound connections counts fetches,
        // and action 5 must raise it.
        int fetches = shadowOf(app).getUnboundServiceConnections().size();
        send(5, "");
        waitUntil(() -> shadowOf(app).getUnboundServiceConnections().size() > fetches);
        assertTrue(shadowOf(app).getUnboundServiceConnections().size() > fetches);
        // The test runs on the main looper's thread, so the direct call fails the main-thread
        // check.
        assertThrows(IllegalStateException.class, () -> AdvertisingIdClient.getGoogleAdId(app));

        Intent service = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        // Binding now hands back a null binder, so the fetch fails; a new host still reaches "Y"
        // for action 6 with an empty id for action 8.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName("com.google.android.gms", "None"), null);
        Robolectric.buildActivity(ExampleActivity.class).setup();
        waitUntil(() -> "Y".equals(ret(6, "")));
        assertEquals("Y", ret(6, ""));
        assertEquals("", ret(8, ""));
    }

    /**
     * Action 10 returns the install UUID in canonical form, and the same value again, since
     * DeviceUuidFactory keeps one instance.
     */
    @Test
    public void deviceUuidStaysTheSame() {
        String uuid = ret(10, "");
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertEquals(uuid, ret(10, ""));
    }

    /**
     * Actions 16, 17, 23 and 24 read the time zone id, locale, country and http.agent; defaults
     * are restored so other tests in the JVM keep theirs.
     */
    @Test
    public void localeFacts() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            Locale.setDefault(Locale.CANADA_FRENCH);
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            System.setProperty("http.agent", "Dalvik/2.1.0");
            assertEquals("Asia/Tokyo", ret(16, ""));
            assertEquals("fr_CA", ret(17, ""));
            assertEquals("CA", ret(23, ""));
            assertEquals("Dalvik/2.1.0", ret(24, ""));
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The default test display has no cutout, so action 15 answers "N".
     */
    @Test
    public void noNotchOnThisScreen() {
        assertEquals("N", ret(15, ""));
    }

    /**
     * Action 3000 answers "1" only for an installed package; an unknown or empty name answers "0".
     */
    @Test
    public void installedAppsByPackageName() {
        assertEquals("1", ret(3000, "com.wd.sports"));
        assertEquals("0", ret(3000, "com.example.absent"));
        assertEquals("0", ret(3000, ""));
    }

    /**
     * The param is the vibration length in milliseconds, read back from the shadow vibrator.
     */
    @Test
    public void vibrateRunsForTheGivenTime() {
        send(3, "200");
        assertEquals(200, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    /**
     * Only apps resolving a mailto intent are offered: the chooser wraps a mail intent pinned to
     * that app, with "to|subject|body" split into the extras.
     */
    @Test
    public void sendMailOffersOnlyMailAppsWithTheExtras() {
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:to@example.com")), mailApp);
        send(4, "to@example.com|Hello|Body");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", mail.getPackage());
        assertArrayEquals(new String[] {"to@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * An empty address still yields a one-element array holding null, and missing subject or body
     * fields leave those extras out.
     */
    @Test
    public void sendMailWithAnEmptyAddressOrMissingFields() {
        send(4, "|Hello|Body");
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {null}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        send(4, "to@example.com");
        mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"to@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertFalse(mail.hasExtra(Intent.EXTRA_SUBJECT));
        assertFalse(mail.hasExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Action 19 puts the param in the first item of the primary clip.
     */
    @Test
    public void clipboardHoldsTheText() {
        send(19, "invite code 42");
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Action 26 opens the app-details settings page for this package.
     */
    @Test
    public void appSettingsPageForThisPackage() {
        send(26, "");
        Intent intent = nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals(Uri.parse("package:com.wd.sports"), intent.getData());
    }

    @Test
    public void storePageOpensTheStoreOrTheWebAddress() {
        WDUtils.getInstance().gotoMarketDetail("com.example.game");
        assertNull(nextStarted());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.game"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        WDUtils.getInstance().gotoMarketDetail("com.example.game");
        assertEquals(web.getData(), nextStarted().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.game"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, browser);
        WDUtils.getInstance().gotoMarketDetail("com.example.game");
        assertEquals(market.getData(), nextStarted().getData());
    }

    /**
     * Action 21 opens an image picker. A cancelled result sends no callback, while a picked
     * 2000x1000 photo is saved as screenshot2cpp.jpg in the writeable path, fitted within the
     * screen, and reported as "1 <path> 22".
     */
    @Test
    public void pickedPhotoIsScaledSavedAndReported() throws Exception {
        send(21, "");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.callbacks.isEmpty());

        File photo = image(2000, 1000, "photo");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String des = WDUtils.getWriteablePath() + "screenshot2cpp.jpg";
        assertEquals("1 " + des + " 22", activity.callbacks.get(0));
        Point screen = WDUtils.getScreenSize();
        BufferedImage saved = ImageIO.read(new File(des));
        assertTrue(saved.getWidth() <= screen.x && saved.getHeight() <= screen.y);
    }

    /**
     * A source that fits is copied byte for byte; 400x200 into 100x100 is written as JPEG
     * (starting FF D8) 100 wide; a missing source returns false.
     */
    @Test
    public void imageThatFitsIsCopiedElseSampledToJpeg() throws Exception {
        File small = image(50, 40, "small");
        File copy = new File(app.getFilesDir(), "copy.png");
        assertTrue(WDUtils.fixImageToSize(small.getPath(), new Point(100, 100), copy.getPath()));
        assertArrayEquals(Files.readAllBytes(small.toPath()), Files.readAllBytes(copy.toPath()));

        File big = image(400, 200, "big");
        File sampled = new File(app.getFilesDir(), "sampled.jpg");
        assertTrue(WDUtils.fixImageToSize(big.getPath(), new Point(100, 100), sampled.getPath()));
        byte[] jpeg = Files.readAllBytes(sampled.toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(100, ImageIO.read(sampled).getWidth());

        assertFalse(WDUtils.fixImageToSize(new File(app.getFilesDir(), "absent.png").getPath(), new Point(100, 100), sampled.getPath()));
    }

    /**
     * A waiting tag of -1 drops call_cpp_back. After tag 7, plain call_cpp_back reports under 7,
     * and cpp_actionvoid with action 9999 leaves the tag in place. The two- and three-argument
     * forms pass their own action, with -1 as the default error code.
     */
    @Test
    public void callbacksFollowTheWaitingTag() {
        WDUtils.cpp_actionvoid_callback(9999, -1, "");
        WDUtils.call_cpp_back("dropped");
        assertTrue(activity.callbacks.isEmpty());

        WDUtils.cpp_actionvoid_callback(9999, 7, "");
        WDUtils.call_cpp_back("first");
        WDUtils.cpp_actionvoid(9999, "");
        WDUtils.call_cpp_back("second");
        WDUtils.call_cpp_back(5, "query");
        WDUtils.call_cpp_back(5, "error", 3);
        assertEquals("[7 first -1, 7 second -1, 5 query -1, 5 error 3]", activity.callbacks.toString());
    }

    /** A game whose own hooks answer action 1 and take message 19. */
    public static class HookedHost extends ExampleActivity {
        @Override
        public String onBeforeHandleRetStringMessage(int action, String param) {
            // Only action 1 is answered here; null hands every other query to WDUtils, so action
            // 13 still gives "1.0".
            return action == 1 ? "from the game" : null;
        }

        @Override
        public boolean onBeforeHandleMessage(Message msg) {
            // True for 19 consumes the clipboard message before WDUtils sees it; other messages,
            // such as 26, go on.
            return msg.what == 19;
        }
    }

    @Test
    public void theGamesHooksComeFirstForBothCalls() {
        // The hooked host is built after the base one and takes over, so its hooks are the ones
        // asked.
        Robolectric.buildActivity(HookedHost.class).setup();
        assertEquals("from the game", ret(1, ""));
        assertEquals("1.0", ret(13, ""));
        send(19, "text");
        assertFalse(app.getSystemService(ClipboardManager.class).hasPrimaryClip());
        send(26, "");
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextStarted().getAction());
    }

    /**
     * getMetaData gives "" for absent keys, both before the app has metadata and after; isKeyEmpty
     * treats "" and "ab*cd" as empty and "abc123" as set.
     */
    @Test
    public void metaDataAndKeys() throws Exception {
        assertEquals("", WDUtils.getMetaData("com.example.key"));
        Bundle metaData = new Bundle();
        metaData.putString("com.example.key", "abc123");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.wd.sports").applicationInfo.metaData = metaData;
        assertEquals("abc123", WDUtils.getMetaData("com.example.key"));
        assertEquals("", WDUtils.getMetaData("com.example.absent"));

        assertTrue(WDUtils.isKeyEmpty(""));
        assertTrue(WDUtils.isKeyEmpty("ab*cd"));
        assertFalse(WDUtils.isKeyEmpty("abc123"));
    }
}
