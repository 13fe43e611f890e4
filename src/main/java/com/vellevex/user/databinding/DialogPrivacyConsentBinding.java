/*
 * Resolves the four text views of the dialog_privacy_consent layout into final fields of one
 * binding object whose root is a LinearLayout. inflate builds the tree without attaching it and
 * then hands it to bind, and bind can also take a tree the caller inflated. If any of the four ids
 * is absent, no binding is produced at all.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

public final class DialogPrivacyConsentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAgree;

  @NonNull
  public final TextView btnDisagree;

  @NonNull
  public final TextView tvPrivacyBody;

  @NonNull
  public final TextView tvPrivacyLink;

  /**
   * The constructor is private so every instance passes through bind, which only calls it after
   * all four views were found.
   */
  private DialogPrivacyConsentBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAgree,
      @NonNull TextView btnDisagree, @NonNull TextView tvPrivacyBody,
      @NonNull TextView tvPrivacyLink) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnDisagree = btnDisagree;
    this.tvPrivacyBody = tvPrivacyBody;
    this.tvPrivacyLink = tvPrivacyLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent only shapes the root's layout params, and
    // attaching happens on request through addView, which fails on a null parent.
    View root = inflater.inflate(R.layout.dialog_privacy_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyConsentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is btnAgree, btnDisagree, tvPrivacyBody, tvPrivacyLink. If only tvPrivacyBody
    // is missing, the two earlier lookups succeed and the exception names tvPrivacyBody.
    missingId: {
      id = R.id.btnAgree;
      TextView btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnDisagree;
      TextView btnDisagree = ViewBindings.findChildViewById(rootView, id);
      if (btnDisagree == null) {
        break missingId;
      }

      id = R.id.tvPrivacyBody;
      TextView tvPrivacyBody = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyBody == null) {
        break missingId;
      }

      id = R.id.tvPrivacyLink;
      TextView tvPrivacyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyLink == null) {
        break missingId;
      }

      return new DialogPrivacyConsentBinding((LinearLayout) rootView, btnAgree, btnDisagree,
          tvPrivacyBody, tvPrivacyLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
