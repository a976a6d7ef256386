/*
 * Builds its children in code and stacks them in the frame: a SwipeRefreshLayout wrapping a
 * RecyclerView, a centred ProgressBar and a full-size status TextView. Every state method ends in
 * show, which makes exactly one of the three visible. Each one except showLoading also stops the
 * refresh spinner. The empty, error, login and privacy states all reuse the one status view, so
 * each showStatus call rewrites its text, icon and click handling.
 */
package com.brilatia.aegoo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilatia.aegoo.R;

/**
 * A pull-to-refresh list with one state shown at a time: loading, content, empty, error or login.
 * Taps on the empty, error and login views go to their listeners; before those, the
 * operation-data listener is told to clear the list's data.
 */
public class MultiTypeRecyclerView extends FrameLayout {
    /**
     * Called only from the status view's click wrapper, just before the state's own listener.
     */
    public interface OperationDataListener {
        void onClearData();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final ProgressBar loadingView;
    private final TextView statusView;
    private OnClickListener noDataClickListener;
    private OnClickListener errorClickListener;
    private OnClickListener loginClickListener;
    private OperationDataListener operationDataListener;

    public MultiTypeRecyclerView(Context context) {
        this(context, null);
    }

    public MultiTypeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setCompoundDrawablePadding((int) (8 * getResources().getDisplayMetrics().density));
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts on the list, not refreshing, until a state is chosen.
        showContent();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setSwipeRefreshLayoutEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setNoDataClickLister(OnClickListener listener) {
        noDataClickListener = listener;
    }

    public void setErrorClickLister(OnClickListener listener) {
        errorClickListener = listener;
    }

    public void setLoginClickLister(OnClickListener listener) {
        loginClickListener = listener;
    }

    public void setOperationDataLister(OperationDataListener listener) {
        operationDataListener = listener;
    }

    /** Refresh spinner in the theme's accent colour. */
    public void updateThemeColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        // Falls back to the given blue when the theme does not define the attribute.
        swipeRefreshLayout.setColorSchemeColors(a.getColor(0, 0xff2196f3));
        // Recycled right after the read, as TypedArray requires.
        a.recycle();
    }

    /** Back to showing the list, not refreshing. */
    public void resetState() {
        swipeRefreshLayout.setRefreshing(false);
        showContent();
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        swipeRefreshLayout.setRefreshing(false);
        show(swipeRefreshLayout);
    }

    public void showEmpty(@StringRes int message) {
        // Passing 0 as the icon clears any top drawable left from an earlier state.
        showEmpty(message, 0);
    }

    public void showEmpty(@StringRes int message, @DrawableRes int icon) {
        showStatus(getContext().getString(message), icon, noDataClickListener);
    }

    public void showError() {
        showError(null, null);
    }

    /** errorCode is the server's error code; it is shown under the message. */
    public void showError(String errorCode) {
        showError(errorCode, null);
    }

    public void showError(String message, Throwable error) {
        String text = getContext().getString(R.string.widget_load_failed);
        // An explicit message wins over the throwable's; e.g. showError("E102", ex) shows the
        // load-failed text, a newline and E102. The throwable's message is used only when the
        // given message is null or empty.
        if (message != null && !message.isEmpty()) text += "\n" + message;
        else if (error != null && error.getMessage() != null) text += "\n" + error.getMessage();
        showStatus(text, 0, errorClickListener);
    }

    public void showLogin() {
        showStatus(getContext().getString(R.string.widget_login_required), 0, loginClickListener);
    }

    public void showPrivacyDenied(String errorType) {
        // No listener is passed, so the status view takes no taps in this state.
        showStatus(getContext().getString(R.string.widget_privacy_denied), 0, null);
    }

    private void showStatus(String text, int icon, OnClickListener click) {
        swipeRefreshLayout.setRefreshing(false);
        statusView.setText(text);
        // The icon goes above the text; 0 removes the icon of an earlier state.
        statusView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        // operationDataListener is read at tap time, so one set later still gets onClearData. The
        // state listener is captured here, so it must be set before the state is shown.
        statusView.setOnClickListener(click == null ? null : v -> {
            if (operationDataListener != null) operationDataListener.onClearData();
            click.onClick(v);
        });
        // Set explicitly because setOnClickListener makes a view clickable even when it is given
        // null.
        statusView.setClickable(click != null);
        show(statusView);
    }

    /**
     * All three visibilities are set on every call, so no earlier state stays visible, and GONE
     * takes the hidden views out of layout.
     */
    private void show(View shown) {
        swipeRefreshLayout.setVisibility(shown == swipeRefreshLayout ? VISIBLE : GONE);
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        statusView.setVisibility(shown == statusView ? VISIBLE : GONE);
    }
}
