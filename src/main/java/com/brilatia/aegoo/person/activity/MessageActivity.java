/*
 * Shows a message screen whose group type, read from the launching intent, picks one of two
 * layouts: a four-tab pager (reply, at, vote, notice) with a MagicIndicator tab strip, or a single
 * tags fragment swapped into a plain container. The presenter is attached and asked for data when
 * the pager is built, and updateView saves the user and shows or hides a count badge on each tab.
 * A user-state receiver is registered in onCreate and unregistered in onDestroy, and it makes the
 * presenter request data again. Four statistics values are captured when the layout is requested
 * and written back before each screen log, which fires on the first selection and on every page
 * change.
 */
package com.brilatia.aegoo.person.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.helper.fragemt_adapter.TabFragmentPagerAdapter;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.person.fragment.AtFragment;
import com.brilatia.aegoo.person.fragment.MyTagsFragment;
import com.brilatia.aegoo.person.fragment.ReplyFragment;
import com.brilatia.aegoo.person.fragment.SystemNotifyFragment;
import com.brilatia.aegoo.person.fragment.VoteFragment;
import com.brilatia.aegoo.person.login2.LoginUser;

import lib.core.app.account.AccountManager;
import lib.core.app.person.view.MessageView;
import lib.core.app.person.receiver.MessageNotifier;
import app.config.account.UserSession;
import lib.core.app.person.presenter.MessagePresenter;
import d.g.c.a.AppDetail;
import app.network.error.ApiError;
import app.settings.theme.ThemeConfig;
import app.devicestats.ViewUtils;
import app.eventlog.EventLogger;
import app.eventlog.stats.StatisticsLogger;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import net.lucode.hackware.magicindicator.MagicIndicator;

@Metadata
public final class MessageActivity extends BaseActivity implements MessageView {
  /**
   * Exposes MY_TAG, the group-type value that selects the tags page instead of the message tabs.
   */
  public static final Companion Companion = new Companion(null);

  private static final String MY_TAG = "my_tag";
  /**
   * Runs on the first getGroupType call; the extra's key is the text of a string resource, so
   * senders must use that same resolved string, and a missing extra yields null, which makes
   * initFragment build nothing.
   */
  private final Lazy groupType$delegate =
      LazyKt.lazy(
          new Function0<String>() {
            @Override
            public final String invoke() {
              Intent intent = MessageActivity.this.getIntent();
              return intent.getStringExtra(getString(R.string.person_message_activity_group_type));
            }
          });
  /**
   * Holds the statistics values captured by setPrvInfo; INSTANCE supplies the empty list on first
   * read.
   */
  private final Lazy prvInfo$delegate = LazyKt.lazy(ArrayListProvider.INSTANCE);
  /**
   * Lazy, so the view lookup runs only on first use, once the layout exists; the cast requires the
   * view with this id to be a Toolbar.
   */
  private final Lazy toolbar$delegate =
      LazyKt.lazy(
          new Function0<Toolbar>() {
            @Override
            public final Toolbar invoke() {
              View view = findViewById(R.id.person_message_activity_tool_bar);
              return (Toolbar) view;
            }
          });
  /**
   * Title resources in tab order; index i here must match fragment i in initMsgFragment and the
   * positions used by setLogEvent, hideTabTip and showTabTip.
   */
  private final Integer[] titles;
  /**
   * Package-visible so ReceiverCallback can ask it for fresh data.
   */
  final MessagePresenter messagePresenter;
  /**
   * Created on the first getUserReceiver call, which happens in onCreate, with a callback bound to
   * this activity.
   */
  private final Lazy userReceiver$delegate;

  @Metadata
  public static final class Companion {
    public Companion() {}

    /**
     * The marker argument is ignored; it only gives a separate constructor signature.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final String getTag() {
      return MessageActivity.MY_TAG;
    }

  }

  public MessageActivity() {
    Integer[] integers =
        new Integer[] {
          R.string.app_reply_text,
          R.string.app_at_text,
          R.string.app_vote_text,
          R.string.app_notice_text
        };
    titles = integers;
    messagePresenter = new MessagePresenter();
    userReceiver$delegate =
        LazyKt.lazy(
            new Function0<MessageNotifier.UserStateReceiver>() {
              @Override
              public final MessageNotifier.UserStateReceiver invoke() {
                return new MessageNotifier.UserStateReceiver(
                    context, new ReceiverCallback(MessageActivity.this));
              }
            });
  }

  /**
   * Replace removes whatever fragment the container held; commit only schedules the transaction,
   * so the fragment is not attached yet when this returns.
   */
  private final void commitFragment(Fragment fragment) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    int personMessageActivityContainer = R.id.person_message_activity_container;
    transaction.replace(personMessageActivityContainer, fragment);
    transaction.commit();
  }

  /**
   * Sends a screen-entry event named by the resolved string, with an empty string and 0 as fixed
   * last arguments.
   */
  private final void eventScreen(@StringRes int stringRes) {
    Activity currentActivity = activity;
    String screenName = getString(stringRes);
    EventLogger.logScreenEntry(currentActivity, screenName, "", 0);
  }

  // Finishes every activity tracked by the account manager.
  private final void finishRepeat() {
    List<Activity> accountManager = AccountManager.getActivities();
    for (Activity o : accountManager) {
      o.finish();
    }
  }

  private final String getGroupType() {
    return (String) groupType$delegate.getValue();
  }

  private final ArrayList<String> getPrvInfo() {
    return (ArrayList<String>) prvInfo$delegate.getValue();
  }

  private final Toolbar getToolbar() {
    return (Toolbar) toolbar$delegate.getValue();
  }

  private final MessageNotifier.UserStateReceiver getUserReceiver() {
    return (MessageNotifier.UserStateReceiver) userReceiver$delegate.getValue();
  }

  private final void initFragment() {
    // Without a group-type extra, no tabs or tag page are built and nothing is logged.
    if (getGroupType() == null) {
      return;
    }
    String groupType = getGroupType();
    // Each message group type maps to a fixed tab: REPLY 0, USER_AT 1, VOTE 2, INNER_MESSAGE 3
    // (with the ADMIN_MESSAGE pushes it lists); index 4 is only a log code for the my-tag page.
    if (Intrinsics.areEqual(groupType, "REPLY")) {
      // Each message branch builds the pager first, then selects its tab and logs that tab; for
      // example "VOTE" selects page 2 and logs message_page_vote.
      initMsgFragment();
      ViewPager viewPager = findViewById(R.id.msg_view_pager);
      viewPager.setCurrentItem(0);
      this.setLogEvent(0);
    } else {
      if (Intrinsics.areEqual(groupType, "USER_AT")) {
        initMsgFragment();
        ViewPager viewPager = findViewById(R.id.msg_view_pager);
        viewPager.setCurrentItem(1);
        this.setLogEvent(1);
      } else {
        if (Intrinsics.areEqual(groupType, "VOTE")) {
          initMsgFragment();
          ViewPager viewPager = findViewById(R.id.msg_view_pager);
          viewPager.setCurrentItem(2);
          this.setLogEvent(2);
        } else {
          if (Intrinsics.areEqual(groupType, "INNER_MESSAGE") || Intrinsics.areEqual(groupType, "ADMIN_MESSAGE")) {
            initMsgFragment();
            ViewPager viewPager = findViewById(R.id.msg_view_pager);
            viewPager.setCurrentItem(3);
            this.setLogEvent(3);
          } else {
            // The tags page uses the container instead of the pager: 0 is View.VISIBLE and 8 is
            // View.GONE, so the container appears and the tab strip and pager are hidden; any
            // other group type returns with nothing built.
            if (Intrinsics.areEqual(groupType, MY_TAG)) {
              FrameLayout containerFl = findViewById(R.id.container_fl);
              containerFl.setVisibility(0);
              MagicIndicator magicIndicator = findViewById(R.id.msg_magic_indicator);
              magicIndicator.setVisibility(8);
              ViewPager viewPager = findViewById(R.id.msg_view_pager);
              viewPager.setVisibility(8);
              getToolbar().setTitle(R.string.user_my_tag);
              commitFragment(new MyTagsFragment());
              this.setLogEvent(4);
              return;
            } else return;
          }
        }
      }
    }
  }

  /**
   * Does the reverse of the tags branch: it hides the container and shows the tab strip and pager,
   * then wires them together and starts the first data request.
   */
  private final void initMsgFragment() {
    getToolbar().setTitle(R.string.message);
    FrameLayout containerFl = findViewById(R.id.container_fl);
    containerFl.setVisibility(8);
    int magicIndicator = R.id.msg_magic_indicator;
    MagicIndicator magicIndicatorMagicIndicator = findViewById(magicIndicator);
    magicIndicatorMagicIndicator.setVisibility(0);
    int msgViewPager = R.id.msg_view_pager;
    ViewPager viewPager = findViewById(msgViewPager);
    viewPager.setVisibility(0);

    // Order must match titles, so ReplyFragment is tab 0 and SystemNotifyFragment is tab 3.
    PageFragment[] fragments = new PageFragment[] {new ReplyFragment(), new AtFragment(), new VoteFragment(), new SystemNotifyFragment()};
    ViewPager viewPager1 = findViewById(msgViewPager);
    TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
    viewPager1.setAdapter(adapter);
    CommonNavigator commonNavigator = new CommonNavigator(this);
    // The count comes from titles, so the strip has 4 tabs, and each title view gets its own
    // TabClickListener carrying its index.
    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        return getTitles().length;
      }

      @Override
      public IPagerTitleView getTitleView(Context context, int index_of_title) {
        MessageActivity messageActivity = MessageActivity.this;
        String title = messageActivity.getString(messageActivity.getTitles()[index_of_title]);
        TabClickListener tabClickListener = new TabClickListener(messageActivity, index_of_title);
        IPagerTitleView titleTab = ViewUtils.createTitleTab(context, title, tabClickListener);
        return titleTab;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // The indicator color comes from the current theme's indicatorColor, and its 2 dp line
        // height is converted to pixels for this context.
        ThemeConfig themeConfig = new ThemeConfig(activity);
        indicator.setColors(ContextCompat.getColor(activity, themeConfig.getCurrentTheme().indicatorColor));
        indicator.setLineHeight(ViewUtils.dpToPx(context, 2.0F));
        return indicator;
      }

    });
    ((MagicIndicator) findViewById(magicIndicator)).setNavigator(commonNavigator);
    // Bind forwards the pager's scrolling and selection to the strip, while taps on titles move
    // the pager through TabClickListener.
    ViewPagerHelper.bind((MagicIndicator) findViewById(magicIndicator), (ViewPager) findViewById(msgViewPager));
    ViewPager viewPagerMsgViewPager = findViewById(msgViewPager);
    // onPageSelected fires for swipes, tab taps and setCurrentItem calls that change the page, so
    // each newly shown tab gets a screen log.
    viewPagerMsgViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrollStateChanged(int i) {

      }

      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int i) {
        MessageActivity.this.setLogEvent(i);
      }

    });
    // Attaching first gives the presenter this activity as its MessageView before the request
    // starts.
    this.messagePresenter.attachView(this);

    this.messagePresenter.requestData(MessageActivity.this.context, true);
  }

  private final void initToolBar() {
    // The built-in title is turned off because initFragment sets the Toolbar title directly, and
    // the up arrow closes all tracked activities instead of only this one.
    setSupportActionBar(getToolbar());
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    getToolbar().setNavigationOnClickListener(view -> {
      MessageActivity.this.finishRepeat();
    });
  }

  private final void setLogEvent(int position) {
    // Requires at least four entries, which setPrvInfo adds; with exactly 4 entries the loop
    // writes the same four values four times.
    List<String> infos = getPrvInfoList();
    if (infos != null) {
      int size = infos.size();
      int i = 0;
      // Applies the four stored values once per stored entry.
      while (i < size) {
        int j = i + 1;
        StatisticsLogger.setPrvFirst(infos.get(0));
        StatisticsLogger.setPrvSecond(infos.get(1));
        StatisticsLogger.setPrvThird(infos.get(2));
        StatisticsLogger.setPrvFourth(infos.get(3));
        i = j;
      }
    }
    // Positions 0 to 4 map to reply, at me, vote, notification and my-tag screen names; any other
    // position writes the values but logs nothing.
    if (position != 0) {
      if (position != 1) {
        if (position != 2) {
          if (position != 3) {
            if (position == 4) {
              eventScreen(R.string.my_tag_page);
            }
          } else
            eventScreen(R.string.message_page_notification);
        } else
          eventScreen(R.string.message_page_vote);
      } else
        eventScreen(R.string.message_page_at_me);
    } else {
      eventScreen(R.string.message_page_reply);
    }
  }

  @Override
  public int getLayoutResource() {
    // Captures the current four StatisticsLogger values as a side effect; each call appends four
    // more, so two calls leave eight, while setLogEvent still reads only indices 0 to 3.
    setPrvInfo();
    return R.layout.person_activity_message;
  }

  public final Integer[] getTitles() {
    return titles;
  }

  /**
   * Position is the tab index, in the same order as titles.
   */
  public final void hideTabTip(int position) {
    ViewUtils.hideBadge(context, position, findViewById(R.id.msg_magic_indicator));
  }

  @Override
  public void initDate() {
    initFragment();
  }

  @Override
  public void initListener() {

  }

  @Override
  public void initViews() {
    initToolBar();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is applied before the base onCreate runs.
    ViewUtils.applyTheme(this);
    super.onCreate(savedInstanceState);
    // Adding this activity to AccountManager is what lets finishRepeat close it along with the
    // others.
    AccountManager.addActivity(MessageActivity.this);
    // Paired with unregister in onDestroy; this first access is also what creates the receiver.
    getUserReceiver().register();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    getUserReceiver().unregister();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    // Back closes every tracked activity, but the key event is still passed on to the base
    // handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finishRepeat();
    }
    return super.onKeyDown(keyCode, keyEvent);
  }

  @Override
  public void loginView() {

  }

  @Override
  public void emptyView(boolean isEmpty) {

  }

  @Override
  public void errorView(ApiError apiError) {

  }

  /**
   * Order matters: setLogEvent reads first, second, third and fourth from indices 0 to 3.
   */
  public final void setPrvInfo() {
    getPrvInfo().add(StatisticsLogger.getPrvFirst());
    getPrvInfo().add(StatisticsLogger.getPrvSecond());
    getPrvInfo().add(StatisticsLogger.getPrvThird());
    getPrvInfo().add(StatisticsLogger.getPrvFourth());
  }

  public final void showTabTip(int position, long num) {
    ViewUtils.updateBadge(context, position, num, findViewById(R.id.msg_magic_indicator));
  }

  @Override
  public void updateView(AppDetail appDetails) {
    // A null result leaves the saved user and all badges unchanged.
    if (appDetails == null)
      return;
    LoginUser loginUser = UserSession.toLoginUser(appDetails);
    UserSession.saveUser(activity, loginUser.getUser());
    int largestSubscript = 3;
    // Counts are in tab order and each is unboxed, so none may be null; zero hides that tab's
    // badge, so {5, 0, 0, 2} shows 5 on tab 0 and 2 on tab 3 and hides tabs 1 and 2.
    Long[] longs = new Long[] {appDetails.replyCount, appDetails.atCount, appDetails.voteCount, appDetails.messageCount};
    if (largestSubscript >= 0) {
      int i = 0;
      while (i <= largestSubscript) {
        int j = i + 1;
        if (longs[i].longValue() == 0L) {
          hideTabTip(i);
        } else {
          int tabIndex = i;
          showTabTip(tabIndex, longs[tabIndex]);
        }
        i = j;
      }
    }
  }

  public final List<String> getPrvInfoList() {
    return getPrvInfo();
  }

  /**
   * Static shortcut that returns the same value as Companion.getTag().
   */
  public static final String getMY_TAG() {
    return Companion.getTag();
  }

}
