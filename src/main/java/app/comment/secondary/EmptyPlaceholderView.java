/*
 * Builds a visible notice panel with a failure icon above a message and a retry button, starting
 * with the default retry message. The optional click listener goes on the button, and setMessage
 * swaps the text later.
 */
package app.comment.secondary;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.devicestats.ViewUtils;
import com.brilatia.aegoo.R;

public class EmptyPlaceholderView {

    public View rootView;
    public TextView messageText;

    public EmptyPlaceholderView(Context context, View.OnClickListener listener) {
        rootView = View.inflate(context, R.layout.layout_notice_view, null);
        rootView.setVisibility(View.VISIBLE);
        messageText = rootView.findViewById(R.id.load_failed_text_view);
        Button actionButton = rootView.findViewById(R.id.load_failed_refresh_button);
        messageText.setText(R.string.load_failed_retry_message);
        actionButton.setText(R.string.action_retry);
        ViewUtils.setCompoundDrawables(context, messageText, 0, R.drawable.notice_failed_icon, 0, 0);
        if (listener != null) {
            actionButton.setOnClickListener(listener);
        }
    }

    public View getView() {
        return rootView;
    }

    public void setMessage(String message) {
        // Null or empty text restores the default retry message instead of leaving the label
        // blank.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        } else {
            messageText.setText(R.string.load_failed_retry_message);
        }
    }
}
