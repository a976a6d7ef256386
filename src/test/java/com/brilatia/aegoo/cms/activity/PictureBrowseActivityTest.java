/*
 * Tests the screen that pages through a comment's pictures or video: where it opens, its count
 * bar, its toolbar actions and a video page. Each test lets AppNavigator.openPictureBrowseWithList
 * start the screen from a throwaway host and builds PictureBrowseActivity from the recorded
 * intent; openOne does this for a single attachment opened at index 0. picture writes a small file
 * on mounted storage for the download and share tests, and the like test runs its own ApiServer
 * because this class starts none. Waits use idle from CommentSecondActivityTest.
 */
package com.brilatia.aegoo.cms.activity;

import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.comment;
import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.comment.source.CommentSourceType;
import app.devicestats.AppNavigator;
import com.brilatia.aegoo.R;
import app.storage.file.FileUtils;
import com.brilatia.aegoo.cms.childFragment.VideoPageFragment;
import d.g.c.a.AppDetail;
import d.g.c.a.Attachment;
import d.g.c.a.Review;
import d.g.c.a.CmsItem;
import server.ApiServer;
import server.TestServer;

/** A comment's pictures open as pages at the tapped one, with the comment's count below. */
@RunWith(RobolectricTestRunner.class)
public class PictureBrowseActivityTest {
    @Test
    public void opensThePicturesAtTheTappedOne() throws Exception {
        // Comment 1 of type STORY, with a replyCount of 3 that the count label must show as "3".
        CmsItem item = comment(1, "STORY");
        item.commentInfo.replyCount = 3;
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Two pictures opened at index 1, so the pager must start on the second one.
        AppNavigator.openPictureBrowseWithList(home, item, CommentSourceType.NORMAL,
                Arrays.asList("file:///a.png", "file:///b.png"), null, 1);
        PictureBrowseActivity activity = Robolectric.buildActivity(PictureBrowseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Lets the pager and its pages settle before reading them.
        idle(200);
        ViewPager pager = activity.findViewById(R.id.vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("3", ((TextView) activity.findViewById(R.id.comment_num_tv)).getText().toString());
    }

    /**
     * Takes an Object so either a URL string or an Attachment can be the one page.
     */
    private PictureBrowseActivity openOne(Object url) {
        CmsItem item = comment(1, "STORY");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openPictureBrowseWithList(home, item, CommentSourceType.NORMAL, Arrays.asList(url), null, 0);
        return Robolectric.buildActivity(PictureBrowseActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** A picture file on a mounted storage. */
    private static String picture() throws Exception {
        // The external storage is marked mounted before the file is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = File.createTempFile("picture", ".png");
        // Writes 7 bytes; the download test checks that the saved copy is exactly 7 bytes long.
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return Uri.fromFile(file).toString();
    }

    @Test
    public void downloadsTheImageToThePhotoFolder() throws Exception {
        PictureBrowseActivity activity = openOne(picture());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.download, 0);
        idle(1500);
        File[] saved = FileUtils.getPhotoDirectory().listFiles();
        // Exactly one file must be in the photo folder, so the folder is expected to start empty
        // in each test.
        assertEquals(1, saved.length);
        assertEquals(7, saved[0].length());
        // The toast must name the full path of the saved file.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getAbsolutePath()));
    }

    @Test
    public void sharesTheImageThroughAChooser() throws Exception {
        PictureBrowseActivity activity = openOne(picture());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.share, 0);
        idle(1500);
        // Sharing starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void theBarsLikeReachesTheServerAndItsCountOpensTheComment() throws Exception {
        // Started here rather than in a @Before, and stopped in finally even when an assertion
        // fails.
        ApiServer server = TestServer.start();
        try {
            AppDetail user = new AppDetail();
            user.userId = "2";
            // Signs user 2 in so the like is sent as that user.
            TestServer.signIn(server, "2", user);
            PictureBrowseActivity activity = openOne("file:///a.png");
            activity.findViewById(R.id.praise_parnet_ll).performClick();
            idle(1500);
            // The like reached the server when a vote for comment 1 exists in its data.
            assertNotNull(server.data.find("votes", "commentId", "1"));
            activity.findViewById(R.id.comment_num_ll).performClick();
            // Tapping the count opens CommentSecondActivity, and the picture screen finishes.
            assertEquals(CommentSecondActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        } finally {
            TestServer.stop(server);
        }
    }

    @Test
    public void aVideoAttachmentOpensAVideoPage() throws Exception {
        Attachment tube = new Attachment();
        tube.type = "tube";
        tube.tube = new Review();
        tube.tube.videoId = "v1";
        // A duration of "65" must show as "1:05": 65 = 1 × 60 + 5.
        tube.tube.duration = "65";
        PictureBrowseActivity activity = openOne(tube);
        idle(200);
        ViewPager pager = activity.findViewById(R.id.vp);
        // The page at index 0 is read through the adapter and must already have a view.
        VideoPageFragment page = (VideoPageFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        assertEquals("1:05", ((TextView) page.getView().findViewById(R.id.tube_time_text_tv)).getText().toString());
        // The tapped video plays at once: its cover gives way to the player.
        assertEquals(View.GONE, page.getView().findViewById(R.id.bg_framelayout).getVisibility());
    }
}
