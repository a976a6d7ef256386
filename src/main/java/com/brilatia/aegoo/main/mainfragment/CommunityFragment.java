/*
 * A tabbed screen whose pages come from the shared page config's pages array. On create it
 * registers a comment-status receiver, which it unregisters on destroy. When that receiver
 * requests a refresh, the comment page is refreshed: with type 5 if it is already showing,
 * otherwise after switching to dynamicPos with type 3. It also times each visible stretch and logs
 * that duration with the current page's event id when the screen disappears.
 */
package com.brilatia.aegoo.main.mainfragment;

import android.os.Bundle;

import com.brilatia.aegoo.main.base.BaseFragment;

import app.comment.CommentActions.CmsCommentStatusReceiver;
import app.comment.CommentActions.CommentStatusListener;
import core.shared.client.data.config.ConfigManager;
import app.eventlog.EventLogger;
import d.g.c.a.OpenConfig;
import d.g.c.a.PageConfig2;

public class CommunityFragment extends BaseTabCMSFragment {

    private CmsCommentStatusReceiver cmsCommentStatusReceiver;
    /**
     * Stays 0 until the first appearance, which makes onViewDisappear skip logging.
     */
    private long resumeTimeMillis;
    /**
     * Set by getPages during super.onCreate. onViewDisappear indexes its pages array by pager
     * position, matching openConfigList, which was filled from the same array.
     */
    private PageConfig2 pageConfig;

    public static CommunityFragment getInstance() {
        CommunityFragment fragment = new CommunityFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the page list and dynamicPos are already set.
        this.submitGlobalRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.cmsCommentStatusReceiver != null) {
            this.cmsCommentStatusReceiver.unregister();
        }
    }

    @Override
    public void onViewAppear() {
        super.onViewAppear();
        this.resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onViewDisappear() {
        super.onViewDisappear();
        if (0 == resumeTimeMillis) {
            return;
        }
        // Whole seconds, truncated. For example, 2,500 ms gives 2.
        long duration = (System.currentTimeMillis() - this.resumeTimeMillis) / 1000;
        if (this.pageConfig == null) {
            return;
        }
        if (this.pageConfig.pages == null) {
            return;
        }
        if (this.viewPager == null) {
            return;
        }
        OpenConfig openConfig = this.pageConfig.pages[this.viewPager.getCurrentItem()];
        if (openConfig.extras == null) {
            return;
        }
        String eventID = this.pageConfig.pages[this.viewPager.getCurrentItem()].extras.get("eventId");
        EventLogger.logScreenEvent(activity, "", eventID, "CMS", duration);
    }

    private void submitGlobalRefresh() {
        this.cmsCommentStatusReceiver = new CmsCommentStatusReceiver(this.activity,
                new CommentStatusListener() {
                    @Override
                    public void onRefreshRequested() {
                        super.onRefreshRequested();
                        if (CommunityFragment.this.viewPager == null) {
                            return;
                        }
                        BaseFragment frag = CommunityFragment.this.getCurrentPageFragment(CommunityFragment.this.viewPager);
                        if (frag instanceof DynamicFragment) {
                            // The comment page is already showing, so it refreshes in place with
                            // type 5.
                            CommunityFragment.this.onClickBottomTabRefresh(5);
                        } else {
                            // Moves to the comment page first, then refreshes it with the default
                            // type 3.
                            CommunityFragment.this.viewPager.setCurrentItem(CommunityFragment.this.dynamicPos);
                            CommunityFragment.this.onClickBottomTabRefresh(3);
                        }
                    }
                });
        this.cmsCommentStatusReceiver.register();
    }

    @Override
    public OpenConfig[] getPages() {
        this.pageConfig = ConfigManager.getInstance(this.context).getPageConfig();
        if (this.pageConfig != null) {
            return this.pageConfig.pages;
        }
        return null;
    }

    @Override
    public CommunityFragment getFragment() {
        // Returns a new instance on each call. The base class only checks its type.
        return CommunityFragment.this.getInstance();
    }

}
