/*
 * Maps 18 views of the activity_offline layout, including a Material TabLayout and a ViewPager2,
 * onto public final fields of one holder. The inflate overloads create the view tree and delegate
 * to bind. bind searches the tree for each id in turn, builds the holder through the private
 * constructor when all are found, and otherwise throws on the first absent one. Since no other
 * path creates an instance, each field is non-null for the life of the binding.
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
import com.google.android.material.tabs.TabLayout;

public final class ActivityOfflineBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot; set from the bind argument cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnConfirmCancel;

  @NonNull
  public final TextView btnConfirmOk;

  @NonNull
  public final FrameLayout checkSelectAll;

  @NonNull
  public final LinearLayout confirmCard;

  @NonNull
  public final LinearLayout layoutActionBar;

  @NonNull
  public final FrameLayout layoutConfirmDialog;

  @NonNull
  public final LinearLayout layoutDelete;

  @NonNull
  public final LinearLayout layoutSelectAll;

  @NonNull
  public final LinearLayout layoutUpload;

  /**
   * TabLayout comes from the Material components library and is required like the platform views;
   * bind throws if R.id.tabLayout is absent.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvConfirmContent;

  @NonNull
  public final TextView tvConfirmTitle;

  @NonNull
  public final TextView tvDeleteLabel;

  @NonNull
  public final TextView tvSelectAllLabel;

  @NonNull
  public final TextView tvUploadLabel;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final View viewStatusBarSpacer;

  /**
   * Stores the 19 references exactly as passed; bind supplies them in the same order it looks them
   * up, so adding a view means editing the field, this signature and the bind call together.
   */
  private ActivityOfflineBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull TextView btnConfirmCancel, @NonNull TextView btnConfirmOk,
      @NonNull FrameLayout checkSelectAll, @NonNull LinearLayout confirmCard,
      @NonNull LinearLayout layoutActionBar, @NonNull FrameLayout layoutConfirmDialog,
      @NonNull LinearLayout layoutDelete, @NonNull LinearLayout layoutSelectAll,
      @NonNull LinearLayout layoutUpload, @NonNull TabLayout tabLayout,
      @NonNull TextView tvConfirmContent, @NonNull TextView tvConfirmTitle,
      @NonNull TextView tvDeleteLabel, @NonNull TextView tvSelectAllLabel,
      @NonNull TextView tvUploadLabel, @NonNull ViewPager2 viewPager,
      @NonNull View viewStatusBarSpacer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnConfirmCancel = btnConfirmCancel;
    this.btnConfirmOk = btnConfirmOk;
    this.checkSelectAll = checkSelectAll;
    this.confirmCard = confirmCard;
    this.layoutActionBar = layoutActionBar;
    this.layoutConfirmDialog = layoutConfirmDialog;
    this.layoutDelete = layoutDelete;
    this.layoutSelectAll = layoutSelectAll;
    this.layoutUpload = layoutUpload;
    this.tabLayout = tabLayout;
    this.tvConfirmContent = tvConfirmContent;
    this.tvConfirmTitle = tvConfirmTitle;
    this.tvDeleteLabel = tvDeleteLabel;
    this.tvSelectAllLabel = tvSelectAllLabel;
    this.tvUploadLabel = tvUploadLabel;
    this.viewPager = viewPager;
    this.viewStatusBarSpacer = viewStatusBarSpacer;
  }

  /**
   * Narrows ViewBinding's return type to FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent; the root then gets no parent-derived
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for LayoutParams; with attach false the inflater returns this layout's
    // root, which bind needs, and adding it to parent is left to the next lines.
    View root = inflater.inflate(R.layout.activity_offline, parent, false);
    if (attachToParent) {
      // Runs before bind, so a bind failure leaves the root already added to parent; parent must
      // be non-null when the flag is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOfflineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label and break replace a chain of nested ifs: each failed check jumps past the return,
    // leaving id set to the offending value.
    missingId: {
      // Setting id first is what lets the code after the block report which lookup failed.
      id = R.id.btnBack;
      // The lookup result is cast to the local's type on assignment; a wrong class under this id
      // throws ClassCastException, not the missing-view error.
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnConfirmCancel;
      TextView btnConfirmCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirmOk;
      TextView btnConfirmOk = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmOk == null) {
        break missingId;
      }

      id = R.id.checkSelectAll;
      FrameLayout checkSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (checkSelectAll == null) {
        break missingId;
      }

      id = R.id.confirmCard;
      LinearLayout confirmCard = ViewBindings.findChildViewById(rootView, id);
      if (confirmCard == null) {
        break missingId;
      }

      id = R.id.layoutActionBar;
      LinearLayout layoutActionBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutActionBar == null) {
        break missingId;
      }

      id = R.id.layoutConfirmDialog;
      FrameLayout layoutConfirmDialog = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfirmDialog == null) {
        break missingId;
      }

      id = R.id.layoutDelete;
      LinearLayout layoutDelete = ViewBindings.findChildViewById(rootView, id);
      if (layoutDelete == null) {
        break missingId;
      }

      id = R.id.layoutSelectAll;
      LinearLayout layoutSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectAll == null) {
        break missingId;
      }

      id = R.id.layoutUpload;
      LinearLayout layoutUpload = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpload == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvConfirmContent;
      TextView tvConfirmContent = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmContent == null) {
        break missingId;
      }

      id = R.id.tvConfirmTitle;
      TextView tvConfirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmTitle == null) {
        break missingId;
      }

      id = R.id.tvDeleteLabel;
      TextView tvDeleteLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteLabel == null) {
        break missingId;
      }

      id = R.id.tvSelectAllLabel;
      TextView tvSelectAllLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAllLabel == null) {
        break missingId;
      }

      id = R.id.tvUploadLabel;
      TextView tvUploadLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadLabel == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewStatusBarSpacer;
      View viewStatusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBarSpacer == null) {
        break missingId;
      }

      // Only reached when all 18 lookups returned views; rootView must itself be a FrameLayout or
      // this cast throws.
      return new ActivityOfflineBinding((FrameLayout) rootView, btnBack, btnConfirmCancel,
          btnConfirmOk, checkSelectAll, confirmCard, layoutActionBar, layoutConfirmDialog,
          layoutDelete, layoutSelectAll, layoutUpload, tabLayout, tvConfirmContent, tvConfirmTitle,
          tvDeleteLabel, tvSelectAllLabel, tvUploadLabel, viewPager, viewStatusBarSpacer);
    }
    // Example: if the first 13 ids resolve and R.id.tvDeleteLabel does not, id holds
    // R.id.tvDeleteLabel, getResourceName gives its package:id/tvDeleteLabel form, and the message
    // ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so the missing view surfaces at once; bind never returns
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
