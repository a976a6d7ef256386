/*
 * Inflates the shared notice layout as a message-only hint: the action button is hidden, the empty
 * icon sits above the text and the background comes from a theme colour attribute. It takes no
 * listener because nothing on it is clickable.
 */
package app.comment.secondary;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.devicestats.ViewUtils;
import com.brilatia.aegoo.R;

public class HintNoticeView {

    public View rootView;

    public HintNoticeView(Context context) {
        rootView = View.inflate(context, R.layout.layout_notice_view, null);
        rootView.setVisibility(View.VISIBLE);
        TextView messageView = rootView.findViewById(R.id.load_failed_text_view);
        Button actionBtn = rootView.findViewById(R.id.load_failed_refresh_button);
        // The button is removed from layout with GONE, so the message is the whole notice.
        actionBtn.setVisibility(View.GONE);
        messageView.setText(R.string.hint_notice_message);
        ViewUtils.setCompoundDrawables(context, messageView, 0, R.drawable.notice_empty_icon, 0, 0);
        rootView.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.noticeBackgroundColor));
    }

    public View getRootView() {
        return rootView;
    }
}
