/*
 * Binds the item_partner layout, collecting an ImageView, a FrameLayout and two TextViews from
 * under a LinearLayout root. Both inflate overloads end in bind. bind looks the four ids up in
 * declaration order and calls the private constructor only when all are found. The first absent
 * one is reported by resource name in a NullPointerException.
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

public final class ItemPartnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * Declared as FrameLayout, so the view with this id must be a FrameLayout or a subclass, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final FrameLayout layoutDefaultAvatar;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvRelationBadge;

  private ItemPartnerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull FrameLayout layoutDefaultAvatar, @NonNull TextView tvNickname,
      @NonNull TextView tvRelationBadge) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.layoutDefaultAvatar = layoutDefaultAvatar;
    this.tvNickname = tvNickname;
    this.tvRelationBadge = tvRelationBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout params only; attaching happens next, by hand, and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_partner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPartnerBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its id can be reported.
    int id;
    missingId: {
      id = R.id.ivAvatar;
      // Each lookup searches below the root only; a null result leaves the block with id still set
      // to this lookup's id.
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layoutDefaultAvatar;
      FrameLayout layoutDefaultAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutDefaultAvatar == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvRelationBadge;
      TextView tvRelationBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvRelationBadge == null) {
        break missingId;
      }

      return new ItemPartnerBinding((LinearLayout) rootView, ivAvatar, layoutDefaultAvatar,
          tvNickname, tvRelationBadge);
    }
    // Reached only through a break; getResourceName converts the failing id, e.g. R.id.tvNickname
    // when the first two views exist but tvNickname does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
