/*
 * Robolectric tests of the remote screen. Each test starts from a fresh, resumed activity built by
 * Launch.launch. Keys are pressed through tap, which first idles the main looper until the last
 * vibration is over, records whether the click started the endless blink, and then removes that
 * animation. The checks read Robolectric shadows (vibrator, media players, dialogs, notifications,
 * started intents) and count ad SDK calls in ShadowLog, because the ad stubs report each call only
 * as a log line. Timed flows are stepped with idle, so timeouts are pinned to the exact
 * millisecond.
 */
package com.raltarex.remotetvledflashsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drives MainActivity as the start launches it: keys are tapped, and what the user would see or
 * feel is checked (sound, vibration, LED, dialogs, notification, next screen, ad requests).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every key the layout must show as an ImageView; bmax is the + key that opens the second
     * screen.
     */
    private static final int[] KEYS = {R.id.bip, R.id.bsinch, R.id.boption, R.id.bplay, R.id.b0,
            R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9,
            R.id.bminus, R.id.bmax};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Set by tap from the animation state just after the click, because tap removes the animation
     * before the caller can inspect it.
     */
    private boolean blinked;

    @Before
    public void launch() throws Exception {
        controller = Launch.launch();
        activity = controller.get();
    }

    private void idle(long ms) {
        // idleFor advances the paused main looper's clock and runs every task that falls due
        // within that span; idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a key once the last vibration is over, and notes whether the tap started the blink. */
    private void tap(int id) {
        // One second is far past the 100 ms vibration, so the assertFalse also catches a vibration
        // that never stops.
        idle(1000);
        assertFalse(vibrating());
        activity.findViewById(id).performClick();
        blinked = blinking();
        stopBlink();
    }

    /** Robolectric's clock runs on by itself while an endless animation runs; the tests time it. */
    private void stopBlink() {
        activity.ledImage.clearAnimation();
    }

    private boolean vibrating() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A vibration of any length other than 100 ms counts as none.
        return shadowOf(vibrator).isVibrating() && shadowOf(vibrator).getMilliseconds() == 100;
    }

    private boolean blinking() {
        Animation blink = activity.ledImage.getAnimation();
        // A one-shot animation is not the blink; only an endlessly repeating one counts.
        return blink != null && blink.getRepeatCount() == Animation.INFINITE;
    }

    /** The key's own sound started, it vibrated for 100 ms and the LED blinks. */
    private void assertFeedback(MediaPlayer sound, int raw) {
        assertEquals(raw, shadowOf(sound).getSourceResId());
        assertTrue(sound.isPlaying());
        assertTrue(vibrating());
        assertTrue(blinked);
    }

    /**
     * Counts this tag's log lines whose message begins with start; each stub call writes exactly
     * one such line, so a message like "loadAd <placement>: no network" counts once under
     * "loadAd".
     */
    private int count(String tag, String start) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                n++;
            }
        }
        return n;
    }

    private AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String latestTitle() {
        return shadowOf(latestAlert()).getTitle().toString();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The LED notification that the IP key posts, or null. */
    private Notification ledNotification() {
        // Robolectric returns null when nothing is posted under this id.
        return shadowOf(notificationManager()).getNotification(activity.NOTIFICATION_ID);
    }

    /** A sync task still pending when the activity is destroyed shows no dialog on its window. */
    private void assertNoDialogAfterDestroy() {
        // Keeps the current alert, destroys the activity, and then idles past the five-second sync
        // delay; if the latest alert is unchanged, the pending task opened no new dialog.
        AlertDialog shown = latestAlert();
        controller.pause().stop().destroy();
        idle(5000);
        assertSame(shown, latestAlert());
    }

    /** Presses a dialog button and checks that the dialog closed. */
    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the dismissal and any work the click posted to the main looper before the check.
        idle(0);
        assertFalse(dialog.isShowing());
    }

    private void assertDialog(String title, String message) {
        assertTrue(latestAlert().isShowing());
        assertEquals(title, latestTitle());
        assertEquals(message, shadowOf(latestAlert()).getMessage().toString());
        // Result dialogs must not close on Back or on a touch outside them.
        assertFalse(shadowOf(latestAlert()).isCancelable());
    }

    private void assertProgress(int title, int message) {
        // Throws a ClassCastException if the latest dialog is not a ProgressDialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(string(title), shadowOf(progress).getTitle().toString());
        assertEquals(string(message), shadowOf(progress).getMessage().toString());
    }

    private String string(int id) {
        return activity.getString(id);
    }

    @Test
    public void startShowsRemoteAndRequestsInterstitialFallingBackToStartApp() {
        assertNotNull(activity.findViewById(R.id.imageLed));
        for (int key : KEYS) {
            assertTrue(activity.findViewById(key) instanceof ImageView);
        }
        List<String> adCalls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("StartApp") || item.tag.equals("InterstitialAd")) {
                // Only the first word of each message is kept, so placement ids and init arguments
                // do not affect the match.
                adCalls.add(item.tag + " " + item.msg.split(" ")[0]);
            }
        }
        // showAd comes after onResume, not in onCreate: the stub posts the interstitial's onError,
        // setup runs it, and the activity then falls back to StartApp.
        assertEquals("[StartAppSDK init, InterstitialAd loadAd, StartAppAd onResume, StartAppAd showAd]",
                adCalls.toString());
    }

    @Test
    public void brandSpinnerListsTheNamesInArrayOrder() {
        Spinner spinner = activity.findViewById(R.id.spinner1);
        // The count and the first, middle and last items pin both the size of the brand array and
        // the order the adapter keeps.
        assertEquals(365, spinner.getAdapter().getCount());
        assertEquals("ACCESSHD", spinner.getAdapter().getItem(0));
        assertEquals("DAEWOO", spinner.getAdapter().getItem(70));
        assertEquals("ZENITH", spinner.getAdapter().getItem(364));
    }

    @Test
    public void plainKeysPlayTheirOwnSoundVibrateAndBlink() {
        // Each row holds a key id, the activity's player for it, and the raw resource that player
        // must be created from; the fields are read once, before any tap, so the activity must
        // keep the same player objects.
        Object[][] keys = {{R.id.b0, activity.zeroSound, R.raw.zero},
                {R.id.b1, activity.oneSound, R.raw.one}, {R.id.b2, activity.twoSound, R.raw.two},
                {R.id.b3, activity.treeSound, R.raw.tree}, {R.id.b4, activity.fourSound, R.raw.four},
                {R.id.b5, activity.fiveSound, R.raw.five}, {R.id.b6, activity.sixSound, R.raw.six},
                {R.id.b7, activity.sevenSound, R.raw.seven}, {R.id.b8, activity.eightSound, R.raw.eight},
                {R.id.b9, activity.nineSound, R.raw.nine},
                {R.id.bminus, activity.asteriskSound, R.raw.asterisc}};
        for (Object[] key : keys) {
            tap((Integer) key[0]);
            assertFeedback((MediaPlayer) key[1], (Integer) key[2]);
        }
    }

    @Test
    public void ipKeyOpensIpDialogAndFlashesTheBlueLedForHalfASecond() {
        // Each button gets its own fresh tap, which shows that either one closes the dialog and
        // that the key works again afterwards.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            tap(R.id.bip);
            assertFeedback(activity.dialSound, R.raw.dial);
            AlertDialog dialog = latestAlert();
            assertEquals(string(R.string.tvipconfig), latestTitle());
            assertTrue(shadowOf(dialog).getView() instanceof EditText);
            assertFalse(shadowOf(dialog).isCancelable());

            Notification led = ledNotification();
            // Blue at 100 ms on and 100 ms off, with FLAG_SHOW_LIGHTS as the only flag, posted
            // through a channel that the activity created.
            assertEquals(Color.BLUE, led.ledARGB);
            assertEquals(100, led.ledOnMS);
            assertEquals(100, led.ledOffMS);
            assertEquals(Notification.FLAG_SHOW_LIGHTS, led.flags);
            assertNotNull(led.getSmallIcon());
            assertNotNull(notificationManager().getNotificationChannel(led.getChannelId()));
            // The LED notification is cancelled exactly 500 ms after the tap: it is still present
            // at 499 ms and gone at 500 ms.
            idle(499);
            assertNotNull(ledNotification());
            idle(1);
            assertNull(ledNotification());

            press(dialog, button);
        }
    }

    @Test
    public void syncKeyShowsProgressForFiveSecondsThenErrorOrSuccess() {
        Set<String> seen = new HashSet<>();
        // The test does not choose the sync outcome, so it taps up to 60 times until both the
        // error title and the success title have appeared.
        for (int i = 0; i < 60 && seen.size() < 2; i++) {
            tap(R.id.bsinch);
            assertEquals(R.raw.chirpp, shadowOf(activity.chirpSound).getSourceResId());
            assertTrue(activity.chirpSound.isPlaying());
            assertTrue(vibrating());
            assertProgress(R.string.sincronowdos, R.string.perat);
            Dialog progress = ShadowDialog.getLatestDialog();
            // The progress dialog lasts exactly 5000 ms: it still shows at 4999 ms and is replaced
            // by the result dialog at 5000 ms.
            idle(4999);
            assertTrue(progress.isShowing());
            idle(1);
            assertFalse(progress.isShowing());
            if (latestTitle().equals(string(R.string.errorsincdos))) {
                assertDialog(string(R.string.errorsincdos), string(R.string.cantsincdos));
                assertFalse(blinking());
            } else {
                assertDialog(string(R.string.telrsincro), string(R.string.telesincrook));
                // Only success starts the blink; it is removed here so the next tap starts from a
                // still LED.
                assertTrue(blinking());
                stopBlink();
            }
            seen.add(latestTitle());
            press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        }
        assertEquals(2, seen.size());
        // This last sync is left pending to show that destroying the activity cancels its result
        // dialog.
        tap(R.id.bsinch);
        assertNoDialogAfterDestroy();
    }

    @Test
    public void retryRunsTheSecondSyncWhoseSuccessShowsAStartAppAd() {
        Set<String> seen = new HashSet<>();
        // The first sync is run to its result, whether error or success, and that result's
        // positive button is what starts the second sync.
        tap(R.id.bsinch);
        idle(5000);
        for (int i = 0; i < 60 && seen.size() < 2; i++) {
            AlertDialog result = latestAlert();
            // Counted before the press, so that only a successful second sync can add exactly one
            // StartApp showAd.
            int ads = count("StartAppAd", "showAd");
            press(result, DialogInterface.BUTTON_POSITIVE);
            stopBlink();
            assertProgress(R.string.sincro, R.string.sincrowait);
            idle(5000);
            if (latestTitle().equals(string(R.string.errorsincro))) {
                assertDialog(string(R.string.errorsincro), string(R.string.cantsincro));
                assertEquals(ads, count("StartAppAd", "showAd"));
            } else {
                assertDialog(string(R.string.tvsincro), string(R.string.tvsincrook));
                assertEquals(ads + 1, count("StartAppAd", "showAd"));
            }
            seen.add(latestTitle());
        }
        assertEquals(2, seen.size());
        // The positive button of a second-sync result starts another second sync, which is left
        // pending for the destroy check.
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertNoDialogAfterDestroy();
    }

    @Test
    public void optionKeyOpensConnectionChooserAndRequestsInterstitial() {
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // Read before the tap, so each pass checks for exactly one new request.
            int requests = count("InterstitialAd", "loadAd");
            tap(R.id.boption);
            assertFeedback(activity.ringbackSound, R.raw.ringback);
            AlertDialog dialog = latestAlert();
            assertEquals(string(R.string.choose), latestTitle());
            assertFalse(shadowOf(dialog).isCancelable());
            Spinner types = (Spinner) shadowOf(dialog).getView();
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < types.getAdapter().getCount(); i++) {
                items.add(types.getAdapter().getItem(i));
            }
            // Compared as one list, so both the order and the exact spelling of each entry count.
            assertEquals("[Bluetooth , Wifi, " + string(R.string.infrared) + ", Cable]", items.toString());
            assertEquals(requests + 1, count("InterstitialAd", "loadAd"));

            press(dialog, button);
        }
    }

    @Test
    public void playKeyOpensPlayDialogWhoseButtonRequestsInterstitial() {
        tap(R.id.bplay);
        assertFeedback(activity.dartleSound, R.raw.dartle6);
        assertDialog(string(R.string.playmenu), string(R.string.sincrobef));
        AlertDialog dialog = latestAlert();
        int requests = count("InterstitialAd", "loadAd");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The play dialog's positive button adds exactly one interstitial request.
        assertEquals(requests + 1, count("InterstitialAd", "loadAd"));
    }

    @Test
    public void plusKeyOpensTheSecondScreenWithASlide() {
        tap(R.id.bmax);
        assertFeedback(activity.numeralSound, R.raw.numeral);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        // The slide pair must be set right after startActivity, and the remote must not finish, so
        // Back on the second screen returns to it.
        assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        assertFalse(activity.isFinishing());

        // Replays the started intent into a real second activity: its content holds one inflated
        // layout and none of the remote's keys.
        MainActivity2 second = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        ViewGroup content = second.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertNull(second.findViewById(R.id.bip));
    }

    @Test
    public void loadedInterstitialIsShownAndKeyFiveRequestsANewOne() {
        // The stub's load never succeeds, so the callback is invoked directly; the activity must
        // show the interstitial on that call.
        activity.onAdLoaded(null);
        assertEquals(1, count("InterstitialAd", "show"));
        int requests = count("InterstitialAd", "loadAd");
        int fallbacks = count("StartAppAd", "showAd");
        tap(R.id.b5);
        // Key five requests a new interstitial at once, but the stub's failure is posted, so the
        // StartApp fallback appears only after idle(0) runs that callback.
        assertEquals(requests + 1, count("InterstitialAd", "loadAd"));
        idle(0);
        assertEquals(fallbacks + 1, count("StartAppAd", "showAd"));
    }

    @Test
    public void backAndResumeAreHandedToStartApp() {
        controller.pause().resume();
        // setup gave the first onResume and resuming again gives the second, so the activity
        // forwards every resume.
        assertEquals(2, count("StartAppAd", "onResume"));
        activity.onBackPressed();
        assertEquals(1, count("StartAppAd", "onBackPressed"));
        // Back is forwarded to StartApp once and still finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyDestroysInterstitialAndClearsTheLed() {
        // tap idles before the click, not after, so the 500 ms LED notification is still posted
        // when the activity is destroyed.
        tap(R.id.bip);
        assertNotNull(ledNotification());
        controller.pause().stop().destroy();
        assertEquals(1, count("InterstitialAd", "destroy"));
        // Destroy must also cancel the LED notification that the IP key posted.
        assertNull(ledNotification());
    }
}
