/*
 * Binds the content_generic layout: a ScrollView root wrapping one LinearLayout that is found by
 * id as contentRoot. inflate delegates to bind, which throws NullPointerException naming
 * contentRoot's id if that view is not among the root's descendants.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

public final class ContentGenericBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * contentRoot must be a descendant of the root. The lookup in bind never matches the ScrollView
   * itself, even if it carried this id.
   */
  @NonNull
  public final LinearLayout contentRoot;

  private ContentGenericBinding(@NonNull ScrollView rootView, @NonNull LinearLayout contentRoot) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentGenericBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentGenericBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named below.
    int id;
    missingId: {
      id = R.id.contentRoot;
      LinearLayout contentRoot = ViewBindings.findChildViewById(rootView, id);
      if (contentRoot == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after contentRoot is found, so a wrong root type
      // surfaces as ClassCastException here.
      return new ContentGenericBinding((ScrollView) rootView, contentRoot);
    }
    // With a single lookup, a throw here always names R.id.contentRoot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
