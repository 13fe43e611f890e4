/*
 * Binds the item_autobiography layout by collecting its fourteen child views into one immutable
 * object with a LinearLayout root. inflate creates the view hierarchy and hands its root to bind,
 * while bind alone can also wrap a root that was inflated elsewhere. bind checks each expected id
 * in declaration order and either returns a complete instance or throws on the first id it cannot
 * find. No partially filled instance can exist, because the only constructor is private and called
 * only after every lookup has passed.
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

public final class ItemAutobiographyBinding implements ViewBinding {
  /**
   * The same object passed to bind, cast to LinearLayout, and returned unchanged by getRoot.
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
  public final LinearLayout layoutFragmentCount;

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
  public final TextView tvVisibility;

  @NonNull
  public final TextView tvWeather;

  @NonNull
  public final TextView tvWeatherSep;

  private ItemAutobiographyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCreatorAvatar, @NonNull ImageView ivThumbnail,
      @NonNull LinearLayout layoutAvatar, @NonNull LinearLayout layoutFragmentCount,
      @NonNull TextView tvCreatorNickname, @NonNull TextView tvFragmentCount,
      @NonNull TextView tvMood, @NonNull TextView tvMoodSep, @NonNull TextView tvSummary,
      @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull TextView tvVisibility,
      @NonNull TextView tvWeather, @NonNull TextView tvWeatherSep) {
    this.rootView = rootView;
    this.ivCreatorAvatar = ivCreatorAvatar;
    this.ivThumbnail = ivThumbnail;
    this.layoutAvatar = layoutAvatar;
    this.layoutFragmentCount = layoutFragmentCount;
    this.tvCreatorNickname = tvCreatorNickname;
    this.tvFragmentCount = tvFragmentCount;
    this.tvMood = tvMood;
    this.tvMoodSep = tvMoodSep;
    this.tvSummary = tvSummary;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvVisibility = tvVisibility;
    this.tvWeather = tvWeather;
    this.tvWeatherSep = tvWeatherSep;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with a null parent and attachToParent false. The result
   * is a free-standing view whose root layout parameters from the XML are not applied.
   */
  @NonNull
  public static ItemAutobiographyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAutobiographyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument is false even when attaching is requested, because with true the inflater
    // would return the parent instead of the inflated root, and bind would then search and cast
    // the wrong view.
    View root = inflater.inflate(R.layout.item_autobiography, parent, false);
    // A true attachToParent relies on parent being non-null, as addView is called on it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutobiographyBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Any null result breaks out of this block, skipping construction. The id variable then holds
    // the id of the first missing view, so with ivThumbnail and tvTitle both absent, the error
    // names ivThumbnail.
    missingId: {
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

      id = R.id.layoutAvatar;
      LinearLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layoutFragmentCount;
      LinearLayout layoutFragmentCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutFragmentCount == null) {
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

      id = R.id.tvWeatherSep;
      TextView tvWeatherSep = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherSep == null) {
        break missingId;
      }

      // Only reachable once all fourteen views were found. The cast throws ClassCastException if
      // the supplied root is not a LinearLayout.
      return new ItemAutobiographyBinding((LinearLayout) rootView, ivCreatorAvatar, ivThumbnail,
          layoutAvatar, layoutFragmentCount, tvCreatorNickname, tvFragmentCount, tvMood, tvMoodSep,
          tvSummary, tvTime, tvTitle, tvVisibility, tvWeather, tvWeatherSep);
    }
    // Resolves the id to its resource name, for example one ending in id/tvWeatherSep if that view
    // was missing, to give the exception a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
