/*
 * Wraps the activity_vip_manage layout in one object holding a typed, non-null reference to each
 * of 28 child views plus its FrameLayout root. Both inflate overloads inflate the layout and pass
 * its root to bind, which can also be called on an existing view tree. bind finds every child by
 * id before the private constructor runs, so an instance exists only when all 28 were found;
 * otherwise it throws, naming the first missing id. The references are set once and are not
 * refreshed if views are later removed or replaced.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

public final class ActivityVipManageBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. Its FrameLayout type comes from the cast at the end
   * of bind, so the layout's top element must be a FrameLayout or that cast fails.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field has the type that bind gives it from findChildViewById, whose generic result
   * is checked at the assignment. If a widget class in the layout changes but the field type does
   * not, bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView btnAlipay;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnCancelPay;

  @NonNull
  public final TextView btnInviteForVip;

  @NonNull
  public final FrameLayout btnPurchase;

  @NonNull
  public final TextView btnWechat;

  @NonNull
  public final CheckBox cbVipAgreement;

  @NonNull
  public final LinearLayout expireInfoContainer;

  @NonNull
  public final LinearLayout heroSection;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout layoutNoPayMethod;

  @NonNull
  public final FrameLayout layoutPayTypeSheet;

  @NonNull
  public final LinearLayout layoutVipAgreement;

  @NonNull
  public final LinearLayout packageContainer;

  /**
   * Declared as plain View, so its lookup accepts whatever widget carries this id and fails only
   * when the id is absent.
   */
  @NonNull
  public final View payOverlay;

  @NonNull
  public final LinearLayout privilegeContainer;

  @NonNull
  public final ProgressBar progressPurchase;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvDefaultAvatar;

  @NonNull
  public final TextView tvExpireDate;

  @NonNull
  public final TextView tvPackageEmpty;

  @NonNull
  public final TextView tvPackageLoading;

  @NonNull
  public final TextView tvPurchaseText;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvVipAgreement;

  @NonNull
  public final TextView tvVipStatus;

  /**
   * Private, so instances come only from bind, which passes no null. Parameters are positional and
   * many share a type, such as the twelve TextView parameters, so swapping two in the call in bind
   * would still compile. Adding a view means editing the field, this list, the assignment and that
   * call together.
   */
  private ActivityVipManageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout avatarContainer, @NonNull LinearLayout bottomBar,
      @NonNull TextView btnAlipay, @NonNull FrameLayout btnBack, @NonNull TextView btnCancelPay,
      @NonNull TextView btnInviteForVip, @NonNull FrameLayout btnPurchase,
      @NonNull TextView btnWechat, @NonNull CheckBox cbVipAgreement,
      @NonNull LinearLayout expireInfoContainer, @NonNull LinearLayout heroSection,
      @NonNull ImageView ivAvatar, @NonNull LinearLayout layoutNoPayMethod,
      @NonNull FrameLayout layoutPayTypeSheet, @NonNull LinearLayout layoutVipAgreement,
      @NonNull LinearLayout packageContainer, @NonNull View payOverlay,
      @NonNull LinearLayout privilegeContainer, @NonNull ProgressBar progressPurchase,
      @NonNull NestedScrollView scrollView, @NonNull TextView tvDefaultAvatar,
      @NonNull TextView tvExpireDate, @NonNull TextView tvPackageEmpty,
      @NonNull TextView tvPackageLoading, @NonNull TextView tvPurchaseText,
      @NonNull TextView tvUserName, @NonNull TextView tvVipAgreement, @NonNull TextView tvVipStatus) {
    this.rootView = rootView;
    this.avatarContainer = avatarContainer;
    this.bottomBar = bottomBar;
    this.btnAlipay = btnAlipay;
    this.btnBack = btnBack;
    this.btnCancelPay = btnCancelPay;
    this.btnInviteForVip = btnInviteForVip;
    this.btnPurchase = btnPurchase;
    this.btnWechat = btnWechat;
    this.cbVipAgreement = cbVipAgreement;
    this.expireInfoContainer = expireInfoContainer;
    this.heroSection = heroSection;
    this.ivAvatar = ivAvatar;
    this.layoutNoPayMethod = layoutNoPayMethod;
    this.layoutPayTypeSheet = layoutPayTypeSheet;
    this.layoutVipAgreement = layoutVipAgreement;
    this.packageContainer = packageContainer;
    this.payOverlay = payOverlay;
    this.privilegeContainer = privilegeContainer;
    this.progressPurchase = progressPurchase;
    this.scrollView = scrollView;
    this.tvDefaultAvatar = tvDefaultAvatar;
    this.tvExpireDate = tvExpireDate;
    this.tvPackageEmpty = tvPackageEmpty;
    this.tvPackageLoading = tvPackageLoading;
    this.tvPurchaseText = tvPurchaseText;
    this.tvUserName = tvUserName;
    this.tvVipAgreement = tvVipAgreement;
    this.tvVipStatus = tvVipStatus;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, so callers get the root with its
   * concrete type and need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater builds no LayoutParams for the root from its XML layout
   * attributes. Use the three-argument form when the root goes into a known container.
   */
  @NonNull
  public static ActivityVipManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When given, parent is used only to resolve the root's layout attributes during inflation.
   * Attachment is decided separately by attachToParent, which needs a non-null parent, or addView
   * throws NullPointerException.
   */
  @NonNull
  public static ActivityVipManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vip_manage, parent, false);
    if (attachToParent) {
      // The root is added here instead of passing true to inflate because, with attach true,
      // LayoutInflater returns parent rather than the inflated root, and bind would then search
      // and cast the wrong view.
      parent.addView(root);
    }
    // When attachToParent is true, bind runs after addView, so a missing required view throws
    // while the root is already attached to parent.
    return bind(root);
  }

  /**
   * Looks up the 28 children in field order and leaves at the first absent one. Example: if
   * bottomBar and tvVipStatus are both missing, the block is left at the second lookup with id
   * holding R.id.bottomBar, and only that name appears in the exception.
   */
  @NonNull
  public static ActivityVipManageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named below.
    int id;
    // Any break skips the constructor call and falls through to the throw below. The success path
    // returns from inside the block, so the code after it runs only on failure.
    missingId: {
      id = R.id.avatarContainer;
      // findChildViewById returns null when rootView is not a ViewGroup. Otherwise it searches its
      // children's subtrees in child order, never rootView itself, and with duplicate ids the
      // first match in that order wins.
      FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnAlipay;
      TextView btnAlipay = ViewBindings.findChildViewById(rootView, id);
      if (btnAlipay == null) {
        break missingId;
      }

      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCancelPay;
      TextView btnCancelPay = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelPay == null) {
        break missingId;
      }

      id = R.id.btnInviteForVip;
      TextView btnInviteForVip = ViewBindings.findChildViewById(rootView, id);
      if (btnInviteForVip == null) {
        break missingId;
      }

      id = R.id.btnPurchase;
      FrameLayout btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.btnWechat;
      TextView btnWechat = ViewBindings.findChildViewById(rootView, id);
      if (btnWechat == null) {
        break missingId;
      }

      id = R.id.cbVipAgreement;
      CheckBox cbVipAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbVipAgreement == null) {
        break missingId;
      }

      id = R.id.expireInfoContainer;
      LinearLayout expireInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (expireInfoContainer == null) {
        break missingId;
      }

      id = R.id.heroSection;
      LinearLayout heroSection = ViewBindings.findChildViewById(rootView, id);
      if (heroSection == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layoutNoPayMethod;
      LinearLayout layoutNoPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoPayMethod == null) {
        break missingId;
      }

      id = R.id.layoutPayTypeSheet;
      FrameLayout layoutPayTypeSheet = ViewBindings.findChildViewById(rootView, id);
      if (layoutPayTypeSheet == null) {
        break missingId;
      }

      id = R.id.layoutVipAgreement;
      LinearLayout layoutVipAgreement = ViewBindings.findChildViewById(rootView, id);
      if (layoutVipAgreement == null) {
        break missingId;
      }

      id = R.id.packageContainer;
      LinearLayout packageContainer = ViewBindings.findChildViewById(rootView, id);
      if (packageContainer == null) {
        break missingId;
      }

      id = R.id.payOverlay;
      View payOverlay = ViewBindings.findChildViewById(rootView, id);
      if (payOverlay == null) {
        break missingId;
      }

      id = R.id.privilegeContainer;
      LinearLayout privilegeContainer = ViewBindings.findChildViewById(rootView, id);
      if (privilegeContainer == null) {
        break missingId;
      }

      id = R.id.progressPurchase;
      ProgressBar progressPurchase = ViewBindings.findChildViewById(rootView, id);
      if (progressPurchase == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvDefaultAvatar;
      TextView tvDefaultAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultAvatar == null) {
        break missingId;
      }

      id = R.id.tvExpireDate;
      TextView tvExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireDate == null) {
        break missingId;
      }

      id = R.id.tvPackageEmpty;
      TextView tvPackageEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageEmpty == null) {
        break missingId;
      }

      id = R.id.tvPackageLoading;
      TextView tvPackageLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageLoading == null) {
        break missingId;
      }

      id = R.id.tvPurchaseText;
      TextView tvPurchaseText = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseText == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvVipAgreement;
      TextView tvVipAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvVipAgreement == null) {
        break missingId;
      }

      id = R.id.tvVipStatus;
      TextView tvVipStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvVipStatus == null) {
        break missingId;
      }

      // rootView is cast only here, after every lookup has succeeded, so a root that is not a
      // FrameLayout throws ClassCastException at this point rather than NullPointerException.
      return new ActivityVipManageBinding((FrameLayout) rootView, avatarContainer, bottomBar,
          btnAlipay, btnBack, btnCancelPay, btnInviteForVip, btnPurchase, btnWechat, cbVipAgreement,
          expireInfoContainer, heroSection, ivAvatar, layoutNoPayMethod, layoutPayTypeSheet,
          layoutVipAgreement, packageContainer, payOverlay, privilegeContainer, progressPurchase,
          scrollView, tvDefaultAvatar, tvExpireDate, tvPackageEmpty, tvPackageLoading,
          tvPurchaseText, tvUserName, tvVipAgreement, tvVipStatus);
    }
    // id still holds the value from the failed lookup. getResourceName turns it into the
    // resource's full name for the message, and it throws Resources.NotFoundException itself for
    // an id the resources do not define.
    String missingId = rootView.getResources().getResourceName(id);
    // Both inflate overloads propagate this, so no caller ever receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
