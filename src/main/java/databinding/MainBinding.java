/*
 * Inflates layout main and finds its WebView by id, holding both views for the activity.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.rushos.tv.R;

/** The views of layout main: its root is the player's WebView. */
public final class MainBinding {
    public final View root;
    public final WebView webView;

    public MainBinding(View root, WebView webView) {
        this.root = root;
        this.webView = webView;
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        // Null parent with attachToRoot false leaves attaching to the caller, which uses
        // setContentView.
        View root = inflater.inflate(R.layout.main, null, false);
        return new MainBinding(root, root.findViewById(R.id.webView));
    }
}
