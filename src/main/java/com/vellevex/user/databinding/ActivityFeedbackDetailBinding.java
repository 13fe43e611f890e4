/*
 * Binds the feedback detail layout to typed fields that hold its seventeen child views under a
 * FrameLayout root. Both inflate overloads inflate the layout and hand the root to bind, and bind
 * can also wrap a tree inflated elsewhere. bind looks the views up one by one, stops at the first
 * id with no matching view and throws a NullPointerException carrying that id's resource name.
 * Otherwise it passes all of them to the private constructor. The resulting object keeps only
 * final references to these views and the root.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

/**
 * Every public field is non-null on any instance, because the only constructor call comes after
 * every null check in bind.
 */
public final class ActivityFeedbackDetailBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; its type means the layout's outermost view must be a
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as TextView, so the lookup for btnDetailBack accepts a TextView or any subclass of
   * it.
   */
  @NonNull
  public final TextView btnDetailBack;

  @NonNull
  public final ImageView ivDetailAvatar;

  @NonNull
  public final ImageView ivVisibilityToggle;

  /**
   * A FrameLayout in the layout; a view of another class under this id makes the assignment in
   * bind throw ClassCastException.
   */
  @NonNull
  public final FrameLayout layoutDetailAvatarPlaceholder;

  @NonNull
  public final LinearLayout layoutDetailMonthlyBadge;

  @NonNull
  public final LinearLayout layoutDetailReply;

  @NonNull
  public final LinearLayout layoutDetailVipReward;

  @NonNull
  public final LinearLayout layoutUserInfo;

  @NonNull
  public final TextView tvDetailContent;

  @NonNull
  public final TextView tvDetailNickname;

  @NonNull
  public final TextView tvDetailReply;

  @NonNull
  public final TextView tvDetailStatusBadge;

  @NonNull
  public final TextView tvDetailTime;

  @NonNull
  public final TextView tvDetailTypeBadge;

  @NonNull
  public final TextView tvDetailVipDays;

  /**
   * viewDivider and viewStatusBarSpacer are plain View fields, so any view class under their ids
   * passes the lookup.
   */
  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewStatusBarSpacer;

  /**
   * Only stores the references, because all checking has already happened in bind.
   */
  private ActivityFeedbackDetailBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnDetailBack, @NonNull ImageView ivDetailAvatar,
      @NonNull ImageView ivVisibilityToggle, @NonNull FrameLayout layoutDetailAvatarPlaceholder,
      @NonNull LinearLayout layoutDetailMonthlyBadge, @NonNull LinearLayout layoutDetailReply,
      @NonNull LinearLayout layoutDetailVipReward, @NonNull LinearLayout layoutUserInfo,
      @NonNull TextView tvDetailContent, @NonNull TextView tvDetailNickname,
      @NonNull TextView tvDetailReply, @NonNull TextView tvDetailStatusBadge,
      @NonNull TextView tvDetailTime, @NonNull TextView tvDetailTypeBadge,
      @NonNull TextView tvDetailVipDays, @NonNull View viewDivider,
      @NonNull View viewStatusBarSpacer) {
    this.rootView = rootView;
    this.btnDetailBack = btnDetailBack;
    this.ivDetailAvatar = ivDetailAvatar;
    this.ivVisibilityToggle = ivVisibilityToggle;
    this.layoutDetailAvatarPlaceholder = layoutDetailAvatarPlaceholder;
    this.layoutDetailMonthlyBadge = layoutDetailMonthlyBadge;
    this.layoutDetailReply = layoutDetailReply;
    this.layoutDetailVipReward = layoutDetailVipReward;
    this.layoutUserInfo = layoutUserInfo;
    this.tvDetailContent = tvDetailContent;
    this.tvDetailNickname = tvDetailNickname;
    this.tvDetailReply = tvDetailReply;
    this.tvDetailStatusBadge = tvDetailStatusBadge;
    this.tvDetailTime = tvDetailTime;
    this.tvDetailTypeBadge = tvDetailTypeBadge;
    this.tvDetailVipDays = tvDetailVipDays;
    this.viewDivider = viewDivider;
    this.viewStatusBarSpacer = viewStatusBarSpacer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so no layout params come from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's own root, which bind must receive,
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_feedback_detail, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // A failed check breaks out of this labelled block, skipping the return and leaving id set to
    // the view that was not found.
    missingId: {
      id = R.id.btnDetailBack;
      // The order of these lookups decides which id is named when several views are missing; for
      // example, btnDetailBack is reported ahead of ivDetailAvatar.
      TextView btnDetailBack = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailBack == null) {
        break missingId;
      }

      id = R.id.ivDetailAvatar;
      ImageView ivDetailAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailAvatar == null) {
        break missingId;
      }

      id = R.id.ivVisibilityToggle;
      ImageView ivVisibilityToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivVisibilityToggle == null) {
        break missingId;
      }

      id = R.id.layoutDetailAvatarPlaceholder;
      FrameLayout layoutDetailAvatarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetailAvatarPlaceholder == null) {
        break missingId;
      }

      id = R.id.layoutDetailMonthlyBadge;
      LinearLayout layoutDetailMonthlyBadge = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetailMonthlyBadge == null) {
        break missingId;
      }

      id = R.id.layoutDetailReply;
      LinearLayout layoutDetailReply = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetailReply == null) {
        break missingId;
      }

      id = R.id.layoutDetailVipReward;
      LinearLayout layoutDetailVipReward = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetailVipReward == null) {
        break missingId;
      }

      id = R.id.layoutUserInfo;
      LinearLayout layoutUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserInfo == null) {
        break missingId;
      }

      id = R.id.tvDetailContent;
      TextView tvDetailContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailContent == null) {
        break missingId;
      }

      id = R.id.tvDetailNickname;
      TextView tvDetailNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailNickname == null) {
        break missingId;
      }

      id = R.id.tvDetailReply;
      TextView tvDetailReply = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailReply == null) {
        break missingId;
      }

      id = R.id.tvDetailStatusBadge;
      TextView tvDetailStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailStatusBadge == null) {
        break missingId;
      }

      id = R.id.tvDetailTime;
      TextView tvDetailTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTime == null) {
        break missingId;
      }

      id = R.id.tvDetailTypeBadge;
      TextView tvDetailTypeBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTypeBadge == null) {
        break missingId;
      }

      id = R.id.tvDetailVipDays;
      TextView tvDetailVipDays = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailVipDays == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.viewStatusBarSpacer;
      View viewStatusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBarSpacer == null) {
        break missingId;
      }

      // Runs only after all seventeen lookups found a view; the FrameLayout cast throws
      // ClassCastException for any other root class.
      return new ActivityFeedbackDetailBinding((FrameLayout) rootView, btnDetailBack,
          ivDetailAvatar, ivVisibilityToggle, layoutDetailAvatarPlaceholder,
          layoutDetailMonthlyBadge, layoutDetailReply, layoutDetailVipReward, layoutUserInfo,
          tvDetailContent, tvDetailNickname, tvDetailReply, tvDetailStatusBadge, tvDetailTime,
          tvDetailTypeBadge, tvDetailVipDays, viewDivider, viewStatusBarSpacer);
    }
    // Turns the numeric id back into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
