package app.comment.secondary;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.devicestats.ViewUtils;

/**
 * Placeholder for empty results; it shares the error view's layout and icon, and its button is
 * wired only when a listener is given.
 */
public class EmptyPlaceholderView {

    public View rootView;
    public TextView messageText;

    public EmptyPlaceholderView(Context context, View.OnClickListener listener) {
        rootView = View.inflate(context, 2131493334, null);
        rootView.setVisibility(View.VISIBLE);
        messageText = rootView.findViewById(2131297105);
        Button actionButton = rootView.findViewById(2131297104);
        messageText.setText(2131821193);
        actionButton.setText(2131821685);
        ViewUtils.setCompoundDrawables(context, messageText, 0, 2131231143, 0, 0);
        if (listener != null) {
            actionButton.setOnClickListener(listener);
        }
    }

    public View getView() {
        return rootView;
    }

    public void setMessage(String message) {
        // A null or empty message falls back to the default empty text rather than clearing the
        // view.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        } else {
            messageText.setText(2131821193);
        }
    }
}
