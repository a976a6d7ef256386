// Stand-in for AgentWeb's IWebLayout under its shrunk name: the view group to place and the
// WebView inside it.
package d.q.a;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface y0 {
    ViewGroup a();

    WebView b();
}
