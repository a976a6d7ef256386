/*
 * Builds a standalone empty-state panel from the shared empty-view layout: a not-found icon above
 * the title, the theme's appBackground colour, and a reload button that forwards taps to an
 * optional listener. Callers get the inflated rootView from bindTitle and attach it to their own
 * hierarchy.
 */
package app.comment.secondary;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;

import app.devicestats.ViewUtils;

public class EmptyView {

    public View rootView;
    public TextView titleView;

    /**
     * Inflates with a null parent, so the view is detached until the caller adds it.
     */
    public EmptyView(Context context, View.OnClickListener onClickReloadListener) {
        rootView = View.inflate(context, R.layout.comment_secondary_empty_view, null);
        rootView.setVisibility(View.VISIBLE);

        titleView = rootView.findViewById(R.id.f_o_no_data_title_view);
        Button reloadBtn = rootView.findViewById(R.id.f_o_no_data_reload_btn);

        titleView.setText(R.string.service_api_empty_msg);
        reloadBtn.setText(R.string.reload);

        rootView.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.appBackground));
        ViewUtils.setCompoundDrawables(context, titleView, 0, R.drawable.ic_not_found, 0, 0);
        // A null listener leaves the reload button without a click handler.
        if (onClickReloadListener != null) {
            reloadBtn.setOnClickListener(onClickReloadListener);
        }
    }

    /**
     * Falls back to the default empty message when titleContent is null or "". A reused view
     * therefore never keeps a stale custom title. Each call returns the same rootView instance.
     */
    public View bindTitle(@Nullable String titleContent) {
        if (!TextUtils.isEmpty(titleContent)) {
            titleView.setText(titleContent);
        } else {
            titleView.setText(R.string.service_api_empty_msg);
        }
        return rootView;
    }
}
