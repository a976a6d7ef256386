package app.comment.secondary;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.devicestats.ViewUtils;

/**
 * Gives the same message, icon and button text as the relogin notice, but does not set a
 * background color.
 */
public class ButtonNoticeView {

    public View rootView;

    public ButtonNoticeView(final Context context, View.OnClickListener listener) {
        rootView = View.inflate(context, 2131493334, null);
        rootView.setVisibility(View.VISIBLE);
        final TextView messageView = rootView.findViewById(2131297105);
        final Button actionBtn = rootView.findViewById(2131297104);
        messageView.setText(2131821193);
        actionBtn.setText(2131821685);
        ViewUtils.setCompoundDrawables(context, messageView, 0, 2131231143, 0, 0);
        if (listener != null) {
            actionBtn.setOnClickListener(listener);
        }
    }

    public View getRootView() {
        return rootView;
    }
}
