/*
 * Holds direct references to the views of the item_feedback layout so callers skip repeated id
 * searches. Both inflate overloads inflate that layout and pass its root to bind, and bind can
 * also be called alone on a view inflated elsewhere. bind looks up each of the sixteen child ids
 * in a fixed order and builds the instance through the private constructor only when all of them
 * are found. The first missing child ends the search with a NullPointerException naming its id, so
 * any binding that is returned has every field set.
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

public final class ItemFeedbackBinding implements ViewBinding {
  /**
   * Holds the view passed to bind after it has been cast to LinearLayout, so a root of any other
   * type never reaches this field.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public child field is assigned once by the constructor, from a lookup that bind has
   * already checked against null.
   */
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final FrameLayout layoutAvatarPlaceholder;

  @NonNull
  public final LinearLayout layoutAvatarSection;

  @NonNull
  public final LinearLayout layoutBadges;

  @NonNull
  public final LinearLayout layoutLike;

  @NonNull
  public final LinearLayout layoutMonthlyBadge;

  @NonNull
  public final LinearLayout layoutReply;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvReply;

  @NonNull
  public final TextView tvStatusBadge;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTypeBadge;

  @NonNull
  public final TextView tvVipReward;

  /**
   * Private, so instances come only from bind after every lookup succeeded; the parameters follow
   * the same order as the lookups in bind.
   */
  private ItemFeedbackBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivLike, @NonNull FrameLayout layoutAvatarPlaceholder,
      @NonNull LinearLayout layoutAvatarSection, @NonNull LinearLayout layoutBadges,
      @NonNull LinearLayout layoutLike, @NonNull LinearLayout layoutMonthlyBadge,
      @NonNull LinearLayout layoutReply, @NonNull TextView tvContent, @NonNull TextView tvLikeCount,
      @NonNull TextView tvNickname, @NonNull TextView tvReply, @NonNull TextView tvStatusBadge,
      @NonNull TextView tvTime, @NonNull TextView tvTypeBadge, @NonNull TextView tvVipReward) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivLike = ivLike;
    this.layoutAvatarPlaceholder = layoutAvatarPlaceholder;
    this.layoutAvatarSection = layoutAvatarSection;
    this.layoutBadges = layoutBadges;
    this.layoutLike = layoutLike;
    this.layoutMonthlyBadge = layoutMonthlyBadge;
    this.layoutReply = layoutReply;
    this.tvContent = tvContent;
    this.tvLikeCount = tvLikeCount;
    this.tvNickname = tvNickname;
    this.tvReply = tvReply;
    this.tvStatusBadge = tvStatusBadge;
    this.tvTime = tvTime;
    this.tvTypeBadge = tvTypeBadge;
    this.tvVipReward = tvVipReward;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build layout params from, so the root's own layout
   * attributes are ignored until the view is added to a container.
   */
  @NonNull
  public static ItemFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent lets the inflater create layout params for the root from its XML even when
   * attachToParent is false.
   */
  @NonNull
  public static ItemFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the code below, so bind receives the layout's own root rather
    // than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.item_feedback, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree contains every required id, including one inflated elsewhere.
   */
  @NonNull
  public static ItemFeedbackBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // id is set before each search, so the lookup order decides which id is reported: if both
      // ivLike and tvTime are absent, the message names ivLike.
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivLike;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.layoutAvatarPlaceholder;
      FrameLayout layoutAvatarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatarPlaceholder == null) {
        break missingId;
      }

      id = R.id.layoutAvatarSection;
      LinearLayout layoutAvatarSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatarSection == null) {
        break missingId;
      }

      id = R.id.layoutBadges;
      LinearLayout layoutBadges = ViewBindings.findChildViewById(rootView, id);
      if (layoutBadges == null) {
        break missingId;
      }

      id = R.id.layoutLike;
      LinearLayout layoutLike = ViewBindings.findChildViewById(rootView, id);
      if (layoutLike == null) {
        break missingId;
      }

      id = R.id.layoutMonthlyBadge;
      LinearLayout layoutMonthlyBadge = ViewBindings.findChildViewById(rootView, id);
      if (layoutMonthlyBadge == null) {
        break missingId;
      }

      id = R.id.layoutReply;
      LinearLayout layoutReply = ViewBindings.findChildViewById(rootView, id);
      if (layoutReply == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvReply;
      TextView tvReply = ViewBindings.findChildViewById(rootView, id);
      if (tvReply == null) {
        break missingId;
      }

      id = R.id.tvStatusBadge;
      TextView tvStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBadge == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTypeBadge;
      TextView tvTypeBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeBadge == null) {
        break missingId;
      }

      id = R.id.tvVipReward;
      TextView tvVipReward = ViewBindings.findChildViewById(rootView, id);
      if (tvVipReward == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout, even if all
      // sixteen children were found.
      return new ItemFeedbackBinding((LinearLayout) rootView, ivAvatar, ivLike,
          layoutAvatarPlaceholder, layoutAvatarSection, layoutBadges, layoutLike,
          layoutMonthlyBadge, layoutReply, tvContent, tvLikeCount, tvNickname, tvReply,
          tvStatusBadge, tvTime, tvTypeBadge, tvVipReward);
    }
    // Reached only through a break, so id names the first absent view; getResourceName turns it
    // into the resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
