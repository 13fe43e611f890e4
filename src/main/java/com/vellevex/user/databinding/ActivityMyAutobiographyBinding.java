/*
 * Binds the activity_my_autobiography layout: 17 views beneath a FrameLayout root become public
 * final fields, filled once and never reassigned. inflate builds the tree and forwards its root to
 * bind. bind alone decides whether a binding is made, looking each id up in a fixed order and
 * passing the results to the private constructor. If any id is absent it throws instead, so
 * holders of a binding can rely on every field being non-null.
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

public final class ActivityMyAutobiographyBinding implements ViewBinding {
  /**
   * Returned from getRoot; the same object bind received, after the FrameLayout cast.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Fields take the types bind casts to, for example btnAdd and btnBack as FrameLayout; changing a
   * view's class means changing the field, constructor parameter and bind local together, or the
   * lookup cast fails.
   */
  @NonNull
  public final FrameLayout btnAdd;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnCreated;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView btnParticipated;

  @NonNull
  public final FrameLayout layoutDeleteModal;

  @NonNull
  public final LinearLayout modalCard;

  @NonNull
  public final View modalOverlay;

  @NonNull
  public final View statusBarSpacer;

  @NonNull
  public final FrameLayout subFilterContainer;

  @NonNull
  public final TextView tabAutobiography;

  @NonNull
  public final LinearLayout tabBar;

  @NonNull
  public final TextView tabDiary;

  @NonNull
  public final TextView tvDeleteContent;

  @NonNull
  public final TextView tvDeleteTitle;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Only bind calls this; parameters are assigned as given, without checks.
   */
  private ActivityMyAutobiographyBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout btnAdd, @NonNull FrameLayout btnBack, @NonNull TextView btnCancel,
      @NonNull TextView btnCreated, @NonNull TextView btnDelete, @NonNull TextView btnParticipated,
      @NonNull FrameLayout layoutDeleteModal, @NonNull LinearLayout modalCard,
      @NonNull View modalOverlay, @NonNull View statusBarSpacer,
      @NonNull FrameLayout subFilterContainer, @NonNull TextView tabAutobiography,
      @NonNull LinearLayout tabBar, @NonNull TextView tabDiary, @NonNull TextView tvDeleteContent,
      @NonNull TextView tvDeleteTitle, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnCreated = btnCreated;
    this.btnDelete = btnDelete;
    this.btnParticipated = btnParticipated;
    this.layoutDeleteModal = layoutDeleteModal;
    this.modalCard = modalCard;
    this.modalOverlay = modalOverlay;
    this.statusBarSpacer = statusBarSpacer;
    this.subFilterContainer = subFilterContainer;
    this.tabAutobiography = tabAutobiography;
    this.tabBar = tabBar;
    this.tabDiary = tabDiary;
    this.tvDeleteContent = tvDeleteContent;
    this.tvDeleteTitle = tvDeleteTitle;
    this.viewPager = viewPager;
  }

  /**
   * Overrides ViewBinding's getRoot with a FrameLayout return, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyAutobiographyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, giving a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyAutobiographyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and attaching by hand keeps root as the layout's top view, which
    // is what bind expects; passing true would return parent instead.
    View root = inflater.inflate(R.layout.activity_my_autobiography, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyAutobiographyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any null lookup breaks out to the code after the block; a full pass returns from inside it,
    // so the throw is reached only on failure.
    missingId: {
      id = R.id.btnAdd;
      // Assigning the generic result to a FrameLayout local casts it, so a view of a different
      // class under R.id.btnAdd throws ClassCastException.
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

      id = R.id.btnCreated;
      TextView btnCreated = ViewBindings.findChildViewById(rootView, id);
      if (btnCreated == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnParticipated;
      TextView btnParticipated = ViewBindings.findChildViewById(rootView, id);
      if (btnParticipated == null) {
        break missingId;
      }

      id = R.id.layoutDeleteModal;
      FrameLayout layoutDeleteModal = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeleteModal == null) {
        break missingId;
      }

      id = R.id.modalCard;
      LinearLayout modalCard = ViewBindings.findChildViewById(rootView, id);
      if (modalCard == null) {
        break missingId;
      }

      id = R.id.modalOverlay;
      View modalOverlay = ViewBindings.findChildViewById(rootView, id);
      if (modalOverlay == null) {
        break missingId;
      }

      id = R.id.statusBarSpacer;
      View statusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpacer == null) {
        break missingId;
      }

      id = R.id.subFilterContainer;
      FrameLayout subFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (subFilterContainer == null) {
        break missingId;
      }

      id = R.id.tabAutobiography;
      TextView tabAutobiography = ViewBindings.findChildViewById(rootView, id);
      if (tabAutobiography == null) {
        break missingId;
      }

      id = R.id.tabBar;
      LinearLayout tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.tabDiary;
      TextView tabDiary = ViewBindings.findChildViewById(rootView, id);
      if (tabDiary == null) {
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

      // All 17 lookups passed; what remains is the cast of rootView, which fails if the layout's
      // root is not a FrameLayout.
      return new ActivityMyAutobiographyBinding((FrameLayout) rootView, btnAdd, btnBack, btnCancel,
          btnCreated, btnDelete, btnParticipated, layoutDeleteModal, modalCard, modalOverlay,
          statusBarSpacer, subFilterContainer, tabAutobiography, tabBar, tabDiary, tvDeleteContent,
          tvDeleteTitle, viewPager);
    }
    // Example: with the first 12 ids found and R.id.tabBar absent, id still holds R.id.tabBar, so
    // the message names tabBar, and tabDiary through viewPager are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
