/*
 * Holds typed references to the seventeen required views of the activity_settings layout, found
 * under a FrameLayout root. inflate builds the layout and calls bind. bind checks each ID in
 * alphabetical order and builds the binding only when all are present; otherwise it throws a
 * NullPointerException naming the first absent ID. Callers read the views through the public final
 * fields and the root through getRoot.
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

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnBack;

  /**
   * A LinearLayout, unlike the TextView btnBack, so text methods are not available on it without a
   * cast.
   */
  @NonNull
  public final LinearLayout btnLogout;

  @NonNull
  public final TextView btnLogoutCancel;

  @NonNull
  public final TextView btnLogoutConfirm;

  @NonNull
  public final TextView btnUpdateCancel;

  @NonNull
  public final TextView btnUpdateConfirm;

  @NonNull
  public final LinearLayout cardSettings;

  @NonNull
  public final LinearLayout logoutCard;

  /**
   * logoutMask, updateDivider, updateMask and viewStatusBar are all held as plain View, so only
   * View methods apply to them without a cast.
   */
  @NonNull
  public final View logoutMask;

  /**
   * Typed FrameLayout, as is updateOverlay, so children can be added to it directly.
   */
  @NonNull
  public final FrameLayout logoutOverlay;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvUpdateNotes;

  @NonNull
  public final LinearLayout updateCard;

  @NonNull
  public final View updateDivider;

  @NonNull
  public final View updateMask;

  @NonNull
  public final FrameLayout updateOverlay;

  @NonNull
  public final View viewStatusBar;

  /**
   * Eighteen parameters in the order bind passes them: the root, then the seventeen views
   * alphabetically; many share TextView or View, so a swapped argument would still compile.
   */
  private ActivitySettingsBinding(@NonNull FrameLayout rootView, @NonNull TextView btnBack,
      @NonNull LinearLayout btnLogout, @NonNull TextView btnLogoutCancel,
      @NonNull TextView btnLogoutConfirm, @NonNull TextView btnUpdateCancel,
      @NonNull TextView btnUpdateConfirm, @NonNull LinearLayout cardSettings,
      @NonNull LinearLayout logoutCard, @NonNull View logoutMask,
      @NonNull FrameLayout logoutOverlay, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvUpdateNotes, @NonNull LinearLayout updateCard,
      @NonNull View updateDivider, @NonNull View updateMask,
      @NonNull FrameLayout updateOverlay, @NonNull View viewStatusBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnLogout = btnLogout;
    this.btnLogoutCancel = btnLogoutCancel;
    this.btnLogoutConfirm = btnLogoutConfirm;
    this.btnUpdateCancel = btnUpdateCancel;
    this.btnUpdateConfirm = btnUpdateConfirm;
    this.cardSettings = cardSettings;
    this.logoutCard = logoutCard;
    this.logoutMask = logoutMask;
    this.logoutOverlay = logoutOverlay;
    this.scrollView = scrollView;
    this.tvUpdateNotes = tvUpdateNotes;
    this.updateCard = updateCard;
    this.updateDivider = updateDivider;
    this.updateMask = updateMask;
    this.updateOverlay = updateOverlay;
    this.viewStatusBar = viewStatusBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same view that was given to bind, already cast to FrameLayout.
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned root is this layout's own root even when parent is
    // given; parent then only supplies layout params.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, and then parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out with id holding that ID; if logoutMask and updateCard were both
    // missing, logoutMask is checked first, so it alone is named.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      LinearLayout btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnLogoutCancel;
      TextView btnLogoutCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnLogoutCancel == null) {
        break missingId;
      }

      id = R.id.btnLogoutConfirm;
      TextView btnLogoutConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnLogoutConfirm == null) {
        break missingId;
      }

      id = R.id.btnUpdateCancel;
      TextView btnUpdateCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateCancel == null) {
        break missingId;
      }

      id = R.id.btnUpdateConfirm;
      TextView btnUpdateConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateConfirm == null) {
        break missingId;
      }

      id = R.id.cardSettings;
      LinearLayout cardSettings = ViewBindings.findChildViewById(rootView, id);
      if (cardSettings == null) {
        break missingId;
      }

      id = R.id.logoutCard;
      LinearLayout logoutCard = ViewBindings.findChildViewById(rootView, id);
      if (logoutCard == null) {
        break missingId;
      }

      id = R.id.logoutMask;
      View logoutMask = ViewBindings.findChildViewById(rootView, id);
      if (logoutMask == null) {
        break missingId;
      }

      id = R.id.logoutOverlay;
      FrameLayout logoutOverlay = ViewBindings.findChildViewById(rootView, id);
      if (logoutOverlay == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // scrollView must be a NestedScrollView; a view of another class here causes a
      // ClassCastException at this assignment rather than a break.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvUpdateNotes;
      TextView tvUpdateNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateNotes == null) {
        break missingId;
      }

      id = R.id.updateCard;
      LinearLayout updateCard = ViewBindings.findChildViewById(rootView, id);
      if (updateCard == null) {
        break missingId;
      }

      id = R.id.updateDivider;
      View updateDivider = ViewBindings.findChildViewById(rootView, id);
      if (updateDivider == null) {
        break missingId;
      }

      id = R.id.updateMask;
      View updateMask = ViewBindings.findChildViewById(rootView, id);
      if (updateMask == null) {
        break missingId;
      }

      id = R.id.updateOverlay;
      FrameLayout updateOverlay = ViewBindings.findChildViewById(rootView, id);
      if (updateOverlay == null) {
        break missingId;
      }

      id = R.id.viewStatusBar;
      View viewStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBar == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the root is cast to FrameLayout only at
      // this point.
      return new ActivitySettingsBinding((FrameLayout) rootView, btnBack, btnLogout,
          btnLogoutCancel, btnLogoutConfirm, btnUpdateCancel, btnUpdateConfirm, cardSettings,
          logoutCard, logoutMask, logoutOverlay, scrollView, tvUpdateNotes, updateCard, updateDivider,
          updateMask, updateOverlay, viewStatusBar);
    }
    // getResourceName turns the failing numeric ID into its full resource name, so the message
    // gives a name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
