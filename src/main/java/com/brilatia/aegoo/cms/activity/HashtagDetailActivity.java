/*
 * Hosts a CMSFragment in a container built in code and points it at the "cms/hashtag" endpoint.
 * The id read from the intent is the query parameter, and the OpenConfig type marks the feed as a
 * hashtag feed.
 */
package com.brilatia.aegoo.cms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.pages.CMSFragment;

import app.network.ApiClient;
import d.g.c.a.OpenConfig;

/** A hashtag's page: the feed of comments under that tag. */
public class HashtagDetailActivity extends BaseActivity {
    private static final String KEY_HASHTAG_ID = "hashtag_id";

    public static Intent newIntent(Context context, String hashtagId) {
        return new Intent(context, HashtagDetailActivity.class).putExtra(KEY_HASHTAG_ID, hashtagId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        // After a restore the fragment manager brings back the fragment that was already added, so
        // adding it again would stack a second feed.
        if (savedInstanceState != null) return;
        ArrayMap<String, String> params = new ArrayMap<>();
        // The id comes only from the extra that newIntent sets.
        params.put("id", getIntent().getStringExtra(KEY_HASHTAG_ID));
        OpenConfig config = new OpenConfig();
        config.type = "hashtag";
        config.rootUrl = ApiClient.buildUrl("cms/hashtag", params);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, CMSFragment.newInstance(config)).commit();
    }
}
