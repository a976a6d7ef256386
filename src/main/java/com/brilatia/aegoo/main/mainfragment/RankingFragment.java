/*
 * Supplies the ranking pages to BaseTabCMSFragment: getPages reads rankingConfigs from the shared
 * page config, and getFragment builds a fresh instance with empty arguments.
 */
package com.brilatia.aegoo.main.mainfragment;

import android.os.Bundle;

import core.shared.client.data.config.ConfigManager;
import d.g.c.a.OpenConfig;
import d.g.c.a.PageConfig2;

public class RankingFragment extends BaseTabCMSFragment {

    public static RankingFragment getInstance() {
        RankingFragment instance = new RankingFragment();
        Bundle bundle = new Bundle();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Returns null when no page config is loaded or it holds no ranking entries.
     */
    @Override
    public OpenConfig[] getPages() {
        PageConfig2 pageConfig = ConfigManager.getInstance(context).getPageConfig();
        OpenConfig[] openConfigs = null;
        if (pageConfig != null) openConfigs = pageConfig.rankingConfigs;
        return openConfigs;
    }

    @Override
    public RankingFragment getFragment() {
        return RankingFragment.getInstance();
    }

}
