/*
 * Builds an error view from the same layout that MessageEmptyView uses, with a no-connection retry
 * message, the Wi-Fi icon and a retry-now button. The listener, if not null, is attached to the
 * button. Callers take the view from getRootView.
 */
package app.comment.secondary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilatia.aegoo.R;

import app.devicestats.ViewUtils;

public class RetryErrorView {

  public View rootView;
  public Context context;

  public RetryErrorView(Activity activity, View.OnClickListener clickListener) {
    // The activity is kept as the context for the theme-color and drawable lookups that follow.
    context = activity;
    rootView = View.inflate(activity, R.layout.item_message_empty_view_layout, null);
    rootView.setVisibility(View.VISIBLE);
    rootView.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.apkpure_bg_level2));
    TextView messageView = rootView.findViewById(R.id.tv_empty_message);
    Button actionButton = rootView.findViewById(R.id.btn_empty_action);
    messageView.setText(R.string.app_no_connection_please_retry);
    actionButton.setText(R.string.app_retry_now);
    ViewUtils.setCompoundDrawables(context, messageView, 0, R.drawable.aegoo_talks_wifi_icon_selector, 0, 0);
    // A null listener leaves the retry button with no click handler.
    if (clickListener != null) {
      actionButton.setOnClickListener(clickListener);
    }
  }

  public View getRootView() {
    return rootView;
  }

}
