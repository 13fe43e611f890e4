/*
 * Binds the dialog_sign_guardian layout, whose FrameLayout root is itself exposed as
 * guardianOverlay, together with a plain View mask, a LinearLayout card and four text views found
 * by id. inflate creates the tree unattached and hands it to bind. bind finds six children and
 * returns a binding only if all of them exist. getRoot and guardianOverlay return the same object.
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

import com.vellevex.user.R;

public final class DialogSignGuardianBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnGuardianCancel;

  @NonNull
  public final TextView btnGuardianConfirm;

  @NonNull
  public final LinearLayout guardianCard;

  /**
   * Typed as a plain View, so a view of any class under this id passes the lookup.
   */
  @NonNull
  public final View guardianMask;

  @NonNull
  public final TextView guardianMessage;

  /**
   * This is not a child view: the field holds the root view, the same object that getRoot returns.
   */
  @NonNull
  public final FrameLayout guardianOverlay;

  @NonNull
  public final TextView guardianTitle;

  private DialogSignGuardianBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnGuardianCancel, @NonNull TextView btnGuardianConfirm,
      @NonNull LinearLayout guardianCard, @NonNull View guardianMask,
      @NonNull TextView guardianMessage, @NonNull FrameLayout guardianOverlay,
      @NonNull TextView guardianTitle) {
    this.rootView = rootView;
    this.btnGuardianCancel = btnGuardianCancel;
    this.btnGuardianConfirm = btnGuardianConfirm;
    this.guardianCard = guardianCard;
    this.guardianMask = guardianMask;
    this.guardianMessage = guardianMessage;
    this.guardianOverlay = guardianOverlay;
    this.guardianTitle = guardianTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSignGuardianBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSignGuardianBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView attaches the root only on request, and it fails
    // if the parent is null.
    View root = inflater.inflate(R.layout.dialog_sign_guardian, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSignGuardianBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks each lookup in turn. guardianOverlay is not part of that sequence, so it can never
    // be the id named by the exception.
    missingId: {
      id = R.id.btnGuardianCancel;
      TextView btnGuardianCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardianCancel == null) {
        break missingId;
      }

      id = R.id.btnGuardianConfirm;
      TextView btnGuardianConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardianConfirm == null) {
        break missingId;
      }

      id = R.id.guardianCard;
      LinearLayout guardianCard = ViewBindings.findChildViewById(rootView, id);
      if (guardianCard == null) {
        break missingId;
      }

      id = R.id.guardianMask;
      View guardianMask = ViewBindings.findChildViewById(rootView, id);
      if (guardianMask == null) {
        break missingId;
      }

      id = R.id.guardianMessage;
      TextView guardianMessage = ViewBindings.findChildViewById(rootView, id);
      if (guardianMessage == null) {
        break missingId;
      }

      // The overlay is the root itself, so it is taken by a cast rather than a lookup. A root that
      // is not a FrameLayout throws ClassCastException here, before guardianTitle is checked.
      FrameLayout guardianOverlay = (FrameLayout) rootView;

      id = R.id.guardianTitle;
      TextView guardianTitle = ViewBindings.findChildViewById(rootView, id);
      if (guardianTitle == null) {
        break missingId;
      }

      // The same rootView object is passed twice, once as the private root and once as
      // guardianOverlay.
      return new DialogSignGuardianBinding((FrameLayout) rootView, btnGuardianCancel,
          btnGuardianConfirm, guardianCard, guardianMask, guardianMessage, guardianOverlay,
          guardianTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
