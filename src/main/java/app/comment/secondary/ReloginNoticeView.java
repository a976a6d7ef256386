package app.comment.secondary;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.devicestats.ViewUtils;

/**
 * Same shared notice layout as the login notice, with a different message and icon; a null
 * listener leaves the button inert.
 */
public class ReloginNoticeView {

    public View rootView;

    public ReloginNoticeView(Context context, View.OnClickListener listener) {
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
        rootView.setBackgroundColor(ViewUtils.getThemeColor(context, 2130969750));
    }

    public View getRootView() {
        return rootView;
    }
}
