/*
 * Builds a network-error panel from the same empty-view layout. The title is set to the
 * no-connection retry message, the background follows the theme's appBackground, and the reload
 * button forwards taps to the listener when one is given. Callers fetch the inflated view through
 * getView.
 */
package app.comment.secondary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilatia.aegoo.R;

import app.devicestats.ViewUtils;

public class NetworkErrorView2 {
    public Context context;
    public View view;

    /**
     * The Activity is kept as the Context for the theme colour lookup and the compound drawable.
     * The view is inflated with a null parent and stays detached until the caller adds it.
     */
    public NetworkErrorView2(Activity context, View.OnClickListener onClickReloadListener) {
        this.context = context;
        view = View.inflate(context, R.layout.comment_secondary_empty_view, null);
        view.setVisibility(View.VISIBLE);

        TextView titleView = view.findViewById(R.id.f_o_no_data_title_view);
        Button button = view.findViewById(R.id.f_o_no_data_reload_btn);

        titleView.setText(R.string.no_network_connection_please_retry);
        button.setText(R.string.reload);

        view.setBackgroundColor(ViewUtils.getThemeColor(this.context, R.attr.appBackground));
        ViewUtils.setCompoundDrawables(this.context, titleView, 0, R.drawable.ic_not_found, 0, 0);

        // Without a listener the button keeps no click handler.
        if (onClickReloadListener != null) {
            button.setOnClickListener(onClickReloadListener);
        }
    }

    public View getView() {
        return view;
    }
}
