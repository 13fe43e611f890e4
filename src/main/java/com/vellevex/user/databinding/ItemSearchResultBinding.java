/*
 * Wraps the item_search_result layout so callers get its root FrameLayout and fifteen child views
 * as typed final fields instead of repeated ID lookups. Both inflate overloads build the view tree
 * and pass its root to bind. bind finds every child and calls the private constructor only when
 * all of them are present. bind can also be called on a view that was inflated elsewhere. The
 * binding keeps no state beyond these references, which never change once it is built.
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

public final class ItemSearchResultBinding implements ViewBinding {
  /**
   * Top view of the inflated layout; it stays private and is reached only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout fragmentCountContainer;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final LinearLayout moodChainContainer;

  @NonNull
  public final TextView tvCategoryBadge;

  @NonNull
  public final TextView tvChallengeInfo;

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

  private ItemSearchResultBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout fragmentCountContainer, @NonNull ImageView ivThumbnail,
      @NonNull LinearLayout moodChainContainer, @NonNull TextView tvCategoryBadge,
      @NonNull TextView tvChallengeInfo, @NonNull TextView tvCurrentMood, @NonNull TextView tvDate,
      @NonNull TextView tvFragmentCount, @NonNull TextView tvMood, @NonNull TextView tvMoodArrow,
      @NonNull TextView tvNextMood, @NonNull TextView tvSummary, @NonNull TextView tvTitle,
      @NonNull TextView tvWeather, @NonNull TextView tvWeekday) {
    this.rootView = rootView;
    this.fragmentCountContainer = fragmentCountContainer;
    this.ivThumbnail = ivThumbnail;
    this.moodChainContainer = moodChainContainer;
    this.tvCategoryBadge = tvCategoryBadge;
    this.tvChallengeInfo = tvChallengeInfo;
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

  /**
   * Returns FrameLayout rather than plain View, so callers can use the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params suited to
    // that parent without adding the view; any add happens just below.
    View root = inflater.inflate(R.layout.item_search_result, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    // Binding runs after the add, so if a child is missing the exception is thrown while the root
    // is already inside parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree carries all fifteen IDs, as long as the root itself is a
   * FrameLayout.
   */
  @NonNull
  public static ItemSearchResultBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // The labelled block turns a failed lookup into a jump past the return, and id still holds the
    // ID that was being searched when that happens.
    missingId: {
      // The lookups run in this fixed order, so when both tvDate and tvTitle are absent, tvDate is
      // the one named in the exception.
      id = R.id.fragmentCountContainer;
      LinearLayout fragmentCountContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCountContainer == null) {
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

      id = R.id.tvChallengeInfo;
      TextView tvChallengeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvChallengeInfo == null) {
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

      // The FrameLayout cast comes only after all fifteen children are found, so a root of another
      // type throws ClassCastException here instead of the missing-view error.
      return new ItemSearchResultBinding((FrameLayout) rootView, fragmentCountContainer, ivThumbnail,
          moodChainContainer, tvCategoryBadge, tvChallengeInfo, tvCurrentMood, tvDate,
          tvFragmentCount, tvMood, tvMoodArrow, tvNextMood, tvSummary, tvTitle, tvWeather,
          tvWeekday);
    }
    // getResourceName turns the numeric ID into its full name of the form package:id/entry; a
    // missing tvWeekday gives a message ending in id/tvWeekday.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
