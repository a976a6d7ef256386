package app.comment.secondary;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.devicestats.ViewUtils;

/**
 * Notice built from the shared notice layout, with its own message and icon; the button is wired
 * only when a listener is given.
 */
public class LoginNoticeView {

    public View rootView;

    public LoginNoticeView(Context context, View.OnClickListener listener) {
        rootView = View.inflate(context, 2131493334, null);
        rootView.setVisibility(View.VISIBLE);
        TextView messageView = rootView.findViewById(2131297105);
        Button actionBtn = rootView.findViewById(2131297104);
        messageView.setText(2131821054);
        actionBtn.setText(2131821685);
        ViewUtils.setCompoundDrawables(context, messageView, 0, 2131230890, 0, 0);
        if (listener != null) {
            actionBtn.setOnClickListener(listener);
        }
        // The background comes from a theme attribute, so it follows the active theme.
        rootView.setBackgroundColor(ViewUtils.getThemeColor(context, 2130969750));
    }

    public View getRootView() {
        return rootView;
    }
}
