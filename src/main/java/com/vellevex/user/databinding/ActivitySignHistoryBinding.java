/*
 * Gives typed access to the views of the sign history layout, whose root is a FrameLayout. Both
 * inflate overloads funnel into bind, which resolves seven required children by id in a fixed
 * order and throws on the first absent one. The result only holds final references to existing
 * views and changes no view state, so all behavior is left to the caller.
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

public final class ActivitySignHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final LinearLayout loginPromptContainer;

  @NonNull
  public final PullRefreshLayout pullRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvLoginPrompt;

  /**
   * Called only from bind after each lookup succeeded, so every field is non-null for the life of
   * the object.
   */
  private ActivitySignHistoryBinding(@NonNull FrameLayout rootView, @NonNull TextView btnBack,
      @NonNull LinearLayout emptyContainer, @NonNull LinearLayout loadingContainer,
      @NonNull LinearLayout loginPromptContainer, @NonNull PullRefreshLayout pullRefresh,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvLoginPrompt) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.emptyContainer = emptyContainer;
    this.loadingContainer = loadingContainer;
    this.loginPromptContainer = loginPromptContainer;
    this.pullRefresh = pullRefresh;
    this.recyclerView = recyclerView;
    this.tvLoginPrompt = tvLoginPrompt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches on its own; a given parent only supplies layout params. The root
   * is added afterward when attachToParent is true, and in that case parent must not be null.
   */
  @NonNull
  public static ActivitySignHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sign_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a FrameLayout holding all seven ids, or the final cast throws
   * ClassCastException. A view of the wrong class under an id fails at its typed assignment.
   */
  @NonNull
  public static ActivitySignHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported below.
    int id;
    // The order of lookups decides which id is reported. With both emptyContainer and recyclerView
    // absent, the block exits at emptyContainer and only that name appears in the message.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.emptyContainer;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loginPromptContainer;
      LinearLayout loginPromptContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginPromptContainer == null) {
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

      id = R.id.tvLoginPrompt;
      TextView tvLoginPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginPrompt == null) {
        break missingId;
      }

      return new ActivitySignHistoryBinding((FrameLayout) rootView, btnBack, emptyContainer,
          loadingContainer, loginPromptContainer, pullRefresh, recyclerView, tvLoginPrompt);
    }
    // id still holds the failed lookup's value here, and getResourceName renders it as a
    // package:id/name string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
