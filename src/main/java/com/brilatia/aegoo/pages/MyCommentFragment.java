package com.brilatia.aegoo.pages;


import androidx.collection.ArrayMap;

import com.brilatia.aegoo.main.base.BaseFragment;

import app.network.ApiClient;
import d.g.c.a.OpenConfig;

/** The comments a user has written, as a CMS feed. */
public class MyCommentFragment extends CMSFragment {
    /** userId: whose comments; call before the fragment is added. */
    public void setParamData(String userId) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("user_id", userId);
        OpenConfig config = new OpenConfig();
        config.type = "user_comments";
        config.rootUrl = ApiClient.buildUrl("user/comments", params);
        // The arguments are taken from a CMSFragment built for this config and replace any this
        // fragment already had.
        setArguments(BaseFragment.newInstance(CMSFragment.class, config).getArguments());
    }
}
