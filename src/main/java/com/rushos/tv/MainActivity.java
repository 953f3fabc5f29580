/*
 * Starts the display app. onCreate loads the player page into a WebView with JavaScript and DOM
 * storage on, signs in anonymously and fetches the messaging token, passing results to
 * ActivityCallback handlers. Once pairing sets the ids, onDevicePaired starts a heartbeat loop on
 * the main looper and a CommandExecutor, and onDestroy stops both. log keeps each line in
 * logBuffer and mirrors it to logcat.
 */
package com.rushos.tv;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import app.handlers.ActivityCallback;
import app.handlers.ActivityFailureListener;
import app.handlers.ActivitySuspendTask;
import app.handlers.ConsoleLogClient;
import app.handlers.LogEntry;
import app.handlers.PageEventsClient;
import commands.CommandExecutor;
import databinding.MainBinding;
import runtime.LogBuffer;

/** The start: shows the player page in a WebView, pairs, sends heartbeats and runs commands. */
public class MainActivity extends Activity {
    public static final String TAG = "Nimbo_TV";
    public static final long HEARTBEAT_INTERVAL_MS = 30_000;

    public MainBinding binding;
    public FirebaseFirestore firestore;
    public String fcmToken;
    public String orgId;
    public String deviceId;
    public String deviceName;
    public String deviceSecret;
    public String orientation;
    public boolean debugMode;
    public long startElapsedRealtime;
    public final LogBuffer logBuffer = new LogBuffer();
    public CommandExecutor commandExecutor;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sends one heartbeat and then reposts itself, so it repeats every HEARTBEAT_INTERVAL_MS until
     * onDestroy removes it.
     */
    private final Runnable heartbeatLoop = new Runnable() {
        @Override
        public void run() {
            sendHeartbeat();
            handler.postDelayed(this, HEARTBEAT_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Elapsed realtime does not jump when the wall clock is changed.
        startElapsedRealtime = SystemClock.elapsedRealtime();
        // Debug mode follows the installed app's debuggable flag.
        debugMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        binding = MainBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        firestore = FirebaseFirestore.getInstance();
        // Any orientation other than portrait, including undefined, is reported as landscape.
        orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
        WebView webView = binding.webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageEventsClient(this));
        webView.setWebChromeClient(new ConsoleLogClient(this));
        webView.loadUrl(getString(R.string.player_url));
        ActivityCallback signedIn = new ActivityCallback(this, 1);
        FirebaseAuth.getInstance().signInAnonymously()
                .addOnSuccessListener(result -> signedIn.invoke(result))
                .addOnFailureListener(new ActivityFailureListener(this, 0));
        ActivityCallback tokenReceived = new ActivityCallback(this, 0);
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> tokenReceived.invoke(token));
    }

    @Override
    protected void onDestroy() {
        // Removing the posted runnable ends the loop; otherwise the handler would keep sending
        // heartbeats after destruction.
        handler.removeCallbacks(heartbeatLoop);
        // commandExecutor exists only after pairing, so it is null if the activity is destroyed
        // first.
        if (commandExecutor != null) {
            commandExecutor.stop();
        }
        super.onDestroy();
    }

    /** Keeps the line for the log upload and writes it to logcat. */
    public void log(String level, String message) {
        logBuffer.entries.add(new LogEntry(level, message));
        int priority;
        // Unlisted levels, such as info, log at INFO priority.
        switch (level) {
            case "error":
                priority = Log.ERROR;
                break;
            case "warn":
                priority = Log.WARN;
                break;
            case "debug":
                priority = Log.DEBUG;
                break;
            default:
                priority = Log.INFO;
        }
        Log.println(priority, TAG, message);
    }

    /** Called once the pairing record has set the ids: heartbeats start and commands are received. */
    public void onDevicePaired() {
        log("info", "Device paired: " + deviceName + " (" + deviceId + ")");
        // Runs the first heartbeat at once; the runnable schedules the rest.
        heartbeatLoop.run();
        commandExecutor = new CommandExecutor(this);
        commandExecutor.start();
    }

    /** A new push token reaches the device document with the next heartbeat, sent now. */
    public void onFcmTokenChanged() {
        // Before pairing, orgId is null and no heartbeat is sent.
        if (orgId != null) {
            sendHeartbeat();
        }
    }

    public void sendHeartbeat() {
        new ActivitySuspendTask(this, orgId, deviceId, null).invoke(null, null);
    }
}
