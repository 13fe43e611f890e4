/*
 * Wraps one inflated item_fun_challenge layout and holds typed references to eighteen of its
 * descendant views plus the LinearLayout root, so callers can reach them without doing their own
 * lookups. Both inflate overloads lead into bind. bind looks up each id once, in a fixed order,
 * and calls the private constructor only after that, so once an instance exists every public field
 * is set and non-null. A missing view makes bind throw rather than return a partial binding. All
 * fields are final and there is no other state, so a binding stays tied to the one view tree it
 * was built from.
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

public final class ItemFunChallengeBinding implements ViewBinding {
  /**
   * The layout's top-level view: the same object passed to bind, cast to LinearLayout and handed
   * back by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCreatorAvatar;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final LinearLayout layoutAvatar;

  @NonNull
  public final LinearLayout layoutChallengeInfo;

  @NonNull
  public final LinearLayout layoutFragmentCount;

  @NonNull
  public final TextView tvChallengeDays;

  @NonNull
  public final TextView tvChallengeTitle;

  @NonNull
  public final TextView tvCreatorNickname;

  @NonNull
  public final TextView tvFragmentCount;

  @NonNull
  public final TextView tvMood;

  @NonNull
  public final TextView tvMoodSep;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWeather;

  @NonNull
  public final TextView tvWeatherSep;

  @NonNull
  public final TextView tvWeekday;

  @NonNull
  public final TextView tvWeekdaySep;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null;
   * this just stores the references.
   */
  private ItemFunChallengeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCreatorAvatar,
      @NonNull ImageView ivThumbnail, @NonNull LinearLayout layoutAvatar,
      @NonNull LinearLayout layoutChallengeInfo, @NonNull LinearLayout layoutFragmentCount,
      @NonNull TextView tvChallengeDays, @NonNull TextView tvChallengeTitle,
      @NonNull TextView tvCreatorNickname, @NonNull TextView tvFragmentCount,
      @NonNull TextView tvMood, @NonNull TextView tvMoodSep, @NonNull TextView tvSummary,
      @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull TextView tvWeather,
      @NonNull TextView tvWeatherSep, @NonNull TextView tvWeekday, @NonNull TextView tvWeekdaySep) {
    this.rootView = rootView;
    this.ivCreatorAvatar = ivCreatorAvatar;
    this.ivThumbnail = ivThumbnail;
    this.layoutAvatar = layoutAvatar;
    this.layoutChallengeInfo = layoutChallengeInfo;
    this.layoutFragmentCount = layoutFragmentCount;
    this.tvChallengeDays = tvChallengeDays;
    this.tvChallengeTitle = tvChallengeTitle;
    this.tvCreatorNickname = tvCreatorNickname;
    this.tvFragmentCount = tvFragmentCount;
    this.tvMood = tvMood;
    this.tvMoodSep = tvMoodSep;
    this.tvSummary = tvSummary;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvWeather = tvWeather;
    this.tvWeatherSep = tvWeatherSep;
    this.tvWeekday = tvWeekday;
    this.tvWeekdaySep = tvWeekdaySep;
  }

  /**
   * Satisfies ViewBinding; the returned root is the tree that every public field points into.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFunChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is not attached and gets no layout params from a parent;
    // the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFunChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false while still passing parent, so parent can supply
    // layout params for the root without the inflater adding it. With true, inflate would return
    // parent instead of the item root that bind needs.
    View root = inflater.inflate(R.layout.item_fun_challenge, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view still throws even though the root may already
    // sit in parent.
    return bind(root);
  }

  @NonNull
  public static ItemFunChallengeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its id can be reported.
    int id;
    missingId: {
      // Lookups run in the order listed. For example, if ivCreatorAvatar and ivThumbnail are found
      // but layoutAvatar is not, id holds R.id.layoutAvatar when the break leaves the block, and
      // the later views are never searched.
      id = R.id.ivCreatorAvatar;
      // findChildViewById searches the root's children and their subtrees, never the root itself,
      // and returns the first match in child order. Its generic result is cast to ImageView at
      // this assignment, so a view of another type with this id throws ClassCastException.
      ImageView ivCreatorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCreatorAvatar == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.layoutAvatar;
      LinearLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layoutChallengeInfo;
      LinearLayout layoutChallengeInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutChallengeInfo == null) {
        break missingId;
      }

      id = R.id.layoutFragmentCount;
      LinearLayout layoutFragmentCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutFragmentCount == null) {
        break missingId;
      }

      id = R.id.tvChallengeDays;
      TextView tvChallengeDays = ViewBindings.findChildViewById(rootView, id);
      if (tvChallengeDays == null) {
        break missingId;
      }

      id = R.id.tvChallengeTitle;
      TextView tvChallengeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChallengeTitle == null) {
        break missingId;
      }

      id = R.id.tvCreatorNickname;
      TextView tvCreatorNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatorNickname == null) {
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

      id = R.id.tvMoodSep;
      TextView tvMoodSep = ViewBindings.findChildViewById(rootView, id);
      if (tvMoodSep == null) {
        break missingId;
      }

      id = R.id.tvSummary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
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

      id = R.id.tvWeatherSep;
      TextView tvWeatherSep = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherSep == null) {
        break missingId;
      }

      id = R.id.tvWeekday;
      TextView tvWeekday = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekday == null) {
        break missingId;
      }

      id = R.id.tvWeekdaySep;
      TextView tvWeekdaySep = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekdaySep == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed; the cast throws ClassCastException if the
      // root view is not a LinearLayout.
      return new ItemFunChallengeBinding((LinearLayout) rootView, ivCreatorAvatar, ivThumbnail,
          layoutAvatar, layoutChallengeInfo, layoutFragmentCount, tvChallengeDays,
          tvChallengeTitle, tvCreatorNickname, tvFragmentCount, tvMood, tvMoodSep, tvSummary,
          tvTime, tvTitle, tvWeather, tvWeatherSep, tvWeekday, tvWeekdaySep);
    }
    // id still holds the id that failed; getResourceName turns it into a package:type/entry
    // string, so the message ends in id/tvMood when only tvMood is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
