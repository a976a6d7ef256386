/*
 * Hosts one comment list at a time in a frame, one CommentV2Fragment per sort type.
 * updatePageFragment maps type 3, 2, 1 and 4 to slots 0, 1, 2 and 3. Each slot's fragment is
 * created on first use with that type and then shown through FragmentListUtils. The fragment
 * manager is set only in onCreateView, and every other method checks it or the frame before
 * acting. Refresh, video pause and theme changes are passed on to the child CommentV2Fragments.
 */
package com.brilatia.aegoo.main.mainfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.BaseFragment;
import com.brilatia.aegoo.pages.CommentV2Fragment;

import app.shared.client.utils.fragment.FragmentListUtils;

import java.util.List;

public class DynamicFragment extends BaseFragment {

    private FrameLayout dynamicFrameLayout;
    private FragmentManager fragmentManager;
    /**
     * -1 matches no type, so the first valid call always switches.
     */
    private int fragType = -1;
    /**
     * The slot index is not the sort type. See the mapping in updatePageFragment.
     */
    private CommentV2Fragment[] fragments = new CommentV2Fragment[4];

    public static DynamicFragment newInstance() {
        Bundle bundle = new Bundle();
        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        this.dynamicFrameLayout = view.findViewById(R.id.dynamic_frame_layout);
        this.fragmentManager = getChildFragmentManager();
        return view;
    }

    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();
        // Opens on type 3, the first option ("most recent") in the sort popup.
        this.updatePageFragment(3);
    }

    public void updatePageFragment(int fragType) {
        // Repeating the current type, or calling before the view exists, does nothing. An unknown
        // type such as 7 is recorded but shows nothing, so a following call with 3 still switches.
        if (this.fragType != fragType && this.dynamicFrameLayout != null) {
            this.fragType = fragType;
            switch (fragType) {
                case 3: {
                    if (this.fragments[0] == null) {
                        this.fragments[0] = CommentV2Fragment.newInstance();
                        this.fragments[0].setRequestParams(3, true);
                    }
                    FragmentListUtils.showFragment(this.fragmentManager, this.dynamicFrameLayout.getId(), 0, this.fragments);
                    break;
                }
                case 2: {
                    if (this.fragments[1] == null) {
                        this.fragments[1] = CommentV2Fragment.newInstance();
                        this.fragments[1].setRequestParams(2, true);
                    }
                    FragmentListUtils.showFragment(this.fragmentManager, this.dynamicFrameLayout.getId(), 1, this.fragments);
                    break;
                }
                case 1: {
                    if (this.fragments[2] == null) {
                        this.fragments[2] = CommentV2Fragment.newInstance();
                        this.fragments[2].setRequestParams(1, true);
                    }
                    FragmentListUtils.showFragment(this.fragmentManager, this.dynamicFrameLayout.getId(), 2, this.fragments);
                    break;
                }
                case 4: {
                    if (this.fragments[3] == null) {
                        this.fragments[3] = CommentV2Fragment.newInstance();
                        this.fragments[3].setRequestParams(4, true);
                    }
                    FragmentListUtils.showFragment(this.fragmentManager, this.dynamicFrameLayout.getId(), 3, this.fragments);
                    break;
                }
            }
        }
    }

    public void onClickBottomTabRefresh(int refreshType) {
        if (this.fragmentManager != null) {
            // Refresh goes only to the children from getActiveFragments, while pause and theme use
            // getFragments.
            List<Fragment> fragments = FragmentListUtils.getActiveFragments(this.fragmentManager);
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof CommentV2Fragment) {
                        ((CommentV2Fragment) fragment).onClickBottomTabRefresh(refreshType);
                    }
                }
            }
        }
    }

    @Override
    public void onViewDisappear() {
        super.onViewDisappear();
        if (this.fragmentManager != null) {
            List<Fragment> fragments = FragmentListUtils.getFragments(this.fragmentManager);
            if (fragments == null || fragments.isEmpty()) {
                return;
            }
            for (Fragment fragment : fragments) {
                if (fragment instanceof CommentV2Fragment) {
                    ((CommentV2Fragment) fragment).pauseVideo();
                }
            }
        }
    }

    public void updateThemeColor() {
        if (this.fragmentManager != null) {
            List<Fragment> fragments = FragmentListUtils.getFragments(this.fragmentManager);
            if (fragments == null || fragments.isEmpty()) {
                return;
            }
            for (Fragment fragment : fragments) {
                if (fragment instanceof CommentV2Fragment) {
                    ((CommentV2Fragment) fragment).updateThemeColor();
                }
            }
        }
    }
}
