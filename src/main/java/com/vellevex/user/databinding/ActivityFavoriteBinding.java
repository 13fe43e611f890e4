/*
 * Binds the views of the favorite screen layout to typed fields, so code can reach them without
 * doing its own id lookups. A caller either inflates the layout through one of the two inflate
 * methods or passes an already inflated tree to bind, and both paths end in bind. bind looks up
 * eighteen child views by id in a fixed order and builds the instance only if every one is
 * present. The first absent view stops the lookups and raises a NullPointerException that names
 * that view's resource. Once built, the object keeps no state beyond the root and these final view
 * references.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;
import com.vellevex.user.common.widget.PullRefreshLayout;

/**
 * Every view reference is final and assigned once by the private constructor, so a binding always
 * points at the tree it was built from.
 */
public final class ActivityFavoriteBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind requires the layout's outermost view to be
   * a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout backButton;

  @NonNull
  public final TextView btnCancelUnfavorite;

  @NonNull
  public final TextView btnCancelVip;

  @NonNull
  public final TextView btnConfirmUnfavorite;

  @NonNull
  public final LinearLayout btnOpenVip;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final LinearLayout loadingContainer;

  /**
   * Typed as the app's own PullRefreshLayout widget; if the view under this id has another class,
   * the assignment in bind throws ClassCastException rather than yielding null.
   */
  @NonNull
  public final PullRefreshLayout pullRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final TextView tvUnfavoriteMessage;

  @NonNull
  public final LinearLayout unfavoriteDialog;

  /**
   * Declared as a plain View, so any view class under this id satisfies the lookup.
   */
  @NonNull
  public final View unfavoriteMask;

  @NonNull
  public final FrameLayout unfavoriteOverlay;

  @NonNull
  public final LinearLayout vipGuideCard;

  @NonNull
  public final View vipGuideMask;

  @NonNull
  public final FrameLayout vipGuideOverlay;

  /**
   * Private, so the only way to get an instance is bind, which passes only views it has already
   * checked for null.
   */
  private ActivityFavoriteBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout backButton,
      @NonNull TextView btnCancelUnfavorite, @NonNull TextView btnCancelVip,
      @NonNull TextView btnConfirmUnfavorite, @NonNull LinearLayout btnOpenVip,
      @NonNull LinearLayout emptyContainer, @NonNull LinearLayout headerContainer,
      @NonNull LinearLayout loadingContainer, @NonNull PullRefreshLayout pullRefresh,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvTotalCount,
      @NonNull TextView tvUnfavoriteMessage, @NonNull LinearLayout unfavoriteDialog,
      @NonNull View unfavoriteMask, @NonNull FrameLayout unfavoriteOverlay,
      @NonNull LinearLayout vipGuideCard, @NonNull View vipGuideMask,
      @NonNull FrameLayout vipGuideOverlay) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnCancelUnfavorite = btnCancelUnfavorite;
    this.btnCancelVip = btnCancelVip;
    this.btnConfirmUnfavorite = btnConfirmUnfavorite;
    this.btnOpenVip = btnOpenVip;
    this.emptyContainer = emptyContainer;
    this.headerContainer = headerContainer;
    this.loadingContainer = loadingContainer;
    this.pullRefresh = pullRefresh;
    this.recyclerView = recyclerView;
    this.tvTotalCount = tvTotalCount;
    this.tvUnfavoriteMessage = tvUnfavoriteMessage;
    this.unfavoriteDialog = unfavoriteDialog;
    this.unfavoriteMask = unfavoriteMask;
    this.unfavoriteOverlay = unfavoriteOverlay;
    this.vipGuideCard = vipGuideCard;
    this.vipGuideMask = vipGuideMask;
    this.vipGuideOverlay = vipGuideOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that bind received and stored.
    return rootView;
  }

  @NonNull
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent: the root gets no layout params from a container
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's own root rather than the
    // parent; a non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_favorite, parent, false);
    // Attaching is done by hand afterwards, so a true attachToParent needs a non-null parent
    // because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so freshly inflated trees and existing trees go through the
    // same missing-view checks.
    return bind(root);
  }

  @NonNull
  public static ActivityFavoriteBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Each break jumps past the return at the end of this block to the error code below, with id
    // still holding the id of the view that was not found.
    missingId: {
      id = R.id.backButton;
      // findChildViewById gives null when no view with this id exists under rootView; lookups run
      // in declaration order, so when several views are missing only the first one in this order
      // is reported.
      LinearLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnCancelUnfavorite;
      TextView btnCancelUnfavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelUnfavorite == null) {
        break missingId;
      }

      id = R.id.btnCancelVip;
      TextView btnCancelVip = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelVip == null) {
        break missingId;
      }

      id = R.id.btnConfirmUnfavorite;
      TextView btnConfirmUnfavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmUnfavorite == null) {
        break missingId;
      }

      id = R.id.btnOpenVip;
      LinearLayout btnOpenVip = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenVip == null) {
        break missingId;
      }

      id = R.id.emptyContainer;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.pullRefresh;
      PullRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvTotalCount;
      TextView tvTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCount == null) {
        break missingId;
      }

      id = R.id.tvUnfavoriteMessage;
      TextView tvUnfavoriteMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvUnfavoriteMessage == null) {
        break missingId;
      }

      id = R.id.unfavoriteDialog;
      LinearLayout unfavoriteDialog = ViewBindings.findChildViewById(rootView, id);
      if (unfavoriteDialog == null) {
        break missingId;
      }

      id = R.id.unfavoriteMask;
      View unfavoriteMask = ViewBindings.findChildViewById(rootView, id);
      if (unfavoriteMask == null) {
        break missingId;
      }

      id = R.id.unfavoriteOverlay;
      FrameLayout unfavoriteOverlay = ViewBindings.findChildViewById(rootView, id);
      if (unfavoriteOverlay == null) {
        break missingId;
      }

      id = R.id.vipGuideCard;
      LinearLayout vipGuideCard = ViewBindings.findChildViewById(rootView, id);
      if (vipGuideCard == null) {
        break missingId;
      }

      id = R.id.vipGuideMask;
      View vipGuideMask = ViewBindings.findChildViewById(rootView, id);
      if (vipGuideMask == null) {
        break missingId;
      }

      id = R.id.vipGuideOverlay;
      FrameLayout vipGuideOverlay = ViewBindings.findChildViewById(rootView, id);
      if (vipGuideOverlay == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the cast throws ClassCastException if
      // the root is not a FrameLayout.
      return new ActivityFavoriteBinding((FrameLayout) rootView, backButton, btnCancelUnfavorite,
          btnCancelVip, btnConfirmUnfavorite, btnOpenVip, emptyContainer, headerContainer,
          loadingContainer, pullRefresh, recyclerView, tvTotalCount, tvUnfavoriteMessage,
          unfavoriteDialog, unfavoriteMask, unfavoriteOverlay, vipGuideCard, vipGuideMask,
          vipGuideOverlay);
    }
    // getResourceName returns the full package:type/entry name, for example
    // com.vellevex.user:id/backButton when the first lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than return a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
