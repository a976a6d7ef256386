/*
 * One touch listener that scales a view down on press and back to full size on release or cancel.
 */
package lib.common.app.widget.touch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** Touch feedback for floating buttons. */
public class TouchFeedback {
    /** Shrinks a view a little while it is pressed; the touch still reaches its click listener. */
    public static class FocusTouchListener implements View.OnTouchListener {
        private static final float PRESSED_SCALE = 0.9f;
        /**
         * Read once from the platform's short animation time resource, in milliseconds.
         */
        private final long duration;

        public FocusTouchListener(Context context) {
            duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getActionMasked drops the pointer index, so extra fingers fall to default and leave
            // the scale alone.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(duration).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A new animation on the same view starts from the current scale, so a quick
                    // release grows the view back from wherever the shrink had reached.
                    v.animate().scaleX(1f).scaleY(1f).setDuration(duration).start();
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}
