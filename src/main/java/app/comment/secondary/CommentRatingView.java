/*
 * Builds the comment summary panel for one ContentRecord: an average score, five proportional
 * strips, a people count and a rating bar. The constructor inflates the layout and looks up every
 * view, but only while the fragment is attached. bindData fills those views from the record,
 * scaling each strip against getMaxCount. It then arms the rating bar so that a chosen rating
 * leads, through submitRating, to the comment editor, the nickname setup page or the login screen,
 * depending on the user's session.
 */
package app.comment.secondary;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.launcher.FrameConfig;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.brilatia.aegoo.post.model.CommentParamV2Extra;
import com.brilatia.aegoo.widgets.RatioStripView;

import app.comment.model.CommentIntentFactory;
import app.config.account.UserSession;
import app.devicestats.AppNavigator;
import app.devicestats.NumberFormatUtils;
import app.devicestats.ScreenUtils;
import d.g.c.a.ContentRecord;

import io.techery.properratingbar.ProperRatingBar;

import java.util.Arrays;
import java.util.Collections;

public class CommentRatingView {

  public View rootView;
  public Context context;
  public Fragment fragment;
  public TextView averageView;
  public ProperRatingBar ratingBar;
  public RatioStripView starFiveStrip;
  public RatioStripView starFourStrip;
  public RatioStripView starThreeStrip;
  public RatioStripView starTwoStrip;
  public RatioStripView starOneStrip;
  public LinearLayout summaryLayout;
  public LinearLayout contentLayout;
  public TextView countView;
  public TextView timesView;
  public ContentRecord commentData;
  public int starWidth;

  public CommentRatingView(Fragment fragment, ContentRecord commentData) {
    this.fragment = fragment;
    context = fragment.getContext();
    this.commentData = commentData;
    // Integer division runs before the multiplication, so a 1080-pixel screen gives (1080 / 7) * 3
    // = 154 * 3 = 462 as the full strip length.
    starWidth = (ScreenUtils.getScreenWidth(context) / 7) * 3;
    // If the fragment is detached, every view field stays null and rootView is null too. bindData
    // guards against this through its ratingBar check.
    if (!fragment.isAdded()) return;
    rootView = View.inflate(context, R.layout.item_talks_summary, null);
    summaryLayout = rootView.findViewById(R.id.linear_talks_summary);
    averageView = rootView.findViewById(R.id.tv_average_score);
    ratingBar = rootView.findViewById(R.id.stars_rating_bar);
    starFiveStrip = rootView.findViewById(R.id.strip_five);
    starFourStrip = rootView.findViewById(R.id.strip_four);
    starThreeStrip = rootView.findViewById(R.id.strip_three);
    starTwoStrip = rootView.findViewById(R.id.strip_two);
    starOneStrip = rootView.findViewById(R.id.strip_one);
    contentLayout = rootView.findViewById(R.id.content_layout);
    countView = rootView.findViewById(R.id.tv_talk_count);
    timesView = rootView.findViewById(R.id.tv_number_of_people);
  }

  public void bindData(boolean hasData) {
    if (ratingBar == null) return;
    ratingBar.setRating(0);
    // hasData set to true hides contentLayout; false shows it.
    contentLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
    // A verified record shows the summary block and hides the count text. An unverified one does
    // the reverse.
    summaryLayout.setVisibility(commentData.verified ? View.VISIBLE : View.GONE);
    countView.setVisibility(commentData.verified ? View.GONE : View.VISIBLE);
    long maxCount = getMaxCount();
    // Strip length is starWidth * count / maxCount, computed in long arithmetic. The largest count
    // gets the full starWidth. For example, with starWidth 462, a max of 200 and a count of 50,
    // the strip is 462 * 50 / 200 = 115.
    starFiveStrip.setStripData(starWidth * commentData.shareCount / maxCount, commentData.shareCount, ContextCompat.getColor(context, R.color.aegoo_app_comment_strip_color_five));
    starFourStrip.setStripData(starWidth * commentData.likeCount / maxCount, commentData.likeCount, ContextCompat.getColor(context, R.color.aegoo_app_comment_strip_color_four));
    starThreeStrip.setStripData(starWidth * commentData.viewCount / maxCount, commentData.viewCount, ContextCompat.getColor(context, R.color.aegoo_app_comment_strip_color_three));
    starTwoStrip.setStripData(starWidth * commentData.updatedAt / maxCount, commentData.updatedAt, ContextCompat.getColor(context, R.color.aegoo_app_comment_strip_color_two));
    starOneStrip.setStripData(starWidth * commentData.createdAt / maxCount, commentData.createdAt, ContextCompat.getColor(context, R.color.aegoo_app_comment_strip_color_one));
    // The average text is taken from commentData.latitude as it stands.
    averageView.setText(String.valueOf(commentData.latitude));
    timesView.setText(NumberFormatUtils.formatCount(String.valueOf(commentData.followerCount)));
    // The listener is attached on every bind. A reset rating of 0 would still stop early in
    // submitRating, because ratings below 1 are ignored.
    setRatingListener(ratingBar);
  }

  // Largest of the five counts, never zero, used to scale the strips
  public final long getMaxCount() {
    long max = Collections.max(Arrays.asList(commentData.createdAt, commentData.updatedAt, commentData.viewCount, commentData.likeCount, commentData.shareCount));
    // When all five counts are zero, max is 0 and 1 is returned, so every strip gets length 0
    // instead of a division by zero.
    return Math.abs(0 == max ? 1 : max);
  }

  public View getRootView() {
    return rootView;
  }

  public final void setRatingListener(ProperRatingBar ratingBar) {
    ratingBar.setListener(this::submitRating);
  }

  /**
   * Runs when the user picks a rating, and routes by session state. A guest gets the login screen.
   * A logged-in user whose account is unverified gets the login prompt. A user with a nickname
   * gets the comment editor, preloaded with the rating. Anyone else gets the nickname setup page.
   */
  private void submitRating(ProperRatingBar ratingBar) {
    int rating = ratingBar.getRating();
    if (rating < 1) return;
    if (UserSession.isLoggedIn(context)) {
      boolean hasNickName = false;
      LoginUser.User user = UserSession.getLoginUser(context);
      if (user != null) {
        // If there is no login user, hasNickName stays false, which later sends the flow to the
        // nickname page.
        hasNickName = user.getHasNickName();
      }
      LoginUser.User finalUser = UserSession.getLoginUser(context);
      // A null user skips this branch. Such a user can never have hasNickName set, so they also
      // fall through to the nickname page.
      if (finalUser != null && !finalUser.isAccountVerified()) {
        AppNavigator.showLoginPrompt(context);
      } else if (hasNickName && commentData != null) {
        CommentParamV2Extra paramV2Extra = new CommentParamV2Extra();
        AppNavigator.openSubmitComment(context, CommentIntentFactory.createReviewsParam(context, commentData, paramV2Extra, rating));
      } else {
        FrameConfig.FrameBuilder frameBuilder = new FrameConfig.FrameBuilder(context);
        frameBuilder.setTitleRes(R.string.app_nick_name);
        frameBuilder.newPage(R.string.app_nick_name, context.getString(R.string.app_setting_main));
        frameBuilder.addArgument(context.getString(R.string.app_frame_page_key_view), context.getString(R.string.app_setting_main_nickname_view_profile));
        frameBuilder.addArgument(context.getString(R.string.app_frame_page_key_view_page_time), context.getString(R.string.app_user_nickname_frame_title));
        // The nickname page is opened for a result, with request code 3 delivered to the fragment.
        AppNavigator.openFrameForResultFragment(fragment, frameBuilder.build(), 3);
      }
    } else {
      // The login screen is opened for a result, with request code 596 delivered to the fragment.
      AppNavigator.openLoginForResultFragment(fragment, 596);
    }

  }

}
