/*
 * Binds the activity_diary_edit layout to typed references to 14 of its descendants. inflate
 * builds the tree from that layout resource and hands its root to bind, which looks each id up in
 * a fixed order and stops at the first one that finds nothing, throwing an exception that names
 * that id. The views found are passed, with the root cast to LinearLayout, to the private
 * constructor, so an instance exists only when every view is present and has the expected type.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;
import com.sd.lib.switchbutton.FSwitchButton;

public final class ActivityDiaryEditBinding implements ViewBinding {
  /**
   * Private, and returned by getRoot already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field refers to the descendant that bind found under the id of the same name, and
   * none is null once an instance exists.
   */
  @NonNull
  public final View dividerPublicSwitch;

  @NonNull
  public final EditText etDiaryTitle;

  @NonNull
  public final EditText etMood;

  @NonNull
  public final EditText etWeather;

  @NonNull
  public final LinearLayout layoutDateTime;

  @NonNull
  public final LinearLayout layoutMood;

  @NonNull
  public final LinearLayout layoutPublicSwitch;

  @NonNull
  public final LinearLayout layoutWeather;

  /**
   * The view under this id must be an FSwitchButton or a subclass, or the cast on assignment in
   * bind throws a ClassCastException.
   */
  @NonNull
  public final FSwitchButton switchPublic;

  @NonNull
  public final FrameLayout toolbarContainer;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvMoodArrow;

  @NonNull
  public final TextView tvWeatherArrow;

  @NonNull
  public final WebView webEditor;

  /**
   * Only bind calls this constructor, and it stores its arguments without checks; bind's null
   * tests are what keep the fields non-null.
   */
  private ActivityDiaryEditBinding(@NonNull LinearLayout rootView,
      @NonNull View dividerPublicSwitch, @NonNull EditText etDiaryTitle, @NonNull EditText etMood,
      @NonNull EditText etWeather, @NonNull LinearLayout layoutDateTime,
      @NonNull LinearLayout layoutMood, @NonNull LinearLayout layoutPublicSwitch,
      @NonNull LinearLayout layoutWeather, @NonNull FSwitchButton switchPublic,
      @NonNull FrameLayout toolbarContainer, @NonNull TextView tvDateTime,
      @NonNull TextView tvMoodArrow, @NonNull TextView tvWeatherArrow, @NonNull WebView webEditor) {
    this.rootView = rootView;
    this.dividerPublicSwitch = dividerPublicSwitch;
    this.etDiaryTitle = etDiaryTitle;
    this.etMood = etMood;
    this.etWeather = etWeather;
    this.layoutDateTime = layoutDateTime;
    this.layoutMood = layoutMood;
    this.layoutPublicSwitch = layoutPublicSwitch;
    this.layoutWeather = layoutWeather;
    this.switchPublic = switchPublic;
    this.toolbarContainer = toolbarContainer;
    this.tvDateTime = tvDateTime;
    this.tvMoodArrow = tvMoodArrow;
    this.tvWeatherArrow = tvWeatherArrow;
    this.webEditor = webEditor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiaryEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout's root gets no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiaryEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the inflater returns the layout's own root for bind.
    // A given parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_diary_edit, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiaryEditBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one early exit, and id, declared before it, keeps the last attempted
    // lookup.
    missingId: {
      // Setting id before each lookup lets a break report the exact view that was missing.
      id = R.id.dividerPublicSwitch;
      View dividerPublicSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dividerPublicSwitch == null) {
        break missingId;
      }

      id = R.id.etDiaryTitle;
      EditText etDiaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (etDiaryTitle == null) {
        break missingId;
      }

      id = R.id.etMood;
      EditText etMood = ViewBindings.findChildViewById(rootView, id);
      if (etMood == null) {
        break missingId;
      }

      id = R.id.etWeather;
      EditText etWeather = ViewBindings.findChildViewById(rootView, id);
      if (etWeather == null) {
        break missingId;
      }

      id = R.id.layoutDateTime;
      LinearLayout layoutDateTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutDateTime == null) {
        break missingId;
      }

      id = R.id.layoutMood;
      LinearLayout layoutMood = ViewBindings.findChildViewById(rootView, id);
      if (layoutMood == null) {
        break missingId;
      }

      id = R.id.layoutPublicSwitch;
      LinearLayout layoutPublicSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutPublicSwitch == null) {
        break missingId;
      }

      id = R.id.layoutWeather;
      LinearLayout layoutWeather = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeather == null) {
        break missingId;
      }

      id = R.id.switchPublic;
      FSwitchButton switchPublic = ViewBindings.findChildViewById(rootView, id);
      if (switchPublic == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      FrameLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.tvDateTime;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.tvMoodArrow;
      TextView tvMoodArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvMoodArrow == null) {
        break missingId;
      }

      id = R.id.tvWeatherArrow;
      TextView tvWeatherArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherArrow == null) {
        break missingId;
      }

      id = R.id.webEditor;
      WebView webEditor = ViewBindings.findChildViewById(rootView, id);
      if (webEditor == null) {
        break missingId;
      }

      // Reached only when all 14 lookups succeed; a root that is not a LinearLayout fails here
      // with a ClassCastException.
      return new ActivityDiaryEditBinding((LinearLayout) rootView, dividerPublicSwitch,
          etDiaryTitle, etMood, etWeather, layoutDateTime, layoutMood, layoutPublicSwitch,
          layoutWeather, switchPublic, toolbarContainer, tvDateTime, tvMoodArrow, tvWeatherArrow,
          webEditor);
    }
    // Reached only by a break. For example, if webEditor is the only view not found, id still
    // holds R.id.webEditor, and the message ends with its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
