/*
 * Builds the shared empty-message layout for an empty comment list. It shows the no-comment text
 * with a Wi-Fi icon above it and a retry button below. setMessage swaps the text, and the optional
 * listener handles the button.
 */
package app.comment.secondary;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilatia.aegoo.R;

import app.devicestats.ViewUtils;

public class MessageEmptyView {

  public View rootView;
  public TextView messageView;
  public Button actionButton;

  public MessageEmptyView(Context context, View.OnClickListener actionClickListener) {
    rootView = View.inflate(context, R.layout.item_message_empty_view_layout, null);
    // The view is made visible explicitly when it is built, regardless of the layout's own
    // default.
    rootView.setVisibility(View.VISIBLE);
    rootView.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.apkpure_bg_level2));
    messageView = rootView.findViewById(R.id.tv_empty_message);
    actionButton = rootView.findViewById(R.id.btn_empty_action);
    messageView.setText(R.string.app_no_comment);
    actionButton.setText(R.string.app_retry_now);
    ViewUtils.setCompoundDrawables(context, messageView, 0, R.drawable.aegoo_talks_wifi_icon_selector, 0, 0);
    // A null listener leaves the retry button with no click handler.
    if (actionClickListener != null) {
      actionButton.setOnClickListener(actionClickListener);
    }
  }

  public View getRootView() {
    return rootView;
  }

  public void setMessage(@NonNull String message) {
    // TextUtils.isEmpty also returns true for null, so both an empty and a null message fall back
    // to the default no-comment text.
    if (!TextUtils.isEmpty(message)) {
      messageView.setText(message);
    } else {
      messageView.setText(R.string.app_no_comment);
    }
  }

}
