/*
 * Binds the item_theme_card layout, whose root LinearLayout is exposed both through getRoot and as
 * the cardTheme field, along with seven more children. inflate produces the tree and passes its
 * root to bind. bind takes the root as cardTheme and then resolves the others by ID in a fixed
 * order. It creates the binding only when all of them exist.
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

public final class ItemThemeCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, taken from the root itself rather than found by ID.
   */
  @NonNull
  public final LinearLayout cardTheme;

  @NonNull
  public final LinearLayout layoutThemeProgress;

  /**
   * Typed as plain View, so the view with this ID may be any widget type without a cast failing;
   * the same holds for progressThemeBg.
   */
  @NonNull
  public final View progressTheme;

  @NonNull
  public final View progressThemeBg;

  @NonNull
  public final TextView tvThemeDays;

  @NonNull
  public final TextView tvThemeDiaryCount;

  @NonNull
  public final TextView tvThemeStatus;

  @NonNull
  public final TextView tvThemeTime;

  @NonNull
  public final TextView tvThemeTitle;

  private ItemThemeCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cardTheme,
      @NonNull LinearLayout layoutThemeProgress, @NonNull View progressTheme,
      @NonNull View progressThemeBg, @NonNull TextView tvThemeDays,
      @NonNull TextView tvThemeDiaryCount, @NonNull TextView tvThemeStatus,
      @NonNull TextView tvThemeTime, @NonNull TextView tvThemeTitle) {
    this.rootView = rootView;
    this.cardTheme = cardTheme;
    this.layoutThemeProgress = layoutThemeProgress;
    this.progressTheme = progressTheme;
    this.progressThemeBg = progressThemeBg;
    this.tvThemeDays = tvThemeDays;
    this.tvThemeDiaryCount = tvThemeDiaryCount;
    this.tvThemeStatus = tvThemeStatus;
    this.tvThemeTime = tvThemeTime;
    this.tvThemeTitle = tvThemeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThemeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThemeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params here; when attachToParent is true it must be
    // non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.item_theme_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child makes bind throw after any add to parent has already happened.
    return bind(root);
  }

  @NonNull
  public static ItemThemeCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any ID is checked, and id is still unset at this point.
      LinearLayout cardTheme = (LinearLayout) rootView;

      // The lookups go in this order, and the first absent ID wins; with progressTheme and
      // tvThemeTitle both missing, progressTheme is reported.
      id = R.id.layoutThemeProgress;
      LinearLayout layoutThemeProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutThemeProgress == null) {
        break missingId;
      }

      id = R.id.progressTheme;
      View progressTheme = ViewBindings.findChildViewById(rootView, id);
      if (progressTheme == null) {
        break missingId;
      }

      id = R.id.progressThemeBg;
      View progressThemeBg = ViewBindings.findChildViewById(rootView, id);
      if (progressThemeBg == null) {
        break missingId;
      }

      id = R.id.tvThemeDays;
      TextView tvThemeDays = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeDays == null) {
        break missingId;
      }

      id = R.id.tvThemeDiaryCount;
      TextView tvThemeDiaryCount = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeDiaryCount == null) {
        break missingId;
      }

      id = R.id.tvThemeStatus;
      TextView tvThemeStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeStatus == null) {
        break missingId;
      }

      id = R.id.tvThemeTime;
      TextView tvThemeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeTime == null) {
        break missingId;
      }

      id = R.id.tvThemeTitle;
      TextView tvThemeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeTitle == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as cardTheme, so both fields refer to
      // one view.
      return new ItemThemeCardBinding((LinearLayout) rootView, cardTheme, layoutThemeProgress,
          progressTheme, progressThemeBg, tvThemeDays, tvThemeDiaryCount, tvThemeStatus, tvThemeTime,
          tvThemeTitle);
    }
    // getResourceName yields a package:id/entry string, so a missing tvThemeStatus gives a message
    // ending in id/tvThemeStatus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
