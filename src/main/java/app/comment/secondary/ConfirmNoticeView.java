package app.comment.secondary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.devicestats.ViewUtils;

/**
 * Uses the same shared notice layout; unlike the other notices it does not set a themed
 * background.
 */
public class ConfirmNoticeView {

    public View rootView;

    public ConfirmNoticeView(Context context, View.OnClickListener listener) {
        rootView = LayoutInflater.from(context).inflate(2131493334, null);
        rootView.setVisibility(View.VISIBLE);
        TextView messageView = rootView.findViewById(2131297105);
        Button actionBtn = rootView.findViewById(2131297104);
        ViewUtils.setCompoundDrawables(context, messageView, 0, 2131231142, 0, 0);
        messageView.setText(2131821192);
        actionBtn.setText(2131821685);
        if (listener != null) {
            actionBtn.setOnClickListener(listener);
        }
    }

    public View getRootView() {
        return rootView;
    }
}
