/*
 * Holds direct references to the views of the item_article_fragment layout as final fields, so
 * callers reach each child without repeated id lookups. A caller either inflates the layout
 * through one of the two inflate methods, both of which end in bind, or passes an already inflated
 * root straight to bind. bind resolves all fourteen child views in a fixed order and builds the
 * instance only when every one is found; otherwise it throws, naming the first absent id. The
 * fields are final and set once in the constructor, and getRoot returns the same LinearLayout that
 * bind was given.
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

public final class ItemArticleFragmentBinding implements ViewBinding {
  /**
   * Top-level view of the layout. It is not found by a lookup: bind casts the view it was handed
   * to LinearLayout and stores that same object here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout approveRow;

  @NonNull
  public final TextView btnApprove;

  @NonNull
  public final TextView btnReject;

  @NonNull
  public final LinearLayout contentArea;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout timeRow;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvFragTitle;

  @NonNull
  public final TextView tvMood;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvPendingBadge;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvWeather;

  @NonNull
  public final TextView tvWeekday;

  private ItemArticleFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout approveRow, @NonNull TextView btnApprove,
      @NonNull TextView btnReject, @NonNull LinearLayout contentArea, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout timeRow, @NonNull TextView tvContent, @NonNull TextView tvFragTitle,
      @NonNull TextView tvMood, @NonNull TextView tvNickname, @NonNull TextView tvPendingBadge,
      @NonNull TextView tvTime, @NonNull TextView tvWeather, @NonNull TextView tvWeekday) {
    this.rootView = rootView;
    this.approveRow = approveRow;
    this.btnApprove = btnApprove;
    this.btnReject = btnReject;
    this.contentArea = contentArea;
    this.ivAvatar = ivAvatar;
    this.timeRow = timeRow;
    this.tvContent = tvContent;
    this.tvFragTitle = tvFragTitle;
    this.tvMood = tvMood;
    this.tvNickname = tvNickname;
    this.tvPendingBadge = tvPendingBadge;
    this.tvTime = tvTime;
    this.tvWeather = tvWeather;
    this.tvWeekday = tvWeekday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching. With no parent, the root's layout_ attributes
   * are not turned into LayoutParams, and the view stays detached until the caller adds it
   * somewhere.
   */
  @NonNull
  public static ItemArticleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArticleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the inflater return the item's own root rather than
    // the parent, which bind needs so it can cast it. A given parent still supplies LayoutParams,
    // and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_article_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, because the root is added to it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArticleFragmentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labelled block lets any failed lookup jump past the return to the shared error path,
    // with id still holding the id that failed. Lookups run in field order, so if both btnApprove
    // and tvMood are absent, only btnApprove is reported.
    missingId: {
      id = R.id.approveRow;
      LinearLayout approveRow = ViewBindings.findChildViewById(rootView, id);
      if (approveRow == null) {
        break missingId;
      }

      id = R.id.btnApprove;
      TextView btnApprove = ViewBindings.findChildViewById(rootView, id);
      if (btnApprove == null) {
        break missingId;
      }

      id = R.id.btnReject;
      TextView btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.contentArea;
      LinearLayout contentArea = ViewBindings.findChildViewById(rootView, id);
      if (contentArea == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.timeRow;
      LinearLayout timeRow = ViewBindings.findChildViewById(rootView, id);
      if (timeRow == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvFragTitle;
      TextView tvFragTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFragTitle == null) {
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

      id = R.id.tvPendingBadge;
      TextView tvPendingBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingBadge == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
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

      // Reached only when all fourteen lookups succeeded. The cast requires the given root to be a
      // LinearLayout, since that is the layout's top-level element.
      return new ItemArticleFragmentBinding((LinearLayout) rootView, approveRow, btnApprove,
          btnReject, contentArea, ivAvatar, timeRow, tvContent, tvFragTitle, tvMood, tvNickname,
          tvPendingBadge, tvTime, tvWeather, tvWeekday);
    }
    // Turns the numeric id into its full resource name, such as one ending in id/tvWeekday when
    // tvWeekday was the first missing view, so the message names the view rather than printing a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
