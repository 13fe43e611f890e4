/*
 * Binds the item_search_participated layout: sixteen descendant views and the LinearLayout root
 * are gathered into final fields, so callers can fill the item without their own lookups. Either
 * inflate overload leads into bind, which checks every id in a fixed order and builds the object
 * only after all sixteen are found. The first id that cannot be found stops bind and becomes a
 * NullPointerException carrying its resource name, so no instance ever holds a null field.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

public final class ItemSearchParticipatedBinding implements ViewBinding {
  /**
   * Top-level view of the inflated layout, returned by getRoot; every public field below refers to
   * a view inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fragmentCountContainer;

  @NonNull
  public final ImageView ivCreatorAvatar;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final LinearLayout moodChainContainer;

  @NonNull
  public final TextView tvCategoryBadge;

  @NonNull
  public final TextView tvCreatorName;

  @NonNull
  public final TextView tvCurrentMood;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFragmentCount;

  @NonNull
  public final TextView tvMood;

  @NonNull
  public final TextView tvMoodArrow;

  @NonNull
  public final TextView tvNextMood;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWeather;

  @NonNull
  public final TextView tvWeekday;

  private ItemSearchParticipatedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentCountContainer, @NonNull ImageView ivCreatorAvatar,
      @NonNull ImageView ivThumbnail, @NonNull LinearLayout moodChainContainer,
      @NonNull TextView tvCategoryBadge, @NonNull TextView tvCreatorName,
      @NonNull TextView tvCurrentMood, @NonNull TextView tvDate,
      @NonNull TextView tvFragmentCount, @NonNull TextView tvMood, @NonNull TextView tvMoodArrow,
      @NonNull TextView tvNextMood, @NonNull TextView tvSummary, @NonNull TextView tvTitle,
      @NonNull TextView tvWeather, @NonNull TextView tvWeekday) {
    this.rootView = rootView;
    this.fragmentCountContainer = fragmentCountContainer;
    this.ivCreatorAvatar = ivCreatorAvatar;
    this.ivThumbnail = ivThumbnail;
    this.moodChainContainer = moodChainContainer;
    this.tvCategoryBadge = tvCategoryBadge;
    this.tvCreatorName = tvCreatorName;
    this.tvCurrentMood = tvCurrentMood;
    this.tvDate = tvDate;
    this.tvFragmentCount = tvFragmentCount;
    this.tvMood = tvMood;
    this.tvMoodArrow = tvMoodArrow;
    this.tvNextMood = tvNextMood;
    this.tvSummary = tvSummary;
    this.tvTitle = tvTitle;
    this.tvWeather = tvWeather;
    this.tvWeekday = tvWeekday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchParticipatedBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the caller to place the root and supply
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchParticipatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the item root, not parent; parent is still
    // passed so it can generate layout params for that root.
    View root = inflater.inflate(R.layout.item_search_participated, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    // bind runs after attaching, so a layout that lacks a view is already in parent when the
    // exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ItemSearchParticipatedBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its id can be reported.
    int id;
    missingId: {
      // Lookups run in declaration order starting here. For example, if the first four are found
      // but tvCategoryBadge is absent, the break leaves id as R.id.tvCategoryBadge and the
      // remaining eleven ids are never searched.
      id = R.id.fragmentCountContainer;
      // findChildViewById searches the root's children and their subtrees but never the root
      // itself, and returns the first match in child order. The generic result is cast to
      // LinearLayout here, so a view of another type with this id throws ClassCastException.
      LinearLayout fragmentCountContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCountContainer == null) {
        break missingId;
      }

      id = R.id.ivCreatorAvatar;
      ImageView ivCreatorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCreatorAvatar == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.moodChainContainer;
      LinearLayout moodChainContainer = ViewBindings.findChildViewById(rootView, id);
      if (moodChainContainer == null) {
        break missingId;
      }

      id = R.id.tvCategoryBadge;
      TextView tvCategoryBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryBadge == null) {
        break missingId;
      }

      id = R.id.tvCreatorName;
      TextView tvCreatorName = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatorName == null) {
        break missingId;
      }

      id = R.id.tvCurrentMood;
      TextView tvCurrentMood = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentMood == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvFragmentCount;
      TextView tvFragmentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFragmentCount == null) {
        break missingId;
      }

      id = R.id.tvMood;
      TextView tvMood = ViewBindings.findChildViewById(rootView, id);
      if (tvMood == null) {
        break missingId;
      }

      id = R.id.tvMoodArrow;
      TextView tvMoodArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvMoodArrow == null) {
        break missingId;
      }

      id = R.id.tvNextMood;
      TextView tvNextMood = ViewBindings.findChildViewById(rootView, id);
      if (tvNextMood == null) {
        break missingId;
      }

      id = R.id.tvSummary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWeather;
      TextView tvWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvWeather == null) {
        break missingId;
      }

      id = R.id.tvWeekday;
      TextView tvWeekday = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekday == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, which throws ClassCastException if the inflated or
      // passed-in root is some other view type.
      return new ItemSearchParticipatedBinding((LinearLayout) rootView, fragmentCountContainer,
          ivCreatorAvatar, ivThumbnail, moodChainContainer, tvCategoryBadge, tvCreatorName,
          tvCurrentMood, tvDate, tvFragmentCount, tvMood, tvMoodArrow, tvNextMood, tvSummary,
          tvTitle, tvWeather, tvWeekday);
    }
    // Reached only by a break, with id naming the lookup that failed; getResourceName gives a
    // package:type/entry string that completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
