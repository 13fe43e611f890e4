/*
 * Holds typed references to the item_trash layout: a LinearLayout root, two FrameLayout
 * containers, one ImageView and eleven TextViews. Either inflate overload creates the tree and
 * gives its root to bind. bind looks up the fourteen children in a set order and only then builds
 * the binding through the private constructor. If a child is missing, bind throws with that
 * child's resource name instead. Fields are final, so the binding stays tied to one view tree.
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

public final class ItemTrashBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned as a LinearLayout by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout cardContainer;

  @NonNull
  public final FrameLayout checkContainer;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final TextView tvCategoryBadge;

  @NonNull
  public final TextView tvCheck;

  @NonNull
  public final TextView tvMood;

  @NonNull
  public final TextView tvSep1;

  @NonNull
  public final TextView tvSep2;

  @NonNull
  public final TextView tvSep3;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWeather;

  @NonNull
  public final TextView tvWeekday;

  /**
   * Private, so every instance comes from bind with all fourteen children already resolved.
   */
  private ItemTrashBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout cardContainer,
      @NonNull FrameLayout checkContainer, @NonNull ImageView ivThumbnail,
      @NonNull TextView tvCategoryBadge, @NonNull TextView tvCheck, @NonNull TextView tvMood,
      @NonNull TextView tvSep1, @NonNull TextView tvSep2, @NonNull TextView tvSep3,
      @NonNull TextView tvSummary, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull TextView tvWeather, @NonNull TextView tvWeekday) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.checkContainer = checkContainer;
    this.ivThumbnail = ivThumbnail;
    this.tvCategoryBadge = tvCategoryBadge;
    this.tvCheck = tvCheck;
    this.tvMood = tvMood;
    this.tvSep1 = tvSep1;
    this.tvSep2 = tvSep2;
    this.tvSep3 = tvSep3;
    this.tvSummary = tvSummary;
    this.tvTime = tvTime;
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
  public static ItemTrashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false lets layout params be built for it; the add below
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_trash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding follows the add, so a failure leaves the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static ItemTrashBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // A break leaves the block with id still holding the ID whose lookup returned null.
    missingId: {
      id = R.id.cardContainer;
      // The result is cast to FrameLayout on assignment, so a view with this ID of another type
      // throws ClassCastException instead of being reported as missing.
      FrameLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.checkContainer;
      FrameLayout checkContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkContainer == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tvCategoryBadge;
      TextView tvCategoryBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryBadge == null) {
        break missingId;
      }

      id = R.id.tvCheck;
      TextView tvCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck == null) {
        break missingId;
      }

      id = R.id.tvMood;
      TextView tvMood = ViewBindings.findChildViewById(rootView, id);
      if (tvMood == null) {
        break missingId;
      }

      // The three tvSep lookups follow the listed order, so if tvSep2 and tvSep3 are both absent,
      // tvSep2 is named.
      id = R.id.tvSep1;
      TextView tvSep1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSep1 == null) {
        break missingId;
      }

      id = R.id.tvSep2;
      TextView tvSep2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSep2 == null) {
        break missingId;
      }

      id = R.id.tvSep3;
      TextView tvSep3 = ViewBindings.findChildViewById(rootView, id);
      if (tvSep3 == null) {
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

      id = R.id.tvWeekday;
      TextView tvWeekday = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekday == null) {
        break missingId;
      }

      // The root is cast last, after every child is found; a root that is not a LinearLayout fails
      // here with ClassCastException.
      return new ItemTrashBinding((LinearLayout) rootView, cardContainer, checkContainer, ivThumbnail,
          tvCategoryBadge, tvCheck, tvMood, tvSep1, tvSep2, tvSep3, tvSummary, tvTime, tvTitle,
          tvWeather, tvWeekday);
    }
    // getResourceName renders the failed ID as package:id/entry; a missing tvCheck gives a message
    // ending in id/tvCheck.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
