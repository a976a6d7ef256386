/*
 * Runs FadeHintView on a hidden panel holding one text view and checks both that the panel becomes
 * visible and which text lands in the view: a count of 3 goes into the numbered string, and a
 * count of 0 gives the fixed one.
 */
package app.comment.secondary;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.brilatia.aegoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FadeHintViewTest {

    private TextView showHint(int count) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        FrameLayout panel = new FrameLayout(activity);
        TextView hint = new AppCompatTextView(activity);
        // The returned view carries this id, so the assertions read whatever text FadeHintView set
        // under it.
        hint.setId(R.id.cms_headline_refresh_tv);
        panel.addView(hint);
        // Starting GONE means the visibility assertion shows that showHint revealed the panel.
        panel.setVisibility(View.GONE);
        new FadeHintView(activity, panel, count).showHint();
        assertEquals(View.VISIBLE, panel.getVisibility());
        return hint;
    }

    @Test
    public void countGoesIntoTheNumberedString() {
        assertEquals("3 new recommendations for you", showHint(3).getText().toString());
    }

    @Test
    public void noCountFallsBackToTheFixedString() {
        assertEquals("No new recommendations yet", showHint(0).getText().toString());
    }
}
