/*
 * Inflates the shared notice layout as a load-failed notice with a retry button. The icon is drawn
 * above the message through its top compound drawable. The caller places the parentless root view
 * and supplies what the button does.
 */
package app.comment.secondary;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.devicestats.ViewUtils;
import com.brilatia.aegoo.R;

public class ButtonNoticeView {

    public View rootView;

    public ButtonNoticeView(final Context context, View.OnClickListener listener) {
        rootView = View.inflate(context, R.layout.layout_notice_view, null);
        rootView.setVisibility(View.VISIBLE);
        final TextView messageView = rootView.findViewById(R.id.load_failed_text_view);
        final Button actionBtn = rootView.findViewById(R.id.load_failed_refresh_button);
        messageView.setText(R.string.load_failed_retry_message);
        actionBtn.setText(R.string.action_retry);
        ViewUtils.setCompoundDrawables(context, messageView, 0, R.drawable.notice_failed_icon, 0, 0);
        // Without a listener the button is still shown and labelled, but clicks on it are ignored.
        if (listener != null) {
            actionBtn.setOnClickListener(listener);
        }
    }

    public View getRootView() {
        return rootView;
    }
}
