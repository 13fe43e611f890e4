/*
 * Gives typed access to the item_secret_diary layout: a LinearLayout root plus ten required
 * children (one ImageView and nine TextViews). inflate creates the tree and hands the root to
 * bind. bind resolves each child by ID and builds the binding only when none is missing. The
 * references are final, so one binding always points at the same views.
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

public final class ItemSecretDiaryBinding implements ViewBinding {
  /**
   * The inflated layout's top view, returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvMood;

  @NonNull
  public final TextView tvSepMood;

  @NonNull
  public final TextView tvSepWeather;

  @NonNull
  public final TextView tvSepWeekday;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWeather;

  @NonNull
  public final TextView tvWeekday;

  /**
   * Reached only from bind, once every child has been found.
   */
  private ItemSecretDiaryBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivThumbnail,
      @NonNull TextView tvContent, @NonNull TextView tvDate, @NonNull TextView tvMood,
      @NonNull TextView tvSepMood, @NonNull TextView tvSepWeather, @NonNull TextView tvSepWeekday,
      @NonNull TextView tvTitle, @NonNull TextView tvWeather, @NonNull TextView tvWeekday) {
    this.rootView = rootView;
    this.ivThumbnail = ivThumbnail;
    this.tvContent = tvContent;
    this.tvDate = tvDate;
    this.tvMood = tvMood;
    this.tvSepMood = tvSepMood;
    this.tvSepWeather = tvSepWeather;
    this.tvSepWeekday = tvSepWeekday;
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
  public static ItemSecretDiaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSecretDiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so that layout params can be resolved; attaching is decided by the flag
    // below, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_secret_diary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root that was already added to parent stays there.
    return bind(root);
  }

  @NonNull
  public static ItemSecretDiaryBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // A break from any check leaves id set to the ID that failed, and the code after the block
    // reports that ID.
    missingId: {
      // The checks run in this order; if tvContent and tvWeekday are both missing, only tvContent
      // is reported.
      id = R.id.ivThumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvMood;
      TextView tvMood = ViewBindings.findChildViewById(rootView, id);
      if (tvMood == null) {
        break missingId;
      }

      id = R.id.tvSepMood;
      TextView tvSepMood = ViewBindings.findChildViewById(rootView, id);
      if (tvSepMood == null) {
        break missingId;
      }

      id = R.id.tvSepWeather;
      TextView tvSepWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvSepWeather == null) {
        break missingId;
      }

      id = R.id.tvSepWeekday;
      TextView tvSepWeekday = ViewBindings.findChildViewById(rootView, id);
      if (tvSepWeekday == null) {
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

      // The cast to LinearLayout happens after all lookups, so a root of another type fails here
      // with ClassCastException.
      return new ItemSecretDiaryBinding((LinearLayout) rootView, ivThumbnail, tvContent, tvDate,
          tvMood, tvSepMood, tvSepWeather, tvSepWeekday, tvTitle, tvWeather, tvWeekday);
    }
    // The numeric ID becomes a readable package:id/entry name for the message, for example one
    // ending in id/tvSepMood.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
