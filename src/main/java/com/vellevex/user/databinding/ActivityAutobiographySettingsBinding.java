/*
 * Collects typed references to the autobiography settings screen: a scrolling content area, two
 * switch sections with descriptions, a quota card with balance and daily credit text, a bottom bar
 * with a save button, and a VIP guide with an overlay, badge and open/cancel actions. inflate
 * builds the tree from R.layout.activity_autobiography_settings and passes the root to bind. bind
 * resolves twenty-one ids one after another and constructs the binding only when all are present;
 * otherwise it throws with the first missing id's name. The fields are final, so the object
 * mirrors one inflated tree.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

public final class ActivityAutobiographySettingsBinding implements ViewBinding {
  /**
   * bind casts the root it receives to FrameLayout, so the layout must have a FrameLayout at its
   * top or binding fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  /**
   * btnBack, btnSave and btnVipOpen are FrameLayout containers rather than TextViews. Clicks and
   * enabled state are set on the container, while the save label is reached separately through
   * tvSaveText.
   */
  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final FrameLayout btnSave;

  @NonNull
  public final TextView btnVipCancel;

  @NonNull
  public final FrameLayout btnVipOpen;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout funSubContainer;

  @NonNull
  public final FrameLayout layoutVipGuide;

  @NonNull
  public final LinearLayout privateSubContainer;

  @NonNull
  public final LinearLayout quotaCard;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * statusBarSpacer and vipOverlay are typed only as View, so the lookup accepts any view class
   * under their ids, and callers get just the base View API without a cast.
   */
  @NonNull
  public final View statusBarSpacer;

  @NonNull
  public final SwitchCompat switchFun;

  @NonNull
  public final SwitchCompat switchPrivate;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvDailyCredit;

  @NonNull
  public final TextView tvFunDesc;

  @NonNull
  public final TextView tvPrivateDesc;

  @NonNull
  public final TextView tvSaveText;

  @NonNull
  public final TextView tvVipBadge;

  /**
   * This field differs from layoutVipGuide, which is a FrameLayout. vipOverlay is a separate plain
   * View with its own id, so each must exist on its own for bind to succeed.
   */
  @NonNull
  public final View vipOverlay;

  /**
   * The constructor is private, which forces creation through bind so that no field can be left
   * unresolved.
   */
  private ActivityAutobiographySettingsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull FrameLayout btnBack, @NonNull FrameLayout btnSave,
      @NonNull TextView btnVipCancel, @NonNull FrameLayout btnVipOpen,
      @NonNull LinearLayout contentContainer, @NonNull LinearLayout funSubContainer,
      @NonNull FrameLayout layoutVipGuide, @NonNull LinearLayout privateSubContainer,
      @NonNull LinearLayout quotaCard, @NonNull NestedScrollView scrollView,
      @NonNull View statusBarSpacer, @NonNull SwitchCompat switchFun,
      @NonNull SwitchCompat switchPrivate, @NonNull TextView tvBalance,
      @NonNull TextView tvDailyCredit, @NonNull TextView tvFunDesc,
      @NonNull TextView tvPrivateDesc, @NonNull TextView tvSaveText,
      @NonNull TextView tvVipBadge, @NonNull View vipOverlay) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.btnVipCancel = btnVipCancel;
    this.btnVipOpen = btnVipOpen;
    this.contentContainer = contentContainer;
    this.funSubContainer = funSubContainer;
    this.layoutVipGuide = layoutVipGuide;
    this.privateSubContainer = privateSubContainer;
    this.quotaCard = quotaCard;
    this.scrollView = scrollView;
    this.statusBarSpacer = statusBarSpacer;
    this.switchFun = switchFun;
    this.switchPrivate = switchPrivate;
    this.tvBalance = tvBalance;
    this.tvDailyCredit = tvDailyCredit;
    this.tvFunDesc = tvFunDesc;
    this.tvPrivateDesc = tvPrivateDesc;
    this.tvSaveText = tvSaveText;
    this.tvVipBadge = tvVipBadge;
    this.vipOverlay = vipOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutobiographySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent and false, so the root's layout params are not derived
    // from any container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutobiographySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater create fitting layout params for the root. Attachment
    // is still done manually, so root refers to the inflated view itself when handed to bind.
    View root = inflater.inflate(R.layout.activity_autobiography_settings, parent, false);
    // If attachToParent is true, the parent must not be null, because addView is then called on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutobiographySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The checks follow field order, from bottomBar to vipOverlay. When several views are missing,
    // the one reported is the earliest in that order; for example, a layout lacking both quotaCard
    // and tvBalance reports quotaCard.
    missingId: {
      id = R.id.bottomBar;
      // The generic lookup casts to the declared type on assignment. A view of an unexpected class
      // under an id therefore throws ClassCastException here, not the missing-view exception.
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      FrameLayout btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnVipCancel;
      TextView btnVipCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnVipCancel == null) {
        break missingId;
      }

      id = R.id.btnVipOpen;
      FrameLayout btnVipOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnVipOpen == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.funSubContainer;
      LinearLayout funSubContainer = ViewBindings.findChildViewById(rootView, id);
      if (funSubContainer == null) {
        break missingId;
      }

      id = R.id.layoutVipGuide;
      FrameLayout layoutVipGuide = ViewBindings.findChildViewById(rootView, id);
      if (layoutVipGuide == null) {
        break missingId;
      }

      id = R.id.privateSubContainer;
      LinearLayout privateSubContainer = ViewBindings.findChildViewById(rootView, id);
      if (privateSubContainer == null) {
        break missingId;
      }

      id = R.id.quotaCard;
      LinearLayout quotaCard = ViewBindings.findChildViewById(rootView, id);
      if (quotaCard == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.statusBarSpacer;
      // Any view class satisfies this lookup because the local is declared as View; only the
      // absence of the id breaks out.
      View statusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpacer == null) {
        break missingId;
      }

      id = R.id.switchFun;
      SwitchCompat switchFun = ViewBindings.findChildViewById(rootView, id);
      if (switchFun == null) {
        break missingId;
      }

      id = R.id.switchPrivate;
      SwitchCompat switchPrivate = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivate == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvDailyCredit;
      TextView tvDailyCredit = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyCredit == null) {
        break missingId;
      }

      id = R.id.tvFunDesc;
      TextView tvFunDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFunDesc == null) {
        break missingId;
      }

      id = R.id.tvPrivateDesc;
      TextView tvPrivateDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivateDesc == null) {
        break missingId;
      }

      id = R.id.tvSaveText;
      TextView tvSaveText = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveText == null) {
        break missingId;
      }

      id = R.id.tvVipBadge;
      TextView tvVipBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvVipBadge == null) {
        break missingId;
      }

      id = R.id.vipOverlay;
      View vipOverlay = ViewBindings.findChildViewById(rootView, id);
      if (vipOverlay == null) {
        break missingId;
      }

      // This line runs only when all twenty-one lookups found their views. The casted root and
      // each local then become the final fields, in the constructor's parameter order.
      return new ActivityAutobiographySettingsBinding((FrameLayout) rootView, bottomBar, btnBack,
          btnSave, btnVipCancel, btnVipOpen, contentContainer, funSubContainer, layoutVipGuide,
          privateSubContainer, quotaCard, scrollView, statusBarSpacer, switchFun, switchPrivate,
          tvBalance, tvDailyCredit, tvFunDesc, tvPrivateDesc, tvSaveText, tvVipBadge, vipOverlay);
    }
    // id still holds the identifier whose lookup failed. getResourceName renders it as a
    // package:type/entry string, such as an id/tvBalance entry, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
