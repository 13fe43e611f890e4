/*
 * Gives typed, final references to the views of the autobiography screen so callers don't have to
 * look each one up. Both inflate overloads build the tree from R.layout.activity_autobiography and
 * pass its root to bind. bind finds each required view by id, wraps the cover section in its own
 * nested binding, and either returns a complete instance or throws with the name of the first
 * absent id. The fields never change after construction, and getRoot hands back the top-level
 * FrameLayout that callers display.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vellevex.user.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class ActivityAutobiographyBinding implements ViewBinding {
  /**
   * The top of the inflated tree. bind casts whatever view it receives to FrameLayout, so a layout
   * with a different root type fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * This is a binding object rather than a raw view, so the cover's inner views are reached
   * through its own fields.
   */
  @NonNull
  public final LayoutAutobiographyCoverBinding coverContainer;

  @NonNull
  public final LinearLayout deleteCard;

  @NonNull
  public final FrameLayout deleteOverlay;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvDeleteContent;

  @NonNull
  public final TextView tvDeleteTitle;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The constructor is private, so instances come only from bind, which passes a value for every
   * field only after all lookups have succeeded.
   */
  private ActivityAutobiographyBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView btnBack, @NonNull TextView btnCancel,
      @NonNull TextView btnDelete, @NonNull TextView btnEdit,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LayoutAutobiographyCoverBinding coverContainer, @NonNull LinearLayout deleteCard,
      @NonNull FrameLayout deleteOverlay, @NonNull TabLayout tabLayout,
      @NonNull TextView tvDeleteContent, @NonNull TextView tvDeleteTitle,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.coordinatorLayout = coordinatorLayout;
    this.coverContainer = coverContainer;
    this.deleteCard = deleteCard;
    this.deleteOverlay = deleteOverlay;
    this.tabLayout = tabLayout;
    this.tvDeleteContent = tvDeleteContent;
    this.tvDeleteTitle = tvDeleteTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutobiographyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to derive layout params from, so the root's
    // layout attributes are not turned into params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutobiographyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create layout params for the root from it.
    // Attaching stays false here and is done by hand below, so the variable holds the inflated
    // root itself rather than the parent, and that root is what bind receives.
    View root = inflater.inflate(R.layout.activity_autobiography, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutobiographyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      // The lookup's generic return is cast to the declared type on assignment, so a view of
      // another class under this id throws ClassCastException rather than breaking out.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.btnEdit;
      TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.coverContainer;
      View coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }
      // Only the included layout's own root is checked here; the nested bind resolves the views
      // inside it.
      LayoutAutobiographyCoverBinding binding_coverContainer = LayoutAutobiographyCoverBinding.bind(coverContainer);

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

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvDeleteContent;
      TextView tvDeleteContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteContent == null) {
        break missingId;
      }

      id = R.id.tvDeleteTitle;
      TextView tvDeleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // This is reached only when all thirteen lookups returned a view.
      return new ActivityAutobiographyBinding((FrameLayout) rootView, appBarLayout, btnBack,
          btnCancel, btnDelete, btnEdit, coordinatorLayout, binding_coverContainer, deleteCard,
          deleteOverlay, tabLayout, tvDeleteContent, tvDeleteTitle, viewPager);
    }
    // getResourceName turns the integer into a readable name such as com.vellevex.user:id/btnBack,
    // so the message names the view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
