/*
 * Forwards each WebView console message to the activity's log at debug level with a "[WebView] "
 * prefix, whatever the console level.
 */
package app.handlers;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.rushos.tv.MainActivity;

public final class ConsoleLogClient extends WebChromeClient {

  public final MainActivity activity;

  public ConsoleLogClient(MainActivity activity) {
    this.activity = activity;
  }

  public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    if (consoleMessage != null) {
      MainActivity mainActivity = activity;
      String message = "[WebView] " + consoleMessage.message();
      mainActivity.log("debug", message);
    }
    // Returning true marks the message as handled, so WebView does not log it again itself.
    return true;
  }
}
