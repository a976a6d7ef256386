package com.brilatia.aegoo.cms.activity;

import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.comment;
import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.comment.source.CommentSourceType;
import app.devicestats.AppNavigator;
import com.brilatia.aegoo.R;
import d.g.c.a.CmsItem;

/** A comment's pictures open as pages at the tapped one, with the comment's count below. */
@RunWith(RobolectricTestRunner.class)
public class PictureBrowseActivityTest {
    @Test
    public void opensThePicturesAtTheTappedOne() throws Exception {
        CmsItem item = comment(1, "STORY");
        item.commentInfo.commentCount = 3;
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openPictureBrowseWithList(home, item, CommentSourceType.NORMAL,
                Arrays.asList("file:///a.png", "file:///b.png"), null, 1);
        PictureBrowseActivity activity = Robolectric.buildActivity(PictureBrowseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle(200);
        ViewPager pager = activity.findViewById(R.id.vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("3", ((TextView) activity.findViewById(R.id.comment_num_tv)).getText().toString());
    }
}
