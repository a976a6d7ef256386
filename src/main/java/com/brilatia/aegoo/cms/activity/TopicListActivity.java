package com.brilatia.aegoo.cms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.pages.CMSFragment;
import com.brilatia.aegoo.person.model.SpecialDisplayInfo;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import d.g.c.a.OpenConfig;

/** A topic's page: its name as title and the feed its open config names. */
public class TopicListActivity extends BaseActivity {
    private static final String KEY_TOPIC = "topic";
    private static final String KEY_CONFIG = "open_config";

    public static Intent newIntent(Context context, SpecialDisplayInfo topic, OpenConfig openConfig) {
        return new Intent(context, TopicListActivity.class)
                .putExtra(KEY_TOPIC, topic)
                .putExtra(KEY_CONFIG, openConfig == null ? null : MessageNano.toByteArray(openConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        SpecialDisplayInfo topic = getIntent().getParcelableExtra(KEY_TOPIC);
        if (topic != null) setTitle(topic.getName());
        if (savedInstanceState != null) return;
        OpenConfig config = new OpenConfig();
        byte[] bytes = getIntent().getByteArrayExtra(KEY_CONFIG);
        try {
            if (bytes != null) config = OpenConfig.parseFrom(bytes);
        } catch (InvalidProtocolBufferNanoException ignored) {
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, CMSFragment.newInstance(config)).commit();
    }
}
