/*
 * Starts MainActivity under Robolectric and checks four things: the WebView loads the player URL
 * with JavaScript on, page console messages and load errors land in the activity's log buffer with
 * their levels, sign-in success is logged, and a new messaging token reaches the activity. logText
 * flattens the buffer into lines of the form "level message", so that assertions can match
 * substrings.
 */
package com.rushos.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceError;
import android.webkit.WebView;

import com.rushos.tv.service.RushOSFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.handlers.LogEntry;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static String logText(MainActivity activity) {
        StringBuilder text = new StringBuilder();
        for (LogEntry entry : activity.logBuffer.entries) {
            text.append(entry.level).append(' ').append(entry.message).append('\n');
        }
        return text.toString();
    }

    @Test
    public void startShowsThePlayerLogsPageEventsAndTakesNewTokens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the posted startup work, including the sign-in whose success line is
        // asserted below.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.binding.webView;
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(activity.getString(R.string.player_url), shadow.getLastLoadedUrl());
        assertEquals(webView, activity.findViewById(R.id.webView));

        // Console messages at the LOG level must be recorded as debug, with a "[WebView]" prefix.
        shadow.getWebChromeClient().onConsoleMessage(new ConsoleMessage("hello", "page.js", 1, ConsoleMessage.MessageLevel.LOG));
        // Only the error's description is expected in the log line; the error code and the null
        // request play no part in it.
        shadow.getWebViewClient().onReceivedError(webView, null, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        String log = logText(activity);
        assertTrue(log, log.contains("info Native Firebase auth OK: "));
        assertTrue(log, log.contains("debug [WebView] hello\n"));
        assertTrue(log, log.contains("error WebView error: net::ERR_NAME_NOT_RESOLVED\n"));

        assertTrue(activity.fcmToken != null);
        // A service instance made outside the activity must still update the running activity's
        // token.
        new RushOSFirebaseMessagingService().onNewToken("token-2");
        assertEquals("token-2", activity.fcmToken);
    }
}
