/*
 * Builds a padded scrolling column holding a hidden download note above a description text, and
 * fills the description from the ContentRecord that the hosting AppDetailActivity supplies. bind
 * runs once when the view is created and again each time requestDownloadRecommendData toggles the
 * note. It therefore has to cope with being called before the views exist or before a record is
 * there.
 */
package com.brilatia.aegoo.pages;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilatia.aegoo.app.activity.AppDetailActivity;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.PageConfig;

import d.g.c.a.ContentRecord;

/**
 * The detail tab of the app page: the app's description and facts, from the record the activity
 * loaded; after a download starts it also names the app as one the user is getting.
 */
public class AppDetailFFragment extends PageFragment {
    private TextView descriptionView;
    private TextView downloadTipView;

    public static PageFragment newInstance(PageConfig config) {
        return newInstance(AppDetailFFragment.class, config);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; at density 2.0 this is 32.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        column.setPadding(padding, padding, padding, padding);
        downloadTipView = new TextView(inflater.getContext());
        downloadTipView.setVisibility(View.GONE);
        descriptionView = new TextView(inflater.getContext());
        column.addView(downloadTipView);
        column.addView(descriptionView);
        scrollView.addView(column);
        bind();
        return scrollView;
    }

    private void bind() {
        ContentRecord record = getActivity() instanceof AppDetailActivity
                ? ((AppDetailActivity) getActivity()).getAppDetail() : null;
        // Without a record, in a host other than AppDetailActivity, or before onCreateView has
        // made the views, nothing is shown and nothing fails.
        if (record == null || descriptionView == null) {
            return;
        }
        // The text is handed to Html.fromHtml, so markup in the description is rendered rather
        // than shown literally.
        StringBuilder text = new StringBuilder();
        if (record.description != null) {
            text.append(record.description);
        }
        // A null or empty version name adds no version line; description "Fast" with version "1.2"
        // gives "Fast<br><br>" followed by the formatted version string.
        if (record.versionName != null && !record.versionName.isEmpty()) {
            text.append("<br><br>").append(getString(com.brilatia.aegoo.R.string.app_detail_version, record.versionName));
        }
        descriptionView.setText(Html.fromHtml(text.toString()));
    }

    /** Shows (isLoad) or hides the note that this app is being downloaded. */
    public void requestDownloadRecommendData(boolean isLoad) {
        // Before onCreateView there is no note to change, so the call does nothing.
        if (downloadTipView == null) {
            return;
        }
        downloadTipView.setText(com.brilatia.aegoo.R.string.app_detail_downloading);
        downloadTipView.setVisibility(isLoad ? View.VISIBLE : View.GONE);
        // Refreshes the description too, picking up the record if the activity has loaded it since
        // the view was made.
        bind();
    }
}
