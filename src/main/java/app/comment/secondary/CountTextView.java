/*
 * Holds one centered, padded TextView on the theme's level-1 background that shows a formatted
 * comment count. setCount replaces the text and returns the same view each time, so one instance
 * backs a single on-screen view.
 */
package app.comment.secondary;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brilatia.aegoo.R;

import app.devicestats.NumberFormatUtils;
import app.devicestats.ViewUtils;

public class CountTextView {
  public TextView textView;

  public CountTextView(Context context) {
    textView = new TextView(context);
    textView.setGravity(Gravity.CENTER);
    textView.setPadding(0, 20, 0, 20);
    textView.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.apkpure_bg_level1));
  }

  public View setCount(int count) {
    // The count is formatted as a string first, then inserted into the count string resource's
    // format.
    String countString = NumberFormatUtils.formatCount(String.valueOf(count));
    textView.setText(String.format(textView.getContext().getString(R.string.app_comment_count_string), countString));
    return textView;
  }
}
