/*
 * Creates the followed-topics feed for one user: an OpenConfig whose root URL carries the id as
 * "user_id", handed to the shared fragment factory.
 */
package com.brilatia.aegoo.pages;

import androidx.collection.ArrayMap;

import com.brilatia.aegoo.main.base.BaseFragment;

import app.network.ApiClient;
import d.g.c.a.OpenConfig;

/** The topics a user follows, as a CMS feed. */
public class SubjectListFragment extends CMSFragment {
    public static SubjectListFragment newInstance(String userId) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("user_id", userId);
        OpenConfig config = new OpenConfig();
        config.type = "followed_topics";
        config.rootUrl = ApiClient.buildUrl("user/followed_topics", params);
        return BaseFragment.newInstance(SubjectListFragment.class, config);
    }
}
