// Stand-in for ProperRatingBar (io.techery.properratingbar): a row of five stars; tapping the n-th star
// sets the rating to n and tells the listener.
package io.techery.properratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A five-star rating row that ignores the XML attributes, so the tick count and starting rating
 * cannot be set from layout, unlike ProperRatingBar.
 */
public class ProperRatingBar extends LinearLayout {
    private static final int TICKS = 5;
    private int rating;
    private RatingListener listener;

    public interface RatingListener {
        void onRatePicked(ProperRatingBar ratingBar);
    }

    public ProperRatingBar(Context context) {
        this(context, null);
    }

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TICKS; i++) {
            final int value = i + 1;
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(24);
            star.setOnClickListener(v -> {
                setRating(value);
                if (listener != null) listener.onRatePicked(this);
            });
            addView(star);
        }
        setRating(0);
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = Math.max(0, Math.min(TICKS, rating));
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setAlpha(i < this.rating ? 1f : 0.3f);
    }
}
