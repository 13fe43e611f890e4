/*
 * Wraps the item_autobiography_list layout: its LinearLayout root and thirteen child views are
 * found once and kept as final fields for fast access. Both inflate overloads build the hierarchy
 * and then pass its root to bind, which is also usable on its own for a root inflated elsewhere.
 * bind looks up every child in a fixed order and constructs the binding only if none is missing;
 * on the first gap it throws with that view's resource name. getRoot returns the root that bind
 * received.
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

public final class ItemAutobiographyListBinding implements ViewBinding {
  /**
   * Not looked up by id: this is the view given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final LinearLayout layoutAvatar;

  @NonNull
  public final TextView tvDivider1;

  @NonNull
  public final TextView tvDivider2;

  @NonNull
  public final TextView tvFragmentCount;

  @NonNull
  public final TextView tvItemTitle;

  @NonNull
  public final TextView tvMood;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVisibility;

  @NonNull
  public final TextView tvWeather;

  private ItemAutobiographyListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivThumbnail,
      @NonNull LinearLayout layoutAvatar, @NonNull TextView tvDivider1,
      @NonNull TextView tvDivider2, @NonNull TextView tvFragmentCount,
      @NonNull TextView tvItemTitle, @NonNull TextView tvMood, @NonNull TextView tvNickname,
      @NonNull TextView tvSummary, @NonNull TextView tvTime, @NonNull TextView tvVisibility,
      @NonNull TextView tvWeather) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivThumbnail = ivThumbnail;
    this.layoutAvatar = layoutAvatar;
    this.tvDivider1 = tvDivider1;
    this.tvDivider2 = tvDivider2;
    this.tvFragmentCount = tvFragmentCount;
    this.tvItemTitle = tvItemTitle;
    this.tvMood = tvMood;
    this.tvNickname = tvNickname;
    this.tvSummary = tvSummary;
    this.tvTime = tvTime;
    this.tvVisibility = tvVisibility;
    this.tvWeather = tvWeather;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the full overload with no parent and no attaching, so the root's layout_ attributes from
   * the XML have no parent to produce LayoutParams.
   */
  @NonNull
  public static ItemAutobiographyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAutobiographyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the inflater returns the list item's own root, which bind
    // expects. A non-null parent still shapes its LayoutParams.
    View root = inflater.inflate(R.layout.item_autobiography_list, parent, false);
    // This path requires a non-null parent, since the root is added to it directly with addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutobiographyListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below, leaving in id the
    // first view that was not found. If tvDivider1 and tvWeather were both absent, the exception
    // would name only tvDivider1.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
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

      id = R.id.tvDivider1;
      TextView tvDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDivider1 == null) {
        break missingId;
      }

      id = R.id.tvDivider2;
      TextView tvDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDivider2 == null) {
        break missingId;
      }

      id = R.id.tvFragmentCount;
      TextView tvFragmentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFragmentCount == null) {
        break missingId;
      }

      id = R.id.tvItemTitle;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      id = R.id.tvMood;
      TextView tvMood = ViewBindings.findChildViewById(rootView, id);
      if (tvMood == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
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

      id = R.id.tvVisibility;
      TextView tvVisibility = ViewBindings.findChildViewById(rootView, id);
      if (tvVisibility == null) {
        break missingId;
      }

      id = R.id.tvWeather;
      TextView tvWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvWeather == null) {
        break missingId;
      }

      // All thirteen children were found at this point. Casting the root requires it to be a
      // LinearLayout.
      return new ItemAutobiographyListBinding((LinearLayout) rootView, ivAvatar, ivThumbnail,
          layoutAvatar, tvDivider1, tvDivider2, tvFragmentCount, tvItemTitle, tvMood, tvNickname,
          tvSummary, tvTime, tvVisibility, tvWeather);
    }
    // Converts the failing id into its full resource name, such as one ending in id/ivAvatar, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
