/*
 * Binds the activity_webview layout: inflate or bind produce an object with a FrameLayout root and
 * five typed child references, all found by id before the private constructor runs. If any of the
 * five is absent, bind throws NullPointerException naming the first missing id, in the order
 * btnBack, btnRetry, layoutError, tvErrorMsg, webContainer.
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

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * R.id.btnBack is also bound by ActivityVipManageBinding as a FrameLayout. The lookup searches
   * only this root's descendants, so here the id resolves to this layout's LinearLayout.
   */
  @NonNull
  public final LinearLayout btnBack;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final TextView tvErrorMsg;

  @NonNull
  public final FrameLayout webContainer;

  private ActivityWebviewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnBack,
      @NonNull TextView btnRetry, @NonNull LinearLayout layoutError, @NonNull TextView tvErrorMsg,
      @NonNull FrameLayout webContainer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRetry = btnRetry;
    this.layoutError = layoutError;
    this.tvErrorMsg = tvErrorMsg;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    // parent must be non-null when attachToParent is true. The root is added after inflation so
    // that bind receives the layout root and not parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named below.
    int id;
    missingId: {
      id = R.id.btnBack;
      LinearLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.layoutError;
      LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.tvErrorMsg;
      TextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      id = R.id.webContainer;
      FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only after all five lookups succeed, so a different root
      // type fails here with ClassCastException.
      return new ActivityWebviewBinding((FrameLayout) rootView, btnBack, btnRetry, layoutError,
          tvErrorMsg, webContainer);
    }
    // If only tvErrorMsg is missing, the block is left at the fourth lookup, id still holds
    // R.id.tvErrorMsg, and that resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
