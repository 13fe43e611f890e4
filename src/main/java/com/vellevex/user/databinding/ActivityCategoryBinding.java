/*
 * Binds the activity_category layout to typed view references. inflate builds the view tree, and
 * bind looks up each of the 18 required child views by id and passes them, with the root cast to
 * FrameLayout, to the private constructor. Callers reach the views through the public final fields
 * and through getRoot. Each call to inflate or bind builds a new object over the tree it is given,
 * and instances share no state.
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

public final class ActivityCategoryBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface declares; it is the
   * same view object that was passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is assigned once in the constructor and never reassigned. bind only
   * constructs the object after every lookup has returned non-null, so no field of a returned
   * binding is null.
   */
  @NonNull
  public final LinearLayout backButton;

  @NonNull
  public final TextView btnCancelVip;

  @NonNull
  public final TextView btnDeleteCancel;

  @NonNull
  public final TextView btnDeleteConfirm;

  @NonNull
  public final LinearLayout btnOpenVip;

  @NonNull
  public final LinearLayout categoryListContainer;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout deleteCard;

  @NonNull
  public final View deleteMask;

  @NonNull
  public final TextView deleteMessage;

  @NonNull
  public final FrameLayout deleteOverlay;

  @NonNull
  public final TextView deleteTitle;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final View statusBarSpacer;

  @NonNull
  public final LinearLayout vipGuideCard;

  @NonNull
  public final View vipGuideMask;

  @NonNull
  public final FrameLayout vipGuideOverlay;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument. Several parameters share a type, such as the TextViews btnCancelVip and
   * btnDeleteCancel, so swapping two of them in bind's call would still compile.
   */
  private ActivityCategoryBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout backButton,
      @NonNull TextView btnCancelVip, @NonNull TextView btnDeleteCancel,
      @NonNull TextView btnDeleteConfirm, @NonNull LinearLayout btnOpenVip,
      @NonNull LinearLayout categoryListContainer, @NonNull LinearLayout contentContainer,
      @NonNull LinearLayout deleteCard, @NonNull View deleteMask,
      @NonNull TextView deleteMessage, @NonNull FrameLayout deleteOverlay,
      @NonNull TextView deleteTitle, @NonNull LinearLayout loadingContainer,
      @NonNull NestedScrollView scrollView, @NonNull View statusBarSpacer,
      @NonNull LinearLayout vipGuideCard, @NonNull View vipGuideMask,
      @NonNull FrameLayout vipGuideOverlay) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnCancelVip = btnCancelVip;
    this.btnDeleteCancel = btnDeleteCancel;
    this.btnDeleteConfirm = btnDeleteConfirm;
    this.btnOpenVip = btnOpenVip;
    this.categoryListContainer = categoryListContainer;
    this.contentContainer = contentContainer;
    this.deleteCard = deleteCard;
    this.deleteMask = deleteMask;
    this.deleteMessage = deleteMessage;
    this.deleteOverlay = deleteOverlay;
    this.deleteTitle = deleteTitle;
    this.loadingContainer = loadingContainer;
    this.scrollView = scrollView;
    this.statusBarSpacer = statusBarSpacer;
    this.vipGuideCard = vipGuideCard;
    this.vipGuideMask = vipGuideMask;
    this.vipGuideOverlay = vipGuideOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent is still passed so the root's layout
    // parameters can be generated from it. Attaching happens by hand below, so bind gets the
    // layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_category, parent, false);
    // Calling this with attachToParent true and a null parent throws a NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCategoryBinding bind(@NonNull View rootView) {
    // Set before every lookup. When a lookup fails and control leaves the labelled block, id still
    // holds the id of the missing view.
    int id;
    // A break skips the constructor call and falls through to the error path. Checks run in field
    // order, so if both backButton and btnOpenVip are absent, only backButton is reported.
    missingId: {
      id = R.id.backButton;
      // findChildViewById searches the views below rootView, not rootView itself. Its result is
      // cast to the declared type, so a view with the right id but another class throws a
      // ClassCastException instead of the missing-view error.
      LinearLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnCancelVip;
      TextView btnCancelVip = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelVip == null) {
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

      id = R.id.btnOpenVip;
      LinearLayout btnOpenVip = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenVip == null) {
        break missingId;
      }

      id = R.id.categoryListContainer;
      LinearLayout categoryListContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoryListContainer == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.deleteCard;
      LinearLayout deleteCard = ViewBindings.findChildViewById(rootView, id);
      if (deleteCard == null) {
        break missingId;
      }

      id = R.id.deleteMask;
      View deleteMask = ViewBindings.findChildViewById(rootView, id);
      if (deleteMask == null) {
        break missingId;
      }

      id = R.id.deleteMessage;
      TextView deleteMessage = ViewBindings.findChildViewById(rootView, id);
      if (deleteMessage == null) {
        break missingId;
      }

      id = R.id.deleteOverlay;
      FrameLayout deleteOverlay = ViewBindings.findChildViewById(rootView, id);
      if (deleteOverlay == null) {
        break missingId;
      }

      id = R.id.deleteTitle;
      TextView deleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (deleteTitle == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.statusBarSpacer;
      View statusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpacer == null) {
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

      // The root is cast without a check, so the view passed to bind must be a FrameLayout. Any
      // other type throws a ClassCastException here, after all lookups have passed.
      return new ActivityCategoryBinding((FrameLayout) rootView, backButton, btnCancelVip,
          btnDeleteCancel, btnDeleteConfirm, btnOpenVip, categoryListContainer, contentContainer,
          deleteCard, deleteMask, deleteMessage, deleteOverlay, deleteTitle, loadingContainer,
          scrollView, statusBarSpacer, vipGuideCard, vipGuideMask, vipGuideOverlay);
    }
    // Turns the numeric id into its full resource name. A missing btnCancelVip gives a message
    // ending in ":id/btnCancelVip".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
