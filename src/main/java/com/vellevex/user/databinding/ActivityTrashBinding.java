/*
 * Gives typed access to the views of the trash layout, a FrameLayout root holding tabs, a
 * ViewPager2, an action bar and a set of dialog views that live inside the layout itself. Callers
 * either inflate through an inflate overload or pass an existing root to bind, and both paths end
 * in bind. bind resolves twenty-two required children by id and throws on the first one absent.
 * The object only stores final references, so everything the views do, including when the dialog
 * overlay appears, is up to the caller.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vellevex.user.R;

public final class ActivityTrashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final LinearLayout btnDelete;

  @NonNull
  public final LinearLayout btnRestore;

  @NonNull
  public final LinearLayout btnSelectAll;

  @NonNull
  public final LinearLayout contentRoot;

  @NonNull
  public final TextView dialogBtnCancel;

  @NonNull
  public final TextView dialogBtnConfirm;

  @NonNull
  public final LinearLayout dialogCard;

  @NonNull
  public final TextView dialogContent;

  @NonNull
  public final FrameLayout dialogOverlay;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Typed as plain View, so any view class under this id satisfies the lookup. The other fields
   * are assigned to specific widget types and throw ClassCastException on a mismatch.
   */
  @NonNull
  public final View statusBarSpacer;

  @NonNull
  public final TextView tabAuto;

  @NonNull
  public final LinearLayout tabBar;

  @NonNull
  public final TextView tabFun;

  @NonNull
  public final TextView tabPrivate;

  @NonNull
  public final TextView tvDeleteLabel;

  @NonNull
  public final TextView tvRestoreLabel;

  @NonNull
  public final TextView tvSelectAllCheck;

  @NonNull
  public final TextView tvSelectAllLabel;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Invoked only by bind once all twenty-two lookups succeeded, so every field is non-null and,
   * being final, never reassigned.
   */
  private ActivityTrashBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout actionBar,
      @NonNull FrameLayout btnBack, @NonNull LinearLayout btnDelete,
      @NonNull LinearLayout btnRestore, @NonNull LinearLayout btnSelectAll,
      @NonNull LinearLayout contentRoot, @NonNull TextView dialogBtnCancel,
      @NonNull TextView dialogBtnConfirm, @NonNull LinearLayout dialogCard,
      @NonNull TextView dialogContent, @NonNull FrameLayout dialogOverlay,
      @NonNull TextView dialogTitle, @NonNull View statusBarSpacer, @NonNull TextView tabAuto,
      @NonNull LinearLayout tabBar, @NonNull TextView tabFun, @NonNull TextView tabPrivate,
      @NonNull TextView tvDeleteLabel, @NonNull TextView tvRestoreLabel,
      @NonNull TextView tvSelectAllCheck, @NonNull TextView tvSelectAllLabel,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnRestore = btnRestore;
    this.btnSelectAll = btnSelectAll;
    this.contentRoot = contentRoot;
    this.dialogBtnCancel = dialogBtnCancel;
    this.dialogBtnConfirm = dialogBtnConfirm;
    this.dialogCard = dialogCard;
    this.dialogContent = dialogContent;
    this.dialogOverlay = dialogOverlay;
    this.dialogTitle = dialogTitle;
    this.statusBarSpacer = statusBarSpacer;
    this.tabAuto = tabAuto;
    this.tabBar = tabBar;
    this.tabFun = tabFun;
    this.tabPrivate = tabPrivate;
    this.tvDeleteLabel = tvDeleteLabel;
    this.tvRestoreLabel = tvRestoreLabel;
    this.tvSelectAllCheck = tvSelectAllCheck;
    this.tvSelectAllLabel = tvSelectAllLabel;
    this.viewPager = viewPager;
  }

  /**
   * Narrows the interface's View return type to FrameLayout and returns the same root that bind
   * received.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: nothing is attached, and the root gets no layout params from
   * a container.
   */
  @NonNull
  public static ActivityTrashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater keeps its return value the layout's own root, which bind needs.
   * When attachToParent is true, the root is added afterward, so parent must then be non-null.
   */
  @NonNull
  public static ActivityTrashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_trash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup result is assigned to a specific widget type, so a view of another class under a
   * required id throws ClassCastException rather than NullPointerException. The root must also be
   * a FrameLayout for the final cast to succeed.
   */
  @NonNull
  public static ActivityTrashBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported below.
    int id;
    // Lookups follow a fixed order, and id is overwritten before each one. With both dialogCard
    // and viewPager absent, the block exits at dialogCard and only that name is reported.
    missingId: {
      id = R.id.actionBar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      LinearLayout btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnRestore;
      LinearLayout btnRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.btnSelectAll;
      LinearLayout btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.contentRoot;
      LinearLayout contentRoot = ViewBindings.findChildViewById(rootView, id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.dialogBtnCancel;
      TextView dialogBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogBtnCancel == null) {
        break missingId;
      }

      id = R.id.dialogBtnConfirm;
      TextView dialogBtnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (dialogBtnConfirm == null) {
        break missingId;
      }

      id = R.id.dialogCard;
      LinearLayout dialogCard = ViewBindings.findChildViewById(rootView, id);
      if (dialogCard == null) {
        break missingId;
      }

      id = R.id.dialogContent;
      TextView dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialogOverlay;
      FrameLayout dialogOverlay = ViewBindings.findChildViewById(rootView, id);
      if (dialogOverlay == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.statusBarSpacer;
      View statusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpacer == null) {
        break missingId;
      }

      id = R.id.tabAuto;
      TextView tabAuto = ViewBindings.findChildViewById(rootView, id);
      if (tabAuto == null) {
        break missingId;
      }

      id = R.id.tabBar;
      LinearLayout tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.tabFun;
      TextView tabFun = ViewBindings.findChildViewById(rootView, id);
      if (tabFun == null) {
        break missingId;
      }

      id = R.id.tabPrivate;
      TextView tabPrivate = ViewBindings.findChildViewById(rootView, id);
      if (tabPrivate == null) {
        break missingId;
      }

      id = R.id.tvDeleteLabel;
      TextView tvDeleteLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteLabel == null) {
        break missingId;
      }

      id = R.id.tvRestoreLabel;
      TextView tvRestoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRestoreLabel == null) {
        break missingId;
      }

      id = R.id.tvSelectAllCheck;
      TextView tvSelectAllCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAllCheck == null) {
        break missingId;
      }

      id = R.id.tvSelectAllLabel;
      TextView tvSelectAllLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAllLabel == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The argument order must mirror the constructor's parameters. Many of them share TextView
      // or LinearLayout, so a swap would compile yet bind a field to the wrong view.
      return new ActivityTrashBinding((FrameLayout) rootView, actionBar, btnBack, btnDelete,
          btnRestore, btnSelectAll, contentRoot, dialogBtnCancel, dialogBtnConfirm, dialogCard,
          dialogContent, dialogOverlay, dialogTitle, statusBarSpacer, tabAuto, tabBar, tabFun,
          tabPrivate, tvDeleteLabel, tvRestoreLabel, tvSelectAllCheck, tvSelectAllLabel, viewPager);
    }
    // id holds the value of the failed lookup at this point. getResourceName renders it in
    // package:type/name form, and that string completes the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
