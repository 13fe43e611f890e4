/*
 * A view binding for view_partner_sheet that holds typed references to a FrameLayout root and its
 * partner card views. Inflation builds the tree, optionally adds it to a parent, then hands it to
 * bind. bind checks seven child ids in a fixed order and throws naming the first one missing. The
 * root itself is exposed both through getRoot() and as partnerSheetRoot.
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

public final class ViewPartnerSheetBinding implements ViewBinding {
  /**
   * Returned by getRoot(); the same object as partnerSheetRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnAddPartner;

  @NonNull
  public final ImageView ivPartnerAvatar;

  @NonNull
  public final LinearLayout partnerCard;

  /**
   * Typed as plain View, so any view class with this id binds.
   */
  @NonNull
  public final View partnerOverlay;

  /**
   * Not looked up by id; it is the root passed to bind.
   */
  @NonNull
  public final FrameLayout partnerSheetRoot;

  @NonNull
  public final TextView tvPartnerId;

  @NonNull
  public final TextView tvPartnerNickname;

  @NonNull
  public final TextView tvRelationBadge;

  /**
   * Private, so a binding exists only when every required child was found.
   */
  private ViewPartnerSheetBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAddPartner,
      @NonNull ImageView ivPartnerAvatar, @NonNull LinearLayout partnerCard,
      @NonNull View partnerOverlay, @NonNull FrameLayout partnerSheetRoot,
      @NonNull TextView tvPartnerId, @NonNull TextView tvPartnerNickname,
      @NonNull TextView tvRelationBadge) {
    this.rootView = rootView;
    this.btnAddPartner = btnAddPartner;
    this.ivPartnerAvatar = ivPartnerAvatar;
    this.partnerCard = partnerCard;
    this.partnerOverlay = partnerOverlay;
    this.partnerSheetRoot = partnerSheetRoot;
    this.tvPartnerId = tvPartnerId;
    this.tvPartnerNickname = tvPartnerNickname;
    this.tvRelationBadge = tvRelationBadge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPartnerSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree, not added to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPartnerSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params; attaching is left to the explicit addView so
    // it happens only when requested.
    View root = inflater.inflate(R.layout.view_partner_sheet, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    // The lookups run after attachment, so a missing view throws with the tree already added to
    // the parent.
    return bind(root);
  }

  @NonNull
  public static ViewPartnerSheetBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // Leaving this block without returning means a lookup failed, and id names the failing view.
    missingId: {
      id = R.id.btnAddPartner;
      TextView btnAddPartner = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPartner == null) {
        break missingId;
      }

      id = R.id.ivPartnerAvatar;
      ImageView ivPartnerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivPartnerAvatar == null) {
        break missingId;
      }

      id = R.id.partnerCard;
      LinearLayout partnerCard = ViewBindings.findChildViewById(rootView, id);
      if (partnerCard == null) {
        break missingId;
      }

      id = R.id.partnerOverlay;
      View partnerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (partnerOverlay == null) {
        break missingId;
      }

      // The root is reused instead of searched for, so this step needs no null check and cannot
      // fail the missing-id path, though the cast requires a FrameLayout root.
      FrameLayout partnerSheetRoot = (FrameLayout) rootView;

      id = R.id.tvPartnerId;
      TextView tvPartnerId = ViewBindings.findChildViewById(rootView, id);
      if (tvPartnerId == null) {
        break missingId;
      }

      id = R.id.tvPartnerNickname;
      TextView tvPartnerNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvPartnerNickname == null) {
        break missingId;
      }

      // Last check; once it passes, all seven looked-up children are non-null.
      id = R.id.tvRelationBadge;
      TextView tvRelationBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvRelationBadge == null) {
        break missingId;
      }

      // The same root is passed twice, as rootView and as partnerSheetRoot.
      return new ViewPartnerSheetBinding((FrameLayout) rootView, btnAddPartner, ivPartnerAvatar,
          partnerCard, partnerOverlay, partnerSheetRoot, tvPartnerId, tvPartnerNickname,
          tvRelationBadge);
    }
    // getResourceName turns the failing id into a package:type/entry string, for example
    // com.vellevex.user:id/partnerCard when the card is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
