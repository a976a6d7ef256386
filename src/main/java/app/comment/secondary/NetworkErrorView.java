/*
 * Builds a notice panel from the same layout as the empty placeholder, with a failure icon, a
 * fixed load-failed message and a retry button. The optional listener is attached to that button,
 * and getView hands the inflated root to the caller to place.
 */
package app.comment.secondary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.devicestats.ViewUtils;
import com.brilatia.aegoo.R;

public class NetworkErrorView {

    public View rootView;
    public Context context;

    public NetworkErrorView(Activity activity, View.OnClickListener listener) {
        this.context = activity;
        rootView = View.inflate(activity, R.layout.layout_notice_view, null);
        rootView.setVisibility(View.VISIBLE);
        TextView textView = rootView.findViewById(R.id.load_failed_text_view);
        Button button = rootView.findViewById(R.id.load_failed_refresh_button);
        textView.setText(R.string.load_failed_message);
        button.setText(R.string.action_retry);
        ViewUtils.setCompoundDrawables(context, textView, 0, R.drawable.notice_failed_icon, 0, 0);
        // With a null listener the button is still shown but tapping it does nothing.
        if (listener != null) {
            button.setOnClickListener(listener);
        }
    }

    public View getView() {
        return rootView;
    }
}
