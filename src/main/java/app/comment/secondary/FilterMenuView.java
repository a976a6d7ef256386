/*
 * Provides a two-part menu bar: the left text opens a sort popup and the right text opens a filter
 * popup. Which option ids and labels appear depends on showExtra, which also decides whether the
 * right text is shown at all. Picking an entry updates the clicked text and forwards the
 * SortOption to the OnMenuCheckListener. setMenuValues sets both labels directly from ids, using
 * the same id-to-label mapping as the popups.
 */
package app.comment.secondary;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.widgets.dialog.OptionListPopupWindow;

import app.devicestats.AbiUtils;
import app.menu.option.SortOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterMenuView implements View.OnClickListener {

  public View rootView;
  public Context context;
  public TextView leftView;
  public TextView rightView;
  /**
   * Chooses which option sets the popups show, and whether the right menu is visible.
   */
  public boolean showExtra;
  /**
   * Read once per instance. It becomes the label for right-menu option id 6 in both the popup and
   * setMenuValues.
   */
  public String defaultValue = AbiUtils.getCurrentAbi();
  /**
   * If this is null, a pick in either popup only closes the popup, and the label text is left
   * unchanged.
   */
  public OnMenuCheckListener menuListener;

  public FilterMenuView(Context context, boolean showExtra) {
    this.context = context;
    this.showExtra = showExtra;
    rootView = View.inflate(context, R.layout.item_talks_menu, null);
    leftView = rootView.findViewById(R.id.tv_version_name);
    rightView = rootView.findViewById(R.id.tv_sort_type);
    leftView.setOnClickListener(this);
    rightView.setOnClickListener(this);
    // With showExtra false, the right menu is hidden, so showRightMenu is only reached when
    // showExtra is true.
    if (showExtra) {
      rightView.setVisibility(View.VISIBLE);
    } else {
      rightView.setVisibility(View.GONE);
    }
  }

  public View getRootView() {
    return rootView;
  }

  public void setMenuListener(OnMenuCheckListener menuListener) {
    this.menuListener = menuListener;
  }

  public final void showLeftMenu(TextView anchorView) {
    // The list is rebuilt on every open. With showExtra the ids are 3, 2 and 4, and without it
    // they are 1, 2 and 3. The popup position indexes this list, not the ids.
    List<SortOption> leftList = new ArrayList<>();
    if (showExtra) {
      leftList.addAll(Arrays.asList(
              new SortOption(3, context.getString(R.string.app_comment_sort_hot), 0),
              new SortOption(2, context.getString(R.string.app_comment_sort_latest), 0),
              new SortOption(4, context.getString(R.string.app_comment_sort_friends), 0)));
    } else {
      leftList.addAll(Arrays.asList(
              new SortOption(1, context.getString(R.string.app_comment_sort_newest), 0),
              new SortOption(2, context.getString(R.string.app_comment_sort_latest), 0),
              new SortOption(3, context.getString(R.string.app_comment_sort_hot), 0)));
    }
    final OptionListPopupWindow popupWindow = new OptionListPopupWindow(context, leftList, anchorView);
    popupWindow.setOnItemClickListener((parent, view, position, id) -> onLeftMenuSelected(anchorView, leftList, popupWindow, parent, view, position, id));
    popupWindow.show();
  }

  /**
   * The anchor text and the listener callback use the same list entry, so the shown label always
   * matches the id that was delivered.
   */
  private void onLeftMenuSelected(TextView anchorView, List<SortOption> leftList, OptionListPopupWindow popupWindow, AdapterView<?> parent, View view, int position, long id) {
    if (menuListener != null) {
      anchorView.setText(leftList.get(position).label);
      menuListener.checkLeftMenu(leftList.get(position));
    }
    // The popup is closed whether or not a listener is set.
    if (popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  public final void showRightMenu(TextView anchorView) {
    // With showExtra the right menu offers ids 1, 4, 5, 6 and 7, where id 6 shows defaultValue.
    // Without it, the menu offers ids 1, 2 and 3.
    List<SortOption> rightList = new ArrayList<>();
    if (showExtra) {
      rightList.addAll(Arrays.asList(new SortOption(1, context.getString(R.string.app_comment_filter_all), 0),
              new SortOption(4, context.getString(R.string.app_comment_filter_picture), 0x7f0801c8),
              new SortOption(5, context.getString(R.string.app_comment_filter_video), 0x7f0801c8),
              new SortOption(6, defaultValue, 0),
              new SortOption(7, context.getString(R.string.app_comment_filter_newest), 0)));
    } else {
      rightList.addAll(Arrays.asList(
              new SortOption(1, context.getString(R.string.app_comment_filter_all), 0),
              new SortOption(2, context.getString(R.string.app_comment_filter_cool), 0),
              new SortOption(3, context.getString(R.string.app_comment_filter_blow), 0)));
    }
    final OptionListPopupWindow popupWindow = new OptionListPopupWindow(context, rightList, anchorView);
    popupWindow.setOnItemClickListener((parent, view, position, id) -> onRightMenuSelected(anchorView, rightList, popupWindow, parent, view, position, id));
    popupWindow.show();
  }

  /**
   * Mirrors onLeftMenuSelected for the filter list: the label and callback are updated only when a
   * listener exists, and the popup is always dismissed.
   */
  private void onRightMenuSelected(TextView anchorView, List<SortOption> rightList, OptionListPopupWindow popupWindow, AdapterView<?> parent, View view, int position, long id) {
    if (menuListener != null) {
      anchorView.setText(rightList.get(position).label);
      menuListener.checkRightMenu(rightList.get(position));
    }
    if (popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  /**
   * Restores both labels from stored ids without opening a popup. Any id outside the listed cases
   * leaves that text empty. For example, setMenuValues(4, 6) shows the friends sort label on the
   * left and the defaultValue string on the right. showExtra is not checked, so ids from either
   * option set are accepted.
   */
  public void setMenuValues(int leftValue, int rightValue) {
    String leftTitle;
    switch (leftValue) {
      case 1:
        leftTitle = context.getString(R.string.app_comment_sort_newest);
        break;
      case 2:
        leftTitle = context.getString(R.string.app_comment_sort_latest);
        break;
      case 3:
        leftTitle = context.getString(R.string.app_comment_sort_hot);
        break;
      case 4:
        leftTitle = context.getString(R.string.app_comment_sort_friends);
        break;
      default:
        leftTitle = "";
        break;
    }
    String rightTitle;
    switch (rightValue) {
      case 1:
        rightTitle = context.getString(R.string.app_comment_filter_all);
        break;
      case 2:
        rightTitle = context.getString(R.string.app_comment_filter_cool);
        break;
      case 3:
        rightTitle = context.getString(R.string.app_comment_filter_blow);
        break;
      case 4:
        rightTitle = context.getString(R.string.app_comment_filter_picture);
        break;
      case 5:
        rightTitle = context.getString(R.string.app_comment_filter_video);
        break;
      case 6:
        rightTitle = defaultValue;
        break;
      case 7:
        rightTitle = context.getString(R.string.app_comment_filter_newest);
        break;
      default:
        rightTitle = "";
    }
    leftView.setText(leftTitle);
    rightView.setText(rightTitle);
  }

  @Override
  public void onClick(View v) {
    // Clicks are dispatched by view identity. Each text opens its own popup, anchored to itself.
    if (v == leftView) {
      showLeftMenu(leftView);
    } else if (v == rightView) {
      showRightMenu(rightView);
    }
  }

}
