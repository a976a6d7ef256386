/*
 * Inflates the shared notice layout as a confirm-style notice: the confirm icon, the plain
 * load-failed message and a retry label on the button. The root has no parent until the caller
 * adds it, and the optional listener decides what the button does.
 */
package app.comment.secondary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.devicestats.ViewUtils;
import com.brilatia.aegoo.R;

public class ConfirmNoticeView {

    public View rootView;

    public ConfirmNoticeView(Context context, View.OnClickListener listener) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_notice_view, null);
        rootView.setVisibility(View.VISIBLE);
        TextView messageView = rootView.findViewById(R.id.load_failed_text_view);
        Button actionBtn = rootView.findViewById(R.id.load_failed_refresh_button);
        // Unlike the retry notices, this uses the confirm icon and the load-failed message without
        // the retry wording, though the button keeps the retry label.
        ViewUtils.setCompoundDrawables(context, messageView, 0, R.drawable.notice_confirm_icon, 0, 0);
        messageView.setText(R.string.load_failed_message);
        actionBtn.setText(R.string.action_retry);
        if (listener != null) {
            actionBtn.setOnClickListener(listener);
        }
    }

    public View getRootView() {
        return rootView;
    }
}
