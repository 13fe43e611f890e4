/*
 * Wraps the activity_buddy layout so callers reach each required child view through a typed final
 * field instead of repeated lookups. A caller either inflates the layout with inflate, which
 * passes the new tree to bind, or hands an existing tree straight to bind. bind resolves all
 * sixteen child ids in a fixed order and calls the private constructor only after every lookup
 * succeeds, so a binding either holds every view or is never created. The fields are final, so a
 * binding stays tied to the tree it was bound to; inflating again yields a new tree and a new
 * binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;
import com.vellevex.user.common.widget.PullRefreshLayout;

public final class ActivityBuddyBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; typed as FrameLayout because bind casts the
   * root to that class before constructing.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout btnAdd;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final FrameLayout layoutDeleteModal;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutLoadMore;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final LinearLayout layoutLoginPrompt;

  @NonNull
  public final LinearLayout modalCard;

  @NonNull
  public final View modalOverlay;

  @NonNull
  public final PullRefreshLayout pullRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvDeleteMessage;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvLoginHint;

  /**
   * Reached only from bind after every lookup returned non-null, so no field can be null. Several
   * parameters share a type (FrameLayout, LinearLayout, TextView), so swapping two arguments in
   * the call from bind would still compile but wire the wrong views to the fields.
   */
  private ActivityBuddyBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnAdd,
      @NonNull FrameLayout btnBack, @NonNull TextView btnCancel, @NonNull TextView btnDelete,
      @NonNull FrameLayout layoutDeleteModal, @NonNull LinearLayout layoutEmpty,
      @NonNull LinearLayout layoutLoadMore, @NonNull LinearLayout layoutLoading,
      @NonNull LinearLayout layoutLoginPrompt, @NonNull LinearLayout modalCard,
      @NonNull View modalOverlay, @NonNull PullRefreshLayout pullRefresh,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvDeleteMessage,
      @NonNull TextView tvEmptyHint, @NonNull TextView tvLoginHint) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.layoutDeleteModal = layoutDeleteModal;
    this.layoutEmpty = layoutEmpty;
    this.layoutLoadMore = layoutLoadMore;
    this.layoutLoading = layoutLoading;
    this.layoutLoginPrompt = layoutLoginPrompt;
    this.modalCard = modalCard;
    this.modalOverlay = modalOverlay;
    this.pullRefresh = pullRefresh;
    this.recyclerView = recyclerView;
    this.tvDeleteMessage = tvDeleteMessage;
    this.tvEmptyHint = tvEmptyHint;
    this.tvLoginHint = tvLoginHint;
  }

  /**
   * Returns the same FrameLayout that was passed to bind; this is the view to give to
   * setContentView or to add to a container.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root's XML layout parameters are not resolved
   * against any container.
   */
  @NonNull
  public static ActivityBuddyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuddyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters can be built; attach is false here
    // so that the addView below adds the root exactly once. With attachToParent true and parent
    // null, that addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_buddy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each findChildViewById call searches below rootView for one id, in the order the fields are
   * declared; the first null result breaks out of the labeled block with id still holding the id
   * that failed. For example, if only layoutEmpty is absent, the first five lookups succeed, id is
   * R.id.layoutEmpty at the break, and the exception names that entry.
   */
  @NonNull
  public static ActivityBuddyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from this block skips the return and falls through to the throw, keeping id as the
    // last id tried.
    missingId: {
      id = R.id.btnAdd;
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

      id = R.id.btnDelete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.layoutDeleteModal;
      FrameLayout layoutDeleteModal = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeleteModal == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layoutLoadMore;
      LinearLayout layoutLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadMore == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.layoutLoginPrompt;
      LinearLayout layoutLoginPrompt = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginPrompt == null) {
        break missingId;
      }

      id = R.id.modalCard;
      LinearLayout modalCard = ViewBindings.findChildViewById(rootView, id);
      if (modalCard == null) {
        break missingId;
      }

      id = R.id.modalOverlay;
      // Declared as plain View, so a view of any class carrying this id passes; for the typed
      // lookups, a view of the wrong class fails with ClassCastException at the assignment, not
      // with the missing-id message.
      View modalOverlay = ViewBindings.findChildViewById(rootView, id);
      if (modalOverlay == null) {
        break missingId;
      }

      id = R.id.pullRefresh;
      PullRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvDeleteMessage;
      TextView tvDeleteMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteMessage == null) {
        break missingId;
      }

      id = R.id.tvEmptyHint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      id = R.id.tvLoginHint;
      TextView tvLoginHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginHint == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; a root of another class throws
      // ClassCastException here even though every child was found.
      return new ActivityBuddyBinding((FrameLayout) rootView, btnAdd, btnBack, btnCancel, btnDelete,
          layoutDeleteModal, layoutEmpty, layoutLoadMore, layoutLoading, layoutLoginPrompt,
          modalCard, modalOverlay, pullRefresh, recyclerView, tvDeleteMessage, tvEmptyHint,
          tvLoginHint);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
