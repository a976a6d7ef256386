/*
 * Inflates the shared notice layout with a login message, the empty icon and a retry button wired
 * to the caller's optional listener. The root gets its background from the notice background theme
 * attribute, and the caller attaches it to a parent.
 */
package app.comment.secondary;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.devicestats.ViewUtils;
import com.brilatia.aegoo.R;

public class LoginNoticeView {

    public View rootView;

    public LoginNoticeView(Context context, View.OnClickListener listener) {
        rootView = View.inflate(context, R.layout.layout_notice_view, null);
        rootView.setVisibility(View.VISIBLE);
        TextView messageView = rootView.findViewById(R.id.load_failed_text_view);
        Button actionBtn = rootView.findViewById(R.id.load_failed_refresh_button);
        messageView.setText(R.string.login_notice_message);
        actionBtn.setText(R.string.action_retry);
        ViewUtils.setCompoundDrawables(context, messageView, 0, R.drawable.notice_empty_icon, 0, 0);
        if (listener != null) {
            actionBtn.setOnClickListener(listener);
        }
        // The themed background is applied last and does not depend on whether a listener was
        // given.
        rootView.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.noticeBackgroundColor));
    }

    public View getRootView() {
        return rootView;
    }
}
