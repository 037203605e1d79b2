/*
 * Drives the Intents Capacitor plugin through the same JSON message path the web page uses, then
 * checks the plugin's reply and its side effects. The call helper builds a fresh MainActivity and
 * posts one message to the "androidBridge" interface. It then waits for the bridge's plugin thread
 * and drains the main looper before reading the last evaluated JavaScript. Tests check the reply
 * text or what the shadow application recorded: broadcasts, started activities or the finishing
 * state.
 */
package com.gartetix.android.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.evbevo.leap.saksham.retailer.MainActivity;
import com.getcapacitor.MessageHandler;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class IntentsPluginTest {

    /**
     * Set by each call, so it holds the activity from the latest call and is only valid after one
     * has run.
     */
    private MainActivity activity;

    /** Calls a method of the Intents plugin as the web page does; returns the JavaScript that answers it. */
    private String call(Intent launch, String method, String options) throws InterruptedException {
        // The launch intent may be null, as most tests pass it. A new activity is built on every
        // call.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowWebView web = shadowOf(activity.getBridge().getWebView());
        ((MessageHandler) web.getJavascriptInterface("androidBridge")).postMessage("{type:'message',callbackId:'1',pluginId:'Intents',methodName:'" + method + "',options:" + options + "}");
        // Posted to the bridge's executor after the message, so it counts down only once the
        // method has had its turn.
        CountDownLatch ran = new CountDownLatch(1);
        activity.getBridge().execute(ran::countDown); // after the method, on the plugins' thread
        // The 10-second limit fails the test instead of hanging if the plugin thread stalls.
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        // Runs whatever the reply queued on the main looper, so the JavaScript read next is this
        // call's answer.
        shadowOf(Looper.getMainLooper()).idle();
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void sendIntentBroadcastsActionExtrasAndData() throws Exception {
        String answer = call(null, "sendIntent", "{action:'retail.SYNC',extra:{a:'1',b:'2'},data:{tel:'123'}}");

        assertTrue(answer, answer.contains("\"success\":true"));
        // Index 0 is the first broadcast recorded since this test's application was created.
        Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("retail.SYNC", sent.getAction());
        assertEquals("1", sent.getStringExtra("a"));
        assertEquals("2", sent.getStringExtra("b"));
        // The data object {tel:'123'} is expected to become the URI "tel:123", with the key as
        // scheme and the value after the colon.
        assertEquals(Uri.parse("tel:123"), sent.getData());
    }

    @Test
    public void sendIntentDirectStartsComponentOrRejects() throws Exception {
        // With isDirect and no component, the reply reports failure.
        assertTrue(call(null, "sendIntent", "{isDirect:true}").contains("\"success\":false"));
        // This second call builds another activity, replacing the field. Component pkg 'p' and cls
        // 'p.Main' flatten to "p/p.Main".
        call(null, "sendIntent", "{action:'retail.OPEN',isDirect:true,component:{pkg:'p',cls:'p.Main'}}");

        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("retail.OPEN", started.getAction());
        assertEquals("p/p.Main", started.getComponent().flattenToString());
    }

    @Test
    public void checkSendIntentReceivedAnswersLaunchIntent() throws Exception {
        Intent launch = new Intent(Intent.ACTION_SEND).setDataAndType(Uri.parse("tel:55"), "text/plain");

        String answer = call(launch, "checkSendIntentReceived", "{}");

        // The reply's JSON escapes the slash, so the MIME type is matched as "text\/plain".
        assertTrue(answer, answer.contains("\"title\":\"Intent\"") && answer.contains("\"action\":\"android.intent.action.SEND\"")
                && answer.contains("\"type\":\"text\\/plain\"") && answer.contains("\"data\":\"tel:55\""));
    }

    @Test
    public void getElapsedRealTimeAnswersClock() throws Exception {
        // The expected time is read after the call. It matches because Robolectric's clock moves
        // only when advanced.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));

        String answer = call(null, "getElapsedRealTime", "{}");

        assertTrue(answer, answer.contains("\"time\":" + SystemClock.elapsedRealtime()));
    }

    @Test
    public void finishFinishesActivity() throws Exception {
        call(null, "finish", "{}");

        assertTrue(activity.isFinishing());
    }

    @Test
    public void echoReturnsValue() {
        // echo is called on a new Intents object directly, without any bridge or activity.
        assertEquals("hi", new Intents().echo("hi"));
    }
}
