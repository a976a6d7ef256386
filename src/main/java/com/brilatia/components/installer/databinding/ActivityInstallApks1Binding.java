/*
 * Holds typed references to the ten views of the activity_install_apks1 layout plus its
 * CoordinatorLayout root. The inflate methods build the view tree and pass it to bind, which looks
 * up each view by id in a fixed order and fails on the first missing one, so every public field is
 * non-null once an instance exists. The constructor is private, so bind is the only way to get an
 * instance.
 */
package com.brilatia.components.installer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public final class ActivityInstallApks1Binding implements ViewBinding {
  /**
   * Returned by getRoot; kept private so callers reach the root only through the ViewBinding
   * interface.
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
  public final AppCompatButton installStatusDone;

  @NonNull
  public final AppCompatImageView installStatusImg;

  @NonNull
  public final TextView installStatusMsg;

  @NonNull
  public final AppCompatButton installStatusOpen;

  @NonNull
  public final TextView installStatusTitle;

  /**
   * Required like every other field; a layout without this id makes bind throw.
   */
  @NonNull
  public final LinearLayout installingStatusAd;

  @NonNull
  public final Toolbar toolbar;

  private ActivityInstallApks1Binding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout constraintLayout,
      @NonNull ProgressBar installProgress, @NonNull AppCompatButton installStatusDone,
      @NonNull AppCompatImageView installStatusImg, @NonNull TextView installStatusMsg,
      @NonNull AppCompatButton installStatusOpen, @NonNull TextView installStatusTitle,
      @NonNull LinearLayout installingStatusAd, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.constraintLayout = constraintLayout;
    this.installProgress = installProgress;
    this.installStatusDone = installStatusDone;
    this.installStatusImg = installStatusImg;
    this.installStatusMsg = installStatusMsg;
    this.installStatusOpen = installStatusOpen;
    this.installStatusTitle = installStatusTitle;
    this.installingStatusAd = installingStatusAd;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstallApks1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstallApks1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and attaching is done by hand below, so bind always
    // receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_install_apks1, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // findViewById searches the whole tree under the root, so the views may be nested at any
    // depth.
    return bind(root);
  }

  @NonNull
  public static ActivityInstallApks1Binding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported.
    int id;
    // Breaking out of the labeled block skips the constructor and leaves id holding the lookup
    // that failed; e.g. if install_status_msg is absent, the five earlier lookups pass and id ends
    // as R.id.install_status_msg.
    missingId: {
      id = R.id.appBarLayout;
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

      id = R.id.installing_status_ad;
      LinearLayout installingStatusAd = rootView.findViewById(id);
      if (installingStatusAd == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root view itself to be a CoordinatorLayout; any other type throws
      // ClassCastException here, after all lookups have succeeded.
      return new ActivityInstallApks1Binding((CoordinatorLayout) rootView, appBarLayout,
          constraintLayout, installProgress, installStatusDone, installStatusImg, installStatusMsg,
          installStatusOpen, installStatusTitle, installingStatusAd, toolbar);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
