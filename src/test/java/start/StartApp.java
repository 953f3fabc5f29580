/*
 * Launches the app's main activity under Robolectric and stands in for its surroundings: it drives
 * the WebView callbacks by hand, answers the page's JavaScript request with a pairing record, and
 * writes device and command documents to the in-memory Firestore. After idling the main looper it
 * prints the app's log buffer, the device document, each command document and the stored file
 * paths. The steps must run in this order, because the pairing reply can only go to a callback the
 * app has already registered.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceError;
import android.webkit.WebView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.rushos.tv.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.batch.MapsKt;
import app.handlers.LogEntry;
import lang.FieldEntry;

/**
 * Starts the app under Robolectric, its host here, and plays the host's part: the WebView's
 * callbacks, the page's stored pairing record and the back end's device and command documents.
 * A launcher, not a test: run it with the README's start command; it prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        String device = "organizations/org-demo/devices/device-demo";
        // The device document exists before pairing, because the app's status writes may be
        // updates, and an update fails on a missing document.
        firestore.document(device).set(MapsKt.hashMapOf(new FieldEntry("name", "Lobby screen"), new FieldEntry("status", "offline")));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.binding.webView;
        // Runs the tasks that setup() posted to the main looper, so the WebView has its clients
        // and has loaded its page before they are called below.
        shadowOf(Looper.getMainLooper()).idle();
        // The window gives the WebView its frame (Robolectric's layout pass leaves it 0x0).
        webView.setRight(1920);
        webView.setBottom(1080);
        ShadowWebView page = shadowOf(webView);
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        page.getWebChromeClient().onConsoleMessage(new ConsoleMessage("player ready", "player.js", 12, ConsoleMessage.MessageLevel.LOG));
        // -6 is WebViewClient.ERROR_CONNECT; the request argument is null.
        page.getWebViewClient().onReceivedError(webView, null, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -6;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
        String record = new JSONObject().put("orgId", "org-demo").put("deviceId", "device-demo")
                .put("deviceName", "Lobby screen").put("deviceSecret", "secret-demo").toString();
        // WebView hands evaluateJavascript results over as JSON, so a string value arrives quoted;
        // this answers the app's last script call with the pairing record.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(record));
        // Lets the pairing work posted by the callback run, so the command listener is registered
        // before any command is written.
        shadowOf(Looper.getMainLooper()).idle();

        firestore.document(device + "/commands/cmd-1").set(MapsKt.hashMapOf(new FieldEntry("type", "screenshot"), new FieldEntry("status", "pending")));
        firestore.document(device + "/commands/cmd-2").set(MapsKt.hashMapOf(new FieldEntry("type", "upload_logs"), new FieldEntry("status", "pending")));
        // Firestore listener events and the app's follow-up writes are posted to the main looper
        // in turn, so it is idled several times to let that chain run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("== log buffer");
        for (LogEntry entry : activity.logBuffer.entries) {
            System.out.println("[" + entry.level + "] " + entry.message);
        }
        System.out.println("== " + device);
        System.out.println(firestore.document(device).get().getResult().getData());
        System.out.println("== commands");
        for (DocumentSnapshot command : firestore.collection(device + "/commands").get().getResult().getDocuments()) {
            System.out.println(command.getId() + " " + command.getData());
        }
        System.out.println("== storage");
        for (String path : FirebaseStorage.getInstance().getStoredPaths()) {
            System.out.println(path);
        }
    }
}
