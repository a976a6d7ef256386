package app.comment.secondary;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.devicestats.ViewUtils;

/**
 * Same message, icon and button text as the relogin notice, with no background color set.
 */
public class ActionNoticeView {

    public View rootView;

    public ActionNoticeView(Context context, View.OnClickListener listener) {
        rootView = View.inflate(context, 2131493334, null);
        rootView.setVisibility(View.VISIBLE);
        TextView messageView = rootView.findViewById(2131297105);
        Button actionBtn = rootView.findViewById(2131297104);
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
