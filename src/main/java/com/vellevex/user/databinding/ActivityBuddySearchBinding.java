/*
 * Wraps the activity_buddy_search layout so callers reach its fifteen required child views through
 * typed final fields. inflate builds the view tree and passes it to bind, and bind looks up every
 * id in declaration order before calling the private constructor. If any lookup fails, no binding
 * exists and a NullPointerException names the first missing id. getRoot returns the FrameLayout
 * root that bind received.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Fields are assigned once in the constructor and never reassigned, so each binding refers to
 * exactly one inflated tree.
 */
public final class ActivityBuddySearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnCancelConfirm;

  @NonNull
  public final TextView btnConfirmAdd;

  @NonNull
  public final LinearLayout confirmCard;

  /**
   * confirmMask and statusBarSpacer are held as plain View, so any view class with those ids
   * satisfies the lookup.
   */
  @NonNull
  public final View confirmMask;

  @NonNull
  public final FrameLayout confirmOverlay;

  /**
   * Held as EditText, so the lookup for etSearch needs a view of that class or a subclass; a
   * different class fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout layoutEmptySearch;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final LinearLayout layoutNoResult;

  @NonNull
  public final PullRefreshLayout pullRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View statusBarSpacer;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvConfirmMessage;

  /**
   * Only bind calls this, after all fifteen lookups succeeded. The argument list must stay in step
   * with the call in bind, because same-typed parameters such as the TextView or LinearLayout ones
   * can be swapped without a compile error.
   */
  private ActivityBuddySearchBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull TextView btnCancelConfirm, @NonNull TextView btnConfirmAdd,
      @NonNull LinearLayout confirmCard, @NonNull View confirmMask,
      @NonNull FrameLayout confirmOverlay, @NonNull EditText etSearch,
      @NonNull LinearLayout layoutEmptySearch, @NonNull LinearLayout layoutLoading,
      @NonNull LinearLayout layoutNoResult, @NonNull PullRefreshLayout pullRefresh,
      @NonNull RecyclerView recyclerView, @NonNull View statusBarSpacer, @NonNull TextView tvClear,
      @NonNull TextView tvConfirmMessage) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCancelConfirm = btnCancelConfirm;
    this.btnConfirmAdd = btnConfirmAdd;
    this.confirmCard = confirmCard;
    this.confirmMask = confirmMask;
    this.confirmOverlay = confirmOverlay;
    this.etSearch = etSearch;
    this.layoutEmptySearch = layoutEmptySearch;
    this.layoutLoading = layoutLoading;
    this.layoutNoResult = layoutNoResult;
    this.pullRefresh = pullRefresh;
    this.recyclerView = recyclerView;
    this.statusBarSpacer = statusBarSpacer;
    this.tvClear = tvClear;
    this.tvConfirmMessage = tvConfirmMessage;
  }

  /**
   * Returns the root FrameLayout given to bind, the view a caller installs as content or adds to a
   * container.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static ActivityBuddySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuddySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false in this call; when attachToParent is set, the root is added with
    // addView below, which needs a non-null parent or it throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_buddy_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each id with ViewBindings.findChildViewById in field order and stops at the first one
   * not found. For example, if etSearch is absent, the six lookups before it succeed, id equals
   * R.id.etSearch at the break, and the thrown message names that entry.
   */
  @NonNull
  public static ActivityBuddySearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the throw while id still holds the
    // failing id.
    missingId: {
      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCancelConfirm;
      TextView btnCancelConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelConfirm == null) {
        break missingId;
      }

      id = R.id.btnConfirmAdd;
      TextView btnConfirmAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmAdd == null) {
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

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.layoutEmptySearch;
      LinearLayout layoutEmptySearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptySearch == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.layoutNoResult;
      LinearLayout layoutNoResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoResult == null) {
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

      id = R.id.statusBarSpacer;
      View statusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpacer == null) {
        break missingId;
      }

      id = R.id.tvClear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tvConfirmMessage;
      TextView tvConfirmMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmMessage == null) {
        break missingId;
      }

      // Casting the root requires the layout's top view to be a FrameLayout; otherwise a
      // ClassCastException is thrown here.
      return new ActivityBuddySearchBinding((FrameLayout) rootView, btnBack, btnCancelConfirm,
          btnConfirmAdd, confirmCard, confirmMask, confirmOverlay, etSearch, layoutEmptySearch,
          layoutLoading, layoutNoResult, pullRefresh, recyclerView, statusBarSpacer, tvClear,
          tvConfirmMessage);
    }
    // getResourceName converts the numeric id into its readable package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means a caller either gets a binding with every field
    // set or none at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
