/*
 * Binds the activity_delete_account layout to 19 typed child views under a FrameLayout root. These
 * include three status layouts, a confirm overlay with its card, mask, title, message and buttons,
 * and a loading overlay. inflate creates the tree from the layout resource and always routes it
 * through bind. bind checks each id in a fixed order and builds the binding only when all 19 views
 * exist. Fields are final and public, so after bind returns a caller can use any of them without a
 * null check.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

public final class ActivityDeleteAccountBinding implements ViewBinding {
  /**
   * The private root behind getRoot. It is the exact view bind was called with, cast to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnApplyDelete;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnCancelDelete;

  @NonNull
  public final TextView btnConfirmCancel;

  @NonNull
  public final TextView btnConfirmDelete;

  @NonNull
  public final TextView btnConfirmOk;

  @NonNull
  public final LinearLayout confirmCard;

  @NonNull
  public final View confirmMask;

  @NonNull
  public final FrameLayout confirmOverlay;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * The three status layouts, like every other field, are all required. bind fails if any one of
   * them is missing from the layout, even though they are looked up independently.
   */
  @NonNull
  public final LinearLayout statusApplying;

  @NonNull
  public final LinearLayout statusDeleted;

  @NonNull
  public final LinearLayout statusNormal;

  @NonNull
  public final TextView tvApplyTime;

  @NonNull
  public final TextView tvConfirmMessage;

  @NonNull
  public final TextView tvConfirmTitle;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final View viewStatusBar;

  /**
   * Reachable only from bind, which supplies views already proven non-null. Many parameters are
   * TextViews, such as the six btn fields, so the order in bind's call must match this list
   * exactly or views land in the wrong fields without a compile error.
   */
  private ActivityDeleteAccountBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnApplyDelete, @NonNull TextView btnBack,
      @NonNull TextView btnCancelDelete, @NonNull TextView btnConfirmCancel,
      @NonNull TextView btnConfirmDelete, @NonNull TextView btnConfirmOk,
      @NonNull LinearLayout confirmCard, @NonNull View confirmMask,
      @NonNull FrameLayout confirmOverlay, @NonNull FrameLayout loadingOverlay,
      @NonNull NestedScrollView scrollView, @NonNull LinearLayout statusApplying,
      @NonNull LinearLayout statusDeleted, @NonNull LinearLayout statusNormal,
      @NonNull TextView tvApplyTime, @NonNull TextView tvConfirmMessage,
      @NonNull TextView tvConfirmTitle, @NonNull TextView tvCountdown,
      @NonNull View viewStatusBar) {
    this.rootView = rootView;
    this.btnApplyDelete = btnApplyDelete;
    this.btnBack = btnBack;
    this.btnCancelDelete = btnCancelDelete;
    this.btnConfirmCancel = btnConfirmCancel;
    this.btnConfirmDelete = btnConfirmDelete;
    this.btnConfirmOk = btnConfirmOk;
    this.confirmCard = confirmCard;
    this.confirmMask = confirmMask;
    this.confirmOverlay = confirmOverlay;
    this.loadingOverlay = loadingOverlay;
    this.scrollView = scrollView;
    this.statusApplying = statusApplying;
    this.statusDeleted = statusDeleted;
    this.statusNormal = statusNormal;
    this.tvApplyTime = tvApplyTime;
    this.tvConfirmMessage = tvConfirmMessage;
    this.tvConfirmTitle = tvConfirmTitle;
    this.tvCountdown = tvCountdown;
    this.viewStatusBar = viewStatusBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without layout parameters from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. With attachToParent true, the addView below attaches instead, so
    // bind still gets the layout's root and not the parent. The parent is still used to generate
    // the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
    // Requires a non-null parent when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so a break leaves it holding the failing id. If statusDeleted
    // is absent, id equals R.id.statusDeleted when the error path runs.
    int id;
    // A break leaves the block and skips the constructor. Lookups run in the order written, so
    // when several views are missing only the first one in this order is reported.
    missingId: {
      id = R.id.btnApplyDelete;
      // findChildViewById searches beneath rootView and the result is cast to the declared type. A
      // view with a matching id but another class throws a ClassCastException before the null
      // check.
      TextView btnApplyDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyDelete == null) {
        break missingId;
      }

      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCancelDelete;
      TextView btnCancelDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelDelete == null) {
        break missingId;
      }

      id = R.id.btnConfirmCancel;
      TextView btnConfirmCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirmDelete;
      TextView btnConfirmDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmDelete == null) {
        break missingId;
      }

      id = R.id.btnConfirmOk;
      TextView btnConfirmOk = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmOk == null) {
        break missingId;
      }

      id = R.id.confirmCard;
      LinearLayout confirmCard = ViewBindings.findChildViewById(rootView, id);
      if (confirmCard == null) {
        break missingId;
      }

      id = R.id.confirmMask;
      View confirmMask = ViewBindings.findChildViewById(rootView, id);
      if (confirmMask == null) {
        break missingId;
      }

      id = R.id.confirmOverlay;
      FrameLayout confirmOverlay = ViewBindings.findChildViewById(rootView, id);
      if (confirmOverlay == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.statusApplying;
      LinearLayout statusApplying = ViewBindings.findChildViewById(rootView, id);
      if (statusApplying == null) {
        break missingId;
      }

      id = R.id.statusDeleted;
      LinearLayout statusDeleted = ViewBindings.findChildViewById(rootView, id);
      if (statusDeleted == null) {
        break missingId;
      }

      id = R.id.statusNormal;
      LinearLayout statusNormal = ViewBindings.findChildViewById(rootView, id);
      if (statusNormal == null) {
        break missingId;
      }

      id = R.id.tvApplyTime;
      TextView tvApplyTime = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyTime == null) {
        break missingId;
      }

      id = R.id.tvConfirmMessage;
      TextView tvConfirmMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmMessage == null) {
        break missingId;
      }

      id = R.id.tvConfirmTitle;
      TextView tvConfirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmTitle == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.viewStatusBar;
      View viewStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBar == null) {
        break missingId;
      }

      // The unchecked cast means bind also needs rootView to be a FrameLayout. Otherwise a
      // ClassCastException is thrown here even though all 19 lookups passed.
      return new ActivityDeleteAccountBinding((FrameLayout) rootView, btnApplyDelete, btnBack,
          btnCancelDelete, btnConfirmCancel, btnConfirmDelete, btnConfirmOk, confirmCard,
          confirmMask, confirmOverlay, loadingOverlay, scrollView, statusApplying, statusDeleted,
          statusNormal, tvApplyTime, tvConfirmMessage, tvConfirmTitle, tvCountdown, viewStatusBar);
    }
    // Resolves the failing id to its full resource name. A missing tvCountdown gives a message
    // ending in ":id/tvCountdown".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
