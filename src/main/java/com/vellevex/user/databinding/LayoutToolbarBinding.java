/*
 * A view binding for layout_toolbar that holds typed references to eight child views under a
 * LinearLayout root. Both inflate variants build the view tree, optionally attach it, and pass it
 * to bind. bind looks up each required child by id in a fixed order and either returns a fully
 * populated binding or throws naming the first missing view.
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

public final class LayoutToolbarBinding implements ViewBinding {
  /**
   * The inflated layout root, exposed through getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAutobiography;

  @NonNull
  public final TextView btnToolbarRedo;

  @NonNull
  public final TextView btnToolbarUndo;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final FrameLayout toolbar;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private LayoutToolbarBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAutobiography,
      @NonNull TextView btnToolbarRedo, @NonNull TextView btnToolbarUndo,
      @NonNull FrameLayout contentContainer, @NonNull ImageView ivBack,
      @NonNull FrameLayout toolbar, @NonNull TextView tvAction, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAutobiography = btnAutobiography;
    this.btnToolbarRedo = btnToolbarRedo;
    this.btnToolbarUndo = btnToolbarUndo;
    this.contentContainer = contentContainer;
    this.ivBack = ivBack;
    this.toolbar = toolbar;
    this.tvAction = tvAction;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent and no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view explicitly below; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attachment, so a lookup failure throws even though the view is already
    // in the parent.
    return bind(root);
  }

  @NonNull
  public static LayoutToolbarBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // The label lets any null lookup jump straight past the success return to the error path, with
    // id still set to the view that failed.
    missingId: {
      id = R.id.btnAutobiography;
      TextView btnAutobiography = ViewBindings.findChildViewById(rootView, id);
      if (btnAutobiography == null) {
        break missingId;
      }

      id = R.id.btnToolbarRedo;
      TextView btnToolbarRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnToolbarRedo == null) {
        break missingId;
      }

      id = R.id.btnToolbarUndo;
      TextView btnToolbarUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnToolbarUndo == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.toolbar;
      FrameLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a different root type would throw
      // ClassCastException.
      return new LayoutToolbarBinding((LinearLayout) rootView, btnAutobiography, btnToolbarRedo,
          btnToolbarUndo, contentContainer, ivBack, toolbar, tvAction, tvTitle);
    }
    // Converts the numeric id into a readable name in package:type/entry form, such as
    // com.vellevex.user:id/tvTitle when tvTitle is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
