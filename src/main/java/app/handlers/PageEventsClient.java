/*
 * Reacts to WebView page events. After each page finishes loading, it asks the page for its stored
 * pairing record and hands the result to PairingValueCallback. It also logs resource load errors
 * on the activity.
 */
package app.handlers;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rushos.tv.MainActivity;

import databinding.MainBinding;

public final class PageEventsClient extends WebViewClient {
  public final MainActivity activity;

  public PageEventsClient(MainActivity activity) {
    this.activity = activity;
  }

  public final void onPageFinished(WebView webView, String str) {
    super.onPageFinished(webView, str);
    MainActivity mainActivity = activity;
    MainBinding binding = mainActivity.binding;
    if (binding == null) {
      lang.ErrorHelper.uninitialized("binding");
      throw null;
    }
    // Reads the stored pairing record from the page's localStorage.
    String pairingJS = "(function(){ try { return localStorage.getItem('rushos_paired_device') || ''; } catch(e) { return ''; } })()";
    // The script result reaches the callback asynchronously as a JSON-encoded string; an empty
    // string comes back when nothing is stored or localStorage throws.
    binding.webView.evaluateJavascript(pairingJS, new PairingValueCallback(mainActivity));
  }

  public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
    MainActivity mainActivity = activity;
    CharSequence description = webResourceError != null ? webResourceError.getDescription() : null;
    // A null error gives a null description, which is logged as "null".
    mainActivity.log("error", "WebView error: " + description);
  }
}
