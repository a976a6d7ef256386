/*
 * Builds a full-width vertical LinearLayout on the theme's level-2 background. It holds one
 * centered text line showing the comment count through the app_comment_count format string. When a
 * listener is given, the whole layout becomes clickable. Callers take the result from getLayout.
 */
package app.comment.secondary;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.brilatia.aegoo.R;

import app.devicestats.ViewUtils;

public class CountTipView {
  public LinearLayout layout;

  public CountTipView(Context context, int count, View.OnClickListener clickListener) {
    layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row spans the parent's width and wraps
    // its height.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
    layoutParams.gravity = Gravity.CENTER;
    layout.setGravity(Gravity.CENTER);
    layout.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.apkpure_bg_level2));
    layout.setLayoutParams(layoutParams);

    TextView countView = new AppCompatTextView(context);
    // The text wraps its content. The 30-pixel vertical padding below sets the height of the row.
    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(-2, -2);
    countView.setLayoutParams(textLayoutParams);
    countView.setGravity(Gravity.CENTER);
    countView.setPadding(0, 30, 0, 30);
    countView.setText(String.format(context.getString(R.string.app_comment_count), count));
    layout.addView(countView);
    // With a null listener, no click handler is set on the layout.
    if (clickListener != null) {
      layout.setOnClickListener(clickListener);
    }
  }

  public View getLayout() {
    return layout;
  }

}
