package app.comment.secondary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.devicestats.ViewUtils;

/**
 * Full-page error view with a retry button; with a null listener the button does nothing.
 */
public class NetworkErrorView {

    public View rootView;
    public Context context;

    public NetworkErrorView(Activity activity, View.OnClickListener listener) {
        this.context = activity;
        // Uses the same layout and view ids as EmptyPlaceholderView, differing only in its message
        // text.
        rootView = View.inflate(activity, 2131493334, null);
        rootView.setVisibility(View.VISIBLE);
        TextView textView = rootView.findViewById(2131297105);
        Button button = rootView.findViewById(2131297104);
        textView.setText(2131821192);
        button.setText(2131821685);
        ViewUtils.setCompoundDrawables(context, textView, 0, 2131231143, 0, 0);
        if (listener != null) {
            button.setOnClickListener(listener);
        }
    }

    public View getView() {
        return rootView;
    }
}
