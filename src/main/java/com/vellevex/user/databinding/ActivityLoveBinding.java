/*
 * Binds the activity_love layout. inflate parses it, bind resolves sixteen required ids beneath
 * the root into final fields, and getRoot returns the root FrameLayout. One field,
 * headerContainer, holds a nested LayoutLoveHeaderBinding built from the view with that id rather
 * than a view, so callers reach the header through that nested object. The first missing id stops
 * the search and is reported by name in a NullPointerException.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;
import com.vellevex.user.common.widget.PullRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * ActivityLoveBinding — activity_love 视图绑定类
 *
 * 对应 activity_love.xml 中带 id 的控件，
 * 提供类型安全的视图访问，避免手写 findViewById。
 */
public final class ActivityLoveBinding implements ViewBinding {
  /**
   * Private; reachable only through getRoot and always the same object bind received.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final LinearLayout bindCard;

  @NonNull
  public final View bindMask;

  @NonNull
  public final FrameLayout bindOverlay;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnBindCancel;

  @NonNull
  public final TextView btnBindConfirm;

  @NonNull
  public final TextView btnCreate;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final EditText etBindInput;

  /**
   * Holds the nested binding, not the container view; this class keeps no separate field for the
   * raw view.
   */
  @NonNull
  public final LayoutLoveHeaderBinding headerContainer;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PullRefreshLayout refreshLayout;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Private so that bind, which null-checks every argument first, is the only way to create an
   * instance.
   */
  private ActivityLoveBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LinearLayout bindCard, @NonNull View bindMask,
      @NonNull FrameLayout bindOverlay, @NonNull TextView btnBack,
      @NonNull TextView btnBindCancel, @NonNull TextView btnBindConfirm,
      @NonNull TextView btnCreate, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LinearLayout emptyView, @NonNull EditText etBindInput,
      @NonNull LayoutLoveHeaderBinding headerContainer, @NonNull ProgressBar loadingView,
      @NonNull RecyclerView recyclerView, @NonNull PullRefreshLayout refreshLayout,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bindCard = bindCard;
    this.bindMask = bindMask;
    this.bindOverlay = bindOverlay;
    this.btnBack = btnBack;
    this.btnBindCancel = btnBindCancel;
    this.btnBindConfirm = btnBindConfirm;
    this.btnCreate = btnCreate;
    this.coordinatorLayout = coordinatorLayout;
    this.emptyView = emptyView;
    this.etBindInput = etBindInput;
    this.headerContainer = headerContainer;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tabLayout = tabLayout;
  }

  /**
   * Each field, including the nested header binding's source view, was found beneath this root.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoveBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the XML root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, even when attaching is requested, so the returned view is the
    // layout root that bind expects, not the parent.
    View root = inflater.inflate(R.layout.activity_love, parent, false);
    // parent is dereferenced when attachToParent is true, so a null parent then throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout for the final cast; that ClassCastException can only occur
   * after every lookup has passed.
   */
  @NonNull
  public static ActivityLoveBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // A failed lookup breaks out with id holding the id just tried, skipping construction and
    // reaching the throw below. Lookups run in constructor order, so if both btnBack and tabLayout
    // are missing, only btnBack is named.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bindCard;
      LinearLayout bindCard = ViewBindings.findChildViewById(rootView, id);
      if (bindCard == null) {
        break missingId;
      }

      id = R.id.bindMask;
      View bindMask = ViewBindings.findChildViewById(rootView, id);
      if (bindMask == null) {
        break missingId;
      }

      id = R.id.bindOverlay;
      FrameLayout bindOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bindOverlay == null) {
        break missingId;
      }

      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBindCancel;
      TextView btnBindCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnBindCancel == null) {
        break missingId;
      }

      id = R.id.btnBindConfirm;
      TextView btnBindConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnBindConfirm == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      TextView btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.etBindInput;
      EditText etBindInput = ViewBindings.findChildViewById(rootView, id);
      if (etBindInput == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      // Looked up as a plain View because its only use is as input to the nested binding below.
      View headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }
      // The nested bind runs before loadingView, recyclerView, refreshLayout and tabLayout are
      // checked. Nothing here catches its exceptions, so a failure inside it leaves this method
      // directly and this method's own missing-id message is not produced.
      LayoutLoveHeaderBinding binding_headerContainer = LayoutLoveHeaderBinding.bind(headerContainer);

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      PullRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // binding_headerContainer, not the raw header view, goes into the headerContainer slot.
      return new ActivityLoveBinding((FrameLayout) rootView, appBarLayout, bindCard, bindMask,
          bindOverlay, btnBack, btnBindCancel, btnBindConfirm, btnCreate, coordinatorLayout,
          emptyView, etBindInput, binding_headerContainer, loadingView, recyclerView, refreshLayout,
          tabLayout);
    }
    // getResourceName yields the package:id/entry form, so the message names the view instead of
    // showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked exception, signalling a layout that lacks an id this class requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
