/*
 * Binds the item_message_category layout, whose five text views sit under a LinearLayout root.
 * inflate always ends in bind, which checks the views in the order tvIcon, tvLastMsg, tvLastTime,
 * tvName, tvUnread. It stops at the first one not found and throws NullPointerException with that
 * id's resource name; otherwise it returns a binding whose final fields all point into the given
 * tree.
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

public final class ItemMessageCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvIcon;

  @NonNull
  public final TextView tvLastMsg;

  @NonNull
  public final TextView tvLastTime;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUnread;

  private ItemMessageCategoryBinding(@NonNull LinearLayout rootView, @NonNull TextView tvIcon,
      @NonNull TextView tvLastMsg, @NonNull TextView tvLastTime, @NonNull TextView tvName,
      @NonNull TextView tvUnread) {
    this.rootView = rootView;
    this.tvIcon = tvIcon;
    this.tvLastMsg = tvLastMsg;
    this.tvLastTime = tvLastTime;
    this.tvName = tvName;
    this.tvUnread = tvUnread;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the item root itself rather than parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.item_message_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its id can be reported.
    int id;
    missingId: {
      id = R.id.tvIcon;
      // Searches the root's children and their subtrees, not the root itself; if several
      // descendants share an id, the first one in child order is bound.
      TextView tvIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvIcon == null) {
        break missingId;
      }

      id = R.id.tvLastMsg;
      TextView tvLastMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvLastMsg == null) {
        break missingId;
      }

      id = R.id.tvLastTime;
      TextView tvLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastTime == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvUnread;
      TextView tvUnread = ViewBindings.findChildViewById(rootView, id);
      if (tvUnread == null) {
        break missingId;
      }

      return new ItemMessageCategoryBinding((LinearLayout) rootView, tvIcon, tvLastMsg, tvLastTime,
          tvName, tvUnread);
    }
    // Example: if tvLastTime is absent, tvIcon and tvLastMsg have already been found, id is
    // R.id.tvLastTime, and the message ends with its entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
