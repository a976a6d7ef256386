/*
 * Shows a short-lived refresh hint inside a given view: showHint makes it visible, fades it in,
 * colours it from theme attributes and sets a message from the count, then one second later hides
 * it and starts a fade-out. The two animations are kept in fields so that starting a fade of one
 * kind cancels the previous fade of that kind.
 */
package app.comment.secondary;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import com.brilatia.aegoo.R;

public class FadeHintView {

    /**
     * Positive values produce the count message; zero or negative values produce the none message.
     */
    public int itemCount;
    public View targetView;
    public AlphaAnimation hideAnimation;
    public AlphaAnimation showAnimation;
    public Context context;

    public FadeHintView(Context context, View view, int count) {
        this.context = context;
        this.targetView = view;
        this.itemCount = count;
    }

    /**
     * Sets GONE before the 500 ms fade-out starts, so the view is already hidden when the
     * animation begins.
     */
    private void hideView() {
        targetView.setVisibility(View.GONE);
        fadeOut(targetView, 500);
    }

    public void showHint() {
        TextView hintText = targetView.findViewById(R.id.cms_headline_refresh_tv);
        targetView.setVisibility(View.VISIBLE);
        fadeIn(targetView, 500);
        // Posted on the text view's queue: the hide runs 1000 ms later, after the 500 ms fade-in
        // has had time to finish.
        hintText.postDelayed(this::hideView, 1000);

        TypedValue bgAttr = new TypedValue();
        // With resolveRefs true the attribute is followed to its final value, so resourceId names
        // the colour resource passed to ContextCompat.
        context.getTheme().resolveAttribute(R.attr.splitLineColor, bgAttr, true);
        targetView.setBackgroundColor(ContextCompat.getColor(context, bgAttr.resourceId));

        TypedValue textAttr = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.accentColor, textAttr, true);
        hintText.setTextColor(ContextCompat.getColor(context, textAttr.resourceId));

        if (itemCount > 0) {
            hintText.setText(String.format(context.getString(R.string.cms_headline_refresh_count, itemCount)));
        } else {
            hintText.setText(context.getString(R.string.cms_headline_refresh_none));
        }
    }

    /**
     * Null views and negative durations are ignored. setFillAfter keeps the end alpha, so the view
     * stays transparent after the fade until another animation runs on it.
     */
    public final void fadeOut(final View view, int duration) {
        if (view == null || duration < 0) return;
        if (hideAnimation != null) {
            hideAnimation.cancel();
        }
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(duration);
        hideAnimation.setFillAfter(true);
        view.startAnimation(hideAnimation);
    }

    public final void fadeIn(final View view, int duration) {
        if (view == null || duration < 0) return;
        if (showAnimation != null) {
            showAnimation.cancel();
        }
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(duration);
        showAnimation.setFillAfter(true);
        view.startAnimation(showAnimation);
    }
}
