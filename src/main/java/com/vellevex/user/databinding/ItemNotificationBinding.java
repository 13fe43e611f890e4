/*
 * Binds the item_notification layout to typed fields. Unlike the other views, itemContainer is not
 * searched for: bind takes the root view itself, so itemContainer and getRoot return the same
 * LinearLayout object. The other four views are found in order under that root, and the first
 * missing one ends bind with a NullPointerException naming its id.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, set from the cast root in bind.
   */
  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView tvIcon;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTime;

  /**
   * Typed as plain View, so any view class with this id is accepted.
   */
  @NonNull
  public final View viewUnreadDot;

  private ItemNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemContainer, @NonNull TextView tvIcon, @NonNull TextView tvMessage,
      @NonNull TextView tvTime, @NonNull View viewUnreadDot) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.tvIcon = tvIcon;
    this.tvMessage = tvMessage;
    this.tvTime = tvTime;
    this.viewUnreadDot = viewUnreadDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its id can be reported.
    int id;
    missingId: {
      // The root is cast here, before any lookup, so a non-LinearLayout root throws
      // ClassCastException at once rather than after the four searches. No id is assigned for it,
      // so it can never be the one reported missing.
      LinearLayout itemContainer = (LinearLayout) rootView;

      id = R.id.tvIcon;
      TextView tvIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvIcon == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.viewUnreadDot;
      View viewUnreadDot = ViewBindings.findChildViewById(rootView, id);
      if (viewUnreadDot == null) {
        break missingId;
      }

      return new ItemNotificationBinding((LinearLayout) rootView, itemContainer, tvIcon, tvMessage,
          tvTime, viewUnreadDot);
    }
    // Example: with tvIcon and tvMessage found but tvTime missing, id equals R.id.tvTime here and
    // viewUnreadDot is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
