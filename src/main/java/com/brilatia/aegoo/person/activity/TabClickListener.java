/*
 * Moves the activity's message pager to one fixed page when a tab title is tapped; MessageActivity
 * builds one listener per title, each holding that tab's index, which matches the fragment order.
 */
package com.brilatia.aegoo.person.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;

import kotlin.Metadata;

@Metadata
public final class TabClickListener implements View.OnClickListener {
  public final MessageActivity activity;
  public final int index;

  public TabClickListener(MessageActivity activity, int index) {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public void onClick(View view) {
    // The pager is looked up on each tap, so the listener keeps only the activity and index.
    ViewPager viewPager = this.activity.findViewById(R.id.msg_view_pager);
    viewPager.setCurrentItem(this.index);
  }

}
