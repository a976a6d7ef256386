package app.comment.secondary;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.devicestats.ViewUtils;

/**
 * Notice without an action: the button is hidden and only the message and icon are shown.
 */
public class HintNoticeView {

    public View rootView;

    public HintNoticeView(Context context) {
        rootView = View.inflate(context, 2131493334, null);
        rootView.setVisibility(View.VISIBLE);
        TextView messageView = rootView.findViewById(2131297105);
        Button actionBtn = rootView.findViewById(2131297104);
        // The shared layout carries a button, which this notice removes from the layout.
        actionBtn.setVisibility(View.GONE);
        messageView.setText(2131821482);
        ViewUtils.setCompoundDrawables(context, messageView, 0, 2131230890, 0, 0);
        rootView.setBackgroundColor(ViewUtils.getThemeColor(context, 2130969750));
    }

    public View getRootView() {
        return rootView;
    }
}
