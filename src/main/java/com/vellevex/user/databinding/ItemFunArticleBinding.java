/*
 * Holds direct references to the nineteen child views of the item_fun_article layout under its
 * LinearLayout root. Both inflate overloads inflate that layout and pass the root to bind, and
 * bind can also be used alone on a view that is already inflated. bind searches for each child id
 * in a fixed order, from ivCreatorAvatar through tvWeekdaySep, and builds the binding only when
 * every search succeeds. The first id not found stops the search and is reported in a
 * NullPointerException, so a returned binding never has a null field.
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

public final class ItemFunArticleBinding implements ViewBinding {
  /**
   * Stores the view passed to bind after it has been cast to LinearLayout; getRoot returns this
   * same object.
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
  public final LinearLayout layoutMoodChain;

  @NonNull
  public final TextView tvCreatorNickname;

  @NonNull
  public final TextView tvCurrentMood;

  @NonNull
  public final TextView tvFragmentCount;

  @NonNull
  public final TextView tvMood;

  @NonNull
  public final TextView tvMoodArrow;

  @NonNull
  public final TextView tvMoodSep;

  @NonNull
  public final TextView tvNextMood;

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
   * Private, so it is only reached from bind after all nineteen lookups succeed; the arguments
   * must keep the order in which bind collects them.
   */
  private ItemFunArticleBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCreatorAvatar,
      @NonNull ImageView ivThumbnail, @NonNull LinearLayout layoutAvatar,
      @NonNull LinearLayout layoutFragmentCount, @NonNull LinearLayout layoutMoodChain,
      @NonNull TextView tvCreatorNickname, @NonNull TextView tvCurrentMood,
      @NonNull TextView tvFragmentCount, @NonNull TextView tvMood, @NonNull TextView tvMoodArrow,
      @NonNull TextView tvMoodSep, @NonNull TextView tvNextMood, @NonNull TextView tvSummary,
      @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull TextView tvWeather,
      @NonNull TextView tvWeatherSep, @NonNull TextView tvWeekday, @NonNull TextView tvWeekdaySep) {
    this.rootView = rootView;
    this.ivCreatorAvatar = ivCreatorAvatar;
    this.ivThumbnail = ivThumbnail;
    this.layoutAvatar = layoutAvatar;
    this.layoutFragmentCount = layoutFragmentCount;
    this.layoutMoodChain = layoutMoodChain;
    this.tvCreatorNickname = tvCreatorNickname;
    this.tvCurrentMood = tvCurrentMood;
    this.tvFragmentCount = tvFragmentCount;
    this.tvMood = tvMood;
    this.tvMoodArrow = tvMoodArrow;
    this.tvMoodSep = tvMoodSep;
    this.tvNextMood = tvNextMood;
    this.tvSummary = tvSummary;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvWeather = tvWeather;
    this.tvWeatherSep = tvWeatherSep;
    this.tvWeekday = tvWeekday;
    this.tvWeekdaySep = tvWeekdaySep;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes have no container to produce layout
   * params for, and the view comes back detached.
   */
  @NonNull
  public static ItemFunArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFunArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, because an attaching inflate would return the parent, and
    // bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.item_fun_article, parent, false);
    // When this is true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all nineteen ids, for example a root that was inflated
   * elsewhere.
   */
  @NonNull
  public static ItemFunArticleBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // ivCreatorAvatar is searched first, so if it and tvWeekdaySep are both absent, the message
      // names ivCreatorAvatar; reordering the lookups changes which id is reported.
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

      id = R.id.layoutMoodChain;
      LinearLayout layoutMoodChain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMoodChain == null) {
        break missingId;
      }

      id = R.id.tvCreatorNickname;
      TextView tvCreatorNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatorNickname == null) {
        break missingId;
      }

      id = R.id.tvCurrentMood;
      TextView tvCurrentMood = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentMood == null) {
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

      id = R.id.tvMoodSep;
      TextView tvMoodSep = ViewBindings.findChildViewById(rootView, id);
      if (tvMoodSep == null) {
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

      // R.id.tvTime is also used by the feedback item, but each search runs only under the
      // rootView passed in, so every binding gets the view from its own layout.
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

      // Every child has been found at this point, but the cast still throws ClassCastException if
      // the root is not a LinearLayout.
      return new ItemFunArticleBinding((LinearLayout) rootView, ivCreatorAvatar, ivThumbnail,
          layoutAvatar, layoutFragmentCount, layoutMoodChain, tvCreatorNickname, tvCurrentMood,
          tvFragmentCount, tvMood, tvMoodArrow, tvMoodSep, tvNextMood, tvSummary, tvTime, tvTitle,
          tvWeather, tvWeatherSep, tvWeekday, tvWeekdaySep);
    }
    // Reached only through a break, so id holds the first view that was not found; getResourceName
    // turns it into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
