/*
 * Binds the item_buddy_search_result layout, whose root is a FrameLayout, to seven child views
 * kept as final fields. Inflation and binding form one path: inflate builds the hierarchy and
 * passes its root to bind, which looks up each child in declaration order. bind returns a fully
 * populated instance or throws naming the first id it could not find.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

public final class ItemBuddySearchResultBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView badgeAdded;

  @NonNull
  public final TextView badgePending;

  @NonNull
  public final TextView btnAdd;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvAvatarPlaceholder;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvStatus;

  private ItemBuddySearchResultBinding(@NonNull FrameLayout rootView,
      @NonNull TextView badgeAdded, @NonNull TextView badgePending, @NonNull TextView btnAdd,
      @NonNull ImageView ivAvatar, @NonNull TextView tvAvatarPlaceholder,
      @NonNull TextView tvNickname, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.badgeAdded = badgeAdded;
    this.badgePending = badgePending;
    this.btnAdd = btnAdd;
    this.ivAvatar = ivAvatar;
    this.tvAvatarPlaceholder = tvAvatarPlaceholder;
    this.tvNickname = tvNickname;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBuddySearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent without attaching, so the root is returned detached and without
    // LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBuddySearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the inflated FrameLayout, not the parent, comes back and can be cast
    // by bind.
    View root = inflater.inflate(R.layout.item_buddy_search_result, parent, false);
    // Needs a non-null parent when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBuddySearchResultBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run from badgeAdded to tvStatus. The first null exits the block with its id kept, so
    // if btnAdd were missing the error would name btnAdd and no later view would be checked.
    missingId: {
      id = R.id.badgeAdded;
      TextView badgeAdded = ViewBindings.findChildViewById(rootView, id);
      if (badgeAdded == null) {
        break missingId;
      }

      id = R.id.badgePending;
      TextView badgePending = ViewBindings.findChildViewById(rootView, id);
      if (badgePending == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      TextView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvAvatarPlaceholder;
      TextView tvAvatarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only with all seven views found. The cast throws if the supplied root is not a
      // FrameLayout.
      return new ItemBuddySearchResultBinding((FrameLayout) rootView, badgeAdded, badgePending,
          btnAdd, ivAvatar, tvAvatarPlaceholder, tvNickname, tvStatus);
    }
    // Maps the id to its resource name so the exception message identifies the missing view by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
