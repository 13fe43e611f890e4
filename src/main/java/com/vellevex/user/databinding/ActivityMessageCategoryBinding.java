/*
 * Gathers the views of the activity_message_category layout into one object with a public final
 * field for each of 18 of them, so callers skip repeated id lookups. Both inflate overloads build
 * the tree and pass its root to bind, which may also be called on a tree inflated elsewhere. bind
 * requires every id to be present and the root to be a FrameLayout before it calls the private
 * constructor, so no binding ever holds a null view. The first missing id ends in a
 * NullPointerException naming that resource.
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

public final class ActivityMessageCategoryBinding implements ViewBinding {
  /**
   * Root of the bound tree, reachable only through getRoot; it is the View given to bind, narrowed
   * to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field holds the view bind found under the R.id of the same name; since all
   * lookups must succeed first, callers can use these without null checks.
   */
  @NonNull
  public final LinearLayout applyCard;

  @NonNull
  public final FrameLayout applyDialogOverlay;

  @NonNull
  public final View applyMask;

  @NonNull
  public final TextView btnApplyAccept;

  @NonNull
  public final TextView btnApplyReject;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnDeleteCancel;

  @NonNull
  public final TextView btnDeleteConfirm;

  @NonNull
  public final LinearLayout deleteCard;

  @NonNull
  public final FrameLayout deleteDialogOverlay;

  @NonNull
  public final View deleteMask;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final LinearLayout layoutLogin;

  @NonNull
  public final PullRefreshLayout pullRefresh;

  @NonNull
  public final RecyclerView rvNotifications;

  @NonNull
  public final TextView tvApplyMessage;

  @NonNull
  public final TextView tvApplyTitle;

  /**
   * Private, so bind is the only way to create a binding; it stores references unchecked, so its
   * parameter order must match the one call at the end of bind.
   */
  private ActivityMessageCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout applyCard, @NonNull FrameLayout applyDialogOverlay,
      @NonNull View applyMask, @NonNull TextView btnApplyAccept, @NonNull TextView btnApplyReject,
      @NonNull TextView btnBack, @NonNull TextView btnDeleteCancel,
      @NonNull TextView btnDeleteConfirm, @NonNull LinearLayout deleteCard,
      @NonNull FrameLayout deleteDialogOverlay, @NonNull View deleteMask,
      @NonNull LinearLayout layoutEmpty, @NonNull LinearLayout layoutLoading,
      @NonNull LinearLayout layoutLogin, @NonNull PullRefreshLayout pullRefresh,
      @NonNull RecyclerView rvNotifications, @NonNull TextView tvApplyMessage,
      @NonNull TextView tvApplyTitle) {
    this.rootView = rootView;
    this.applyCard = applyCard;
    this.applyDialogOverlay = applyDialogOverlay;
    this.applyMask = applyMask;
    this.btnApplyAccept = btnApplyAccept;
    this.btnApplyReject = btnApplyReject;
    this.btnBack = btnBack;
    this.btnDeleteCancel = btnDeleteCancel;
    this.btnDeleteConfirm = btnDeleteConfirm;
    this.deleteCard = deleteCard;
    this.deleteDialogOverlay = deleteDialogOverlay;
    this.deleteMask = deleteMask;
    this.layoutEmpty = layoutEmpty;
    this.layoutLoading = layoutLoading;
    this.layoutLogin = layoutLogin;
    this.pullRefresh = pullRefresh;
    this.rvNotifications = rvNotifications;
    this.tvApplyMessage = tvApplyMessage;
    this.tvApplyTitle = tvApplyTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attach: the returned tree is detached and its root gets no LayoutParams from
   * a parent.
   */
  @NonNull
  public static ActivityMessageCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed to false here so the inflater still builds LayoutParams suited to
    // parent but returns the layout's own root rather than parent; attaching is done below only
    // when asked, and needs a non-null parent since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_message_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // addView runs before bind, so if an id is missing the exception is thrown after the root is
    // already in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMessageCategoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives every failed lookup one exit: break skips the constructor and falls
    // through to the throw, with id still holding the value that failed.
    missingId: {
      // id is set before each lookup so that at any break it names the view that came back null,
      // not the one before it.
      id = R.id.applyCard;
      // The generic lookup result is cast on assignment, so a view with this id but another type
      // fails with ClassCastException instead of a null.
      LinearLayout applyCard = ViewBindings.findChildViewById(rootView, id);
      if (applyCard == null) {
        break missingId;
      }

      id = R.id.applyDialogOverlay;
      FrameLayout applyDialogOverlay = ViewBindings.findChildViewById(rootView, id);
      if (applyDialogOverlay == null) {
        break missingId;
      }

      id = R.id.applyMask;
      View applyMask = ViewBindings.findChildViewById(rootView, id);
      if (applyMask == null) {
        break missingId;
      }

      id = R.id.btnApplyAccept;
      TextView btnApplyAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyAccept == null) {
        break missingId;
      }

      id = R.id.btnApplyReject;
      TextView btnApplyReject = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyReject == null) {
        break missingId;
      }

      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDeleteCancel;
      TextView btnDeleteCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteCancel == null) {
        break missingId;
      }

      id = R.id.btnDeleteConfirm;
      TextView btnDeleteConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteConfirm == null) {
        break missingId;
      }

      id = R.id.deleteCard;
      LinearLayout deleteCard = ViewBindings.findChildViewById(rootView, id);
      if (deleteCard == null) {
        break missingId;
      }

      id = R.id.deleteDialogOverlay;
      FrameLayout deleteDialogOverlay = ViewBindings.findChildViewById(rootView, id);
      if (deleteDialogOverlay == null) {
        break missingId;
      }

      id = R.id.deleteMask;
      View deleteMask = ViewBindings.findChildViewById(rootView, id);
      if (deleteMask == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.layoutLogin;
      LinearLayout layoutLogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogin == null) {
        break missingId;
      }

      id = R.id.pullRefresh;
      PullRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.rvNotifications;
      RecyclerView rvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (rvNotifications == null) {
        break missingId;
      }

      id = R.id.tvApplyMessage;
      TextView tvApplyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyMessage == null) {
        break missingId;
      }

      id = R.id.tvApplyTitle;
      TextView tvApplyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyTitle == null) {
        break missingId;
      }

      // Reached only after all 18 lookups succeed; a root that is not a FrameLayout fails at this
      // cast.
      return new ActivityMessageCategoryBinding((FrameLayout) rootView, applyCard,
          applyDialogOverlay, applyMask, btnApplyAccept, btnApplyReject, btnBack, btnDeleteCancel,
          btnDeleteConfirm, deleteCard, deleteDialogOverlay, deleteMask, layoutEmpty, layoutLoading,
          layoutLogin, pullRefresh, rvNotifications, tvApplyMessage, tvApplyTitle);
    }
    // Example: if applyCard and applyDialogOverlay are found but applyMask is not, id equals
    // R.id.applyMask here and getResourceName yields a name of the form package:id/applyMask,
    // which ends the message; ids after applyMask are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
