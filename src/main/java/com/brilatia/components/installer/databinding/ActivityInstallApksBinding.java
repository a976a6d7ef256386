/*
 * Holds typed references to the fifteen views of the activity_install_apks layout plus its
 * CoordinatorLayout root. It follows the same pattern as ActivityInstallApks1Binding: inflate
 * creates the tree and calls bind, and bind resolves every id in a fixed order and throws for the
 * first one it cannot find. Only after all lookups succeed does the private constructor store the
 * references, so no public field is ever null.
 */
package com.brilatia.components.installer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.brilatia.components.installer.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityInstallApksBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which narrows the ViewBinding return type to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ProgressBar installProgress;

  @NonNull
  public final TextView installProgressTv;

  /**
   * Declared as RelativeLayout, so the layout must use exactly that class or a subclass for this
   * id, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout installProgressView;

  @NonNull
  public final LinearLayout installStatusActionView;

  @NonNull
  public final AppCompatButton installStatusDone;

  @NonNull
  public final AppCompatImageView installStatusImg;

  @NonNull
  public final TextView installStatusMsg;

  @NonNull
  public final AppCompatButton installStatusOpen;

  @NonNull
  public final TextView installStatusTitle;

  @NonNull
  public final LinearLayout installedStatusView;

  @NonNull
  public final LinearLayout installingStatusAd;

  @NonNull
  public final LinearLayout installingStatusView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after every lookup has returned a view, so each argument is non-null.
   */
  private ActivityInstallApksBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout constraintLayout,
      @NonNull ProgressBar installProgress, @NonNull TextView installProgressTv,
      @NonNull RelativeLayout installProgressView,
      @NonNull LinearLayout installStatusActionView, @NonNull AppCompatButton installStatusDone,
      @NonNull AppCompatImageView installStatusImg, @NonNull TextView installStatusMsg,
      @NonNull AppCompatButton installStatusOpen, @NonNull TextView installStatusTitle,
      @NonNull LinearLayout installedStatusView, @NonNull LinearLayout installingStatusAd,
      @NonNull LinearLayout installingStatusView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.constraintLayout = constraintLayout;
    this.installProgress = installProgress;
    this.installProgressTv = installProgressTv;
    this.installProgressView = installProgressView;
    this.installStatusActionView = installStatusActionView;
    this.installStatusDone = installStatusDone;
    this.installStatusImg = installStatusImg;
    this.installStatusMsg = installStatusMsg;
    this.installStatusOpen = installStatusOpen;
    this.installStatusTitle = installStatusTitle;
    this.installedStatusView = installedStatusView;
    this.installingStatusAd = installingStatusAd;
    this.installingStatusView = installingStatusView;
    // All fields are final and set once here, so the references stay fixed for the binding's life.
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstallApksBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with attachToParent false: the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstallApksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root instead of the parent; attaching
    // is done next, by hand.
    View root = inflater.inflate(R.layout.activity_install_apks, parent, false);
    // Requires a non-null parent when true; a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstallApksBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported.
    int id;
    // The first null lookup breaks out with id still set to that view's id; e.g. if
    // install_progress_view is missing, the four earlier checks pass, the exception names
    // install_progress_view, and later ids are never checked.
    missingId: {
      id = R.id.appBarLayout;
      // findViewById searches the root and all its descendants, so nesting depth in the layout
      // does not matter.
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.install_progress;
      ProgressBar installProgress = rootView.findViewById(id);
      if (installProgress == null) {
        break missingId;
      }

      id = R.id.install_progress_tv;
      TextView installProgressTv = rootView.findViewById(id);
      if (installProgressTv == null) {
        break missingId;
      }

      id = R.id.install_progress_view;
      RelativeLayout installProgressView = rootView.findViewById(id);
      if (installProgressView == null) {
        break missingId;
      }

      id = R.id.install_status_action_view;
      LinearLayout installStatusActionView = rootView.findViewById(id);
      if (installStatusActionView == null) {
        break missingId;
      }

      id = R.id.install_status_done;
      AppCompatButton installStatusDone = rootView.findViewById(id);
      if (installStatusDone == null) {
        break missingId;
      }

      id = R.id.install_status_img;
      AppCompatImageView installStatusImg = rootView.findViewById(id);
      if (installStatusImg == null) {
        break missingId;
      }

      id = R.id.install_status_msg;
      TextView installStatusMsg = rootView.findViewById(id);
      if (installStatusMsg == null) {
        break missingId;
      }

      id = R.id.install_status_open;
      AppCompatButton installStatusOpen = rootView.findViewById(id);
      if (installStatusOpen == null) {
        break missingId;
      }

      id = R.id.install_status_title;
      TextView installStatusTitle = rootView.findViewById(id);
      if (installStatusTitle == null) {
        break missingId;
      }

      // Both the installed and installing status containers are required; a layout missing either
      // id makes bind throw.
      id = R.id.installed_status_view;
      LinearLayout installedStatusView = rootView.findViewById(id);
      if (installedStatusView == null) {
        break missingId;
      }

      id = R.id.installing_status_ad;
      LinearLayout installingStatusAd = rootView.findViewById(id);
      if (installingStatusAd == null) {
        break missingId;
      }

      id = R.id.installing_status_view;
      LinearLayout installingStatusView = rootView.findViewById(id);
      if (installingStatusView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root itself must be a CoordinatorLayout; the cast throws ClassCastException otherwise,
      // and only after all fifteen lookups pass.
      return new ActivityInstallApksBinding((CoordinatorLayout) rootView, appBarLayout,
          constraintLayout, installProgress, installProgressTv, installProgressView,
          installStatusActionView, installStatusDone, installStatusImg, installStatusMsg,
          installStatusOpen, installStatusTitle, installedStatusView, installingStatusAd,
          installingStatusView, toolbar);
    }
    // getResourceName gives the package:type/entry form of the id, which makes the message
    // readable; an id with no resource would make it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, so callers catching it find the view name
    // in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
