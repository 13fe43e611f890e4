/*
 * Binds the activity_challenge_theme layout to 11 typed child views, among them a RecyclerView and
 * a PullRefreshLayout, all under a FrameLayout root. inflate builds the tree and hands it to bind.
 * bind resolves each id in turn and either builds the binding or throws a NullPointerException
 * naming the first id it could not find.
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

public final class ActivityChallengeThemeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each field is final and set only by the constructor. A binding returned from bind holds a
   * non-null view in every field.
   */
  @NonNull
  public final FrameLayout btnAdd;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final LinearLayout deleteCard;

  @NonNull
  public final FrameLayout deleteOverlay;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PullRefreshLayout refreshLayout;

  @NonNull
  public final View statusBarSpacer;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after checking every view. The argument order in bind must follow this
   * parameter list, because same-typed parameters such as btnCancel and btnDelete would swap
   * without a compile error.
   */
  private ActivityChallengeThemeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnAdd,
      @NonNull FrameLayout btnBack, @NonNull TextView btnCancel, @NonNull TextView btnDelete,
      @NonNull LinearLayout deleteCard, @NonNull FrameLayout deleteOverlay,
      @NonNull RecyclerView recyclerView, @NonNull PullRefreshLayout refreshLayout,
      @NonNull View statusBarSpacer, @NonNull TextView tvEmpty, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.deleteCard = deleteCard;
    this.deleteOverlay = deleteOverlay;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.statusBarSpacer = statusBarSpacer;
    this.tvEmpty = tvEmpty;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attachment is done separately so the returned root is the
    // layout's own FrameLayout, while parent still supplies its layout parameters.
    View root = inflater.inflate(R.layout.activity_challenge_theme, parent, false);
    // A null parent with attachToParent true throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeThemeBinding bind(@NonNull View rootView) {
    // Holds the id being checked. After a break it names the missing view, for example
    // R.id.tvEmpty when every lookup before it succeeded.
    int id;
    missingId: {
      id = R.id.btnAdd;
      FrameLayout btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.deleteCard;
      LinearLayout deleteCard = ViewBindings.findChildViewById(rootView, id);
      if (deleteCard == null) {
        break missingId;
      }

      id = R.id.deleteOverlay;
      FrameLayout deleteOverlay = ViewBindings.findChildViewById(rootView, id);
      if (deleteOverlay == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      // The found view is cast to PullRefreshLayout on assignment. A view with this id but another
      // class throws a ClassCastException, not the missing-view message.
      PullRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.statusBarSpacer;
      View statusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpacer == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a FrameLayout, or a ClassCastException is
      // thrown here.
      return new ActivityChallengeThemeBinding((FrameLayout) rootView, btnAdd, btnBack, btnCancel,
          btnDelete, deleteCard, deleteOverlay, recyclerView, refreshLayout, statusBarSpacer,
          tvEmpty, tvTitle);
    }
    // Converts the failing id to a name such as one ending in ":id/btnAdd", so the message shows
    // which view is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
