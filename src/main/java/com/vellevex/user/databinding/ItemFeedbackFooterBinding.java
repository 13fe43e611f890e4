/*
 * Binds the item_feedback_footer layout and exposes a LinearLayout container and a TextView found
 * under its LinearLayout root. Both inflate overloads hand the inflated root to bind. bind checks
 * layoutFooterLoading first and tvFooterNoMore second, so when both are absent the error names
 * layoutFooterLoading.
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

public final class ItemFeedbackFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutFooterLoading;

  @NonNull
  public final TextView tvFooterNoMore;

  private ItemFeedbackFooterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutFooterLoading, @NonNull TextView tvFooterNoMore) {
    this.rootView = rootView;
    this.layoutFooterLoading = layoutFooterLoading;
    this.tvFooterNoMore = tvFooterNoMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedbackFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedbackFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so the parent is used only for layout params and
    // bind gets the layout's own root.
    View root = inflater.inflate(R.layout.item_feedback_footer, parent, false);
    // parent is dereferenced when this is true, so a null parent with attachToParent set throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackFooterBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.layoutFooterLoading;
      LinearLayout layoutFooterLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutFooterLoading == null) {
        break missingId;
      }

      id = R.id.tvFooterNoMore;
      TextView tvFooterNoMore = ViewBindings.findChildViewById(rootView, id);
      if (tvFooterNoMore == null) {
        break missingId;
      }

      // Both lookups have succeeded by this point, so neither field of the result is null; the
      // root cast is the last step here that can fail.
      return new ItemFeedbackFooterBinding((LinearLayout) rootView, layoutFooterLoading,
          tvFooterNoMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
