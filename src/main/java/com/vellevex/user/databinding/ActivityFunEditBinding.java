/*
 * Wraps one inflated screen layout so its child views can be read as typed final fields instead of
 * repeated lookups. A caller gets an instance from one of the two inflate methods or from bind.
 * The inflate methods build the view tree from R.layout.activity_fun_edit and hand its top view to
 * bind. bind searches that tree for each expected child by id, in a fixed order, and calls the
 * private constructor only when every lookup succeeds. If any child is absent, no object is
 * created and a NullPointerException names the first missing id.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

/**
 * Every field is final and set once in the constructor, so a binding always reflects the tree that
 * bind was given; re-inflating the layout needs a new binding.
 */
public final class ActivityFunEditBinding implements ViewBinding {
  /**
   * The top view passed to bind, kept private and exposed through getRoot; bind casts it to
   * LinearLayout, so the layout's top element must be a LinearLayout or binding fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnChallengeDaysMode;

  @NonNull
  public final TextView btnChallengeStickMode;

  /**
   * Declared as plain View, so bind accepts whatever view class carries this id without a narrower
   * type check.
   */
  @NonNull
  public final View dividerMoodWeather;

  @NonNull
  public final View dividerSettings;

  /**
   * The typed fields are assigned from a generic lookup, so if the layout puts a different view
   * class under an id, bind fails with a ClassCastException at that assignment rather than at a
   * later use.
   */
  @NonNull
  public final EditText etChallengeMood;

  @NonNull
  public final EditText etChallengeTargetDays;

  @NonNull
  public final EditText etChallengeThemeName;

  @NonNull
  public final EditText etChallengeWeather;

  @NonNull
  public final EditText etDiaryTitle;

  @NonNull
  public final EditText etMood;

  @NonNull
  public final EditText etWeather;

  @NonNull
  public final LinearLayout layoutChallengeMood;

  @NonNull
  public final LinearLayout layoutChallengeNewTopic;

  @NonNull
  public final LinearLayout layoutChallengeSettings;

  @NonNull
  public final LinearLayout layoutChallengeTopic;

  @NonNull
  public final LinearLayout layoutChallengeVisibility;

  @NonNull
  public final LinearLayout layoutChallengeVisibilityRow;

  @NonNull
  public final LinearLayout layoutChallengeWeather;

  @NonNull
  public final LinearLayout layoutEmotionSettings;

  @NonNull
  public final LinearLayout layoutEmotionVisibility;

  @NonNull
  public final LinearLayout layoutLoveMoodChain;

  @NonNull
  public final LinearLayout layoutLoveSettings;

  @NonNull
  public final LinearLayout layoutLoveVisibility;

  @NonNull
  public final LinearLayout layoutMood;

  @NonNull
  public final LinearLayout layoutMoodWeather;

  @NonNull
  public final LinearLayout layoutTargetDays;

  @NonNull
  public final LinearLayout layoutWeather;

  /**
   * SwitchCompat is the AndroidX widget, so the layout must declare that class, or a subclass of
   * it, under this id for the typed lookup to succeed.
   */
  @NonNull
  public final SwitchCompat switchLoveMoodChain;

  @NonNull
  public final FrameLayout toolbarContainer;

  @NonNull
  public final TextView tvChallengeMoodArrow;

  @NonNull
  public final TextView tvChallengeTopic;

  @NonNull
  public final TextView tvChallengeTopicArrow;

  @NonNull
  public final TextView tvChallengeWeatherArrow;

  @NonNull
  public final TextView tvMoodArrow;

  @NonNull
  public final TextView tvWeatherArrow;

  /**
   * Held here like any other child; the binding neither loads content into this WebView nor
   * manages its lifecycle, which stays with the caller.
   */
  @NonNull
  public final WebView webEditor;

  /**
   * Private, so the only way to get an instance is through bind, which passes arguments in the
   * same order as this parameter list; reordering parameters here without updating that call would
   * silently swap views of the same type, since the compiler only checks types.
   */
  private ActivityFunEditBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnChallengeDaysMode, @NonNull TextView btnChallengeStickMode,
      @NonNull View dividerMoodWeather, @NonNull View dividerSettings,
      @NonNull EditText etChallengeMood, @NonNull EditText etChallengeTargetDays,
      @NonNull EditText etChallengeThemeName, @NonNull EditText etChallengeWeather,
      @NonNull EditText etDiaryTitle, @NonNull EditText etMood, @NonNull EditText etWeather,
      @NonNull LinearLayout layoutChallengeMood, @NonNull LinearLayout layoutChallengeNewTopic,
      @NonNull LinearLayout layoutChallengeSettings, @NonNull LinearLayout layoutChallengeTopic,
      @NonNull LinearLayout layoutChallengeVisibility,
      @NonNull LinearLayout layoutChallengeVisibilityRow,
      @NonNull LinearLayout layoutChallengeWeather, @NonNull LinearLayout layoutEmotionSettings,
      @NonNull LinearLayout layoutEmotionVisibility, @NonNull LinearLayout layoutLoveMoodChain,
      @NonNull LinearLayout layoutLoveSettings, @NonNull LinearLayout layoutLoveVisibility,
      @NonNull LinearLayout layoutMood, @NonNull LinearLayout layoutMoodWeather,
      @NonNull LinearLayout layoutTargetDays, @NonNull LinearLayout layoutWeather,
      @NonNull SwitchCompat switchLoveMoodChain, @NonNull FrameLayout toolbarContainer,
      @NonNull TextView tvChallengeMoodArrow, @NonNull TextView tvChallengeTopic,
      @NonNull TextView tvChallengeTopicArrow, @NonNull TextView tvChallengeWeatherArrow,
      @NonNull TextView tvMoodArrow, @NonNull TextView tvWeatherArrow, @NonNull WebView webEditor) {
    // Plain assignments only; no view is read or modified, so constructing the binding has no
    // visible effect on the screen.
    this.rootView = rootView;
    this.btnChallengeDaysMode = btnChallengeDaysMode;
    this.btnChallengeStickMode = btnChallengeStickMode;
    this.dividerMoodWeather = dividerMoodWeather;
    this.dividerSettings = dividerSettings;
    this.etChallengeMood = etChallengeMood;
    this.etChallengeTargetDays = etChallengeTargetDays;
    this.etChallengeThemeName = etChallengeThemeName;
    this.etChallengeWeather = etChallengeWeather;
    this.etDiaryTitle = etDiaryTitle;
    this.etMood = etMood;
    this.etWeather = etWeather;
    this.layoutChallengeMood = layoutChallengeMood;
    this.layoutChallengeNewTopic = layoutChallengeNewTopic;
    this.layoutChallengeSettings = layoutChallengeSettings;
    this.layoutChallengeTopic = layoutChallengeTopic;
    this.layoutChallengeVisibility = layoutChallengeVisibility;
    this.layoutChallengeVisibilityRow = layoutChallengeVisibilityRow;
    this.layoutChallengeWeather = layoutChallengeWeather;
    this.layoutEmotionSettings = layoutEmotionSettings;
    this.layoutEmotionVisibility = layoutEmotionVisibility;
    this.layoutLoveMoodChain = layoutLoveMoodChain;
    this.layoutLoveSettings = layoutLoveSettings;
    this.layoutLoveVisibility = layoutLoveVisibility;
    this.layoutMood = layoutMood;
    this.layoutMoodWeather = layoutMoodWeather;
    this.layoutTargetDays = layoutTargetDays;
    this.layoutWeather = layoutWeather;
    this.switchLoveMoodChain = switchLoveMoodChain;
    this.toolbarContainer = toolbarContainer;
    this.tvChallengeMoodArrow = tvChallengeMoodArrow;
    this.tvChallengeTopic = tvChallengeTopic;
    this.tvChallengeTopicArrow = tvChallengeTopicArrow;
    this.tvChallengeWeatherArrow = tvChallengeWeatherArrow;
    this.tvMoodArrow = tvMoodArrow;
    this.tvWeatherArrow = tvWeatherArrow;
    this.webEditor = webEditor;
  }

  /**
   * Returns the same LinearLayout that bind received, never a new view, so callers attach or
   * display this exact instance.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: no parent layout parameters are available and the tree is not
   * attached anywhere, so the caller must place getRoot() themselves.
   */
  @NonNull
  public static ActivityFunEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Core inflation path shared by both inflate overloads. When attachToParent is true, parent must
   * be non-null, because addView is then called on it.
   */
  @NonNull
  public static ActivityFunEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets LayoutInflater derive layout parameters for the
    // root from parent while leaving attachment to the next step, so bind always receives the
    // inflated root itself.
    View root = inflater.inflate(R.layout.activity_fun_edit, parent, false);
    // Attaching as a separate step keeps the binding wrapped around the inflated root;
    // LayoutInflater.inflate with attach set to true would return the parent instead, which bind
    // could not use as the root.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required child is missing, bind throws here after the root may already have been added
    // to parent, so a failed call can leave the inflated view attached.
    return bind(root);
  }

  /**
   * Works on any existing view tree, not only one produced by inflate, as long as the top view is
   * a LinearLayout and every required id is present in it.
   */
  @NonNull
  public static ActivityFunEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step stores the id before its lookup so that, on a break, id still holds the one that
    // failed. Lookups run in alphabetical order of field name: a layout lacking both etMood and
    // tvMoodArrow reports etMood, and the later ids are never checked.
    missingId: {
      id = R.id.btnChallengeDaysMode;
      // ViewBindings.findChildViewById returns null rather than throwing when no view has the id,
      // which is why every lookup is followed by a null check.
      TextView btnChallengeDaysMode = ViewBindings.findChildViewById(rootView, id);
      if (btnChallengeDaysMode == null) {
        break missingId;
      }

      id = R.id.btnChallengeStickMode;
      TextView btnChallengeStickMode = ViewBindings.findChildViewById(rootView, id);
      if (btnChallengeStickMode == null) {
        break missingId;
      }

      id = R.id.dividerMoodWeather;
      View dividerMoodWeather = ViewBindings.findChildViewById(rootView, id);
      if (dividerMoodWeather == null) {
        break missingId;
      }

      id = R.id.dividerSettings;
      View dividerSettings = ViewBindings.findChildViewById(rootView, id);
      if (dividerSettings == null) {
        break missingId;
      }

      id = R.id.etChallengeMood;
      EditText etChallengeMood = ViewBindings.findChildViewById(rootView, id);
      if (etChallengeMood == null) {
        break missingId;
      }

      id = R.id.etChallengeTargetDays;
      EditText etChallengeTargetDays = ViewBindings.findChildViewById(rootView, id);
      if (etChallengeTargetDays == null) {
        break missingId;
      }

      id = R.id.etChallengeThemeName;
      EditText etChallengeThemeName = ViewBindings.findChildViewById(rootView, id);
      if (etChallengeThemeName == null) {
        break missingId;
      }

      id = R.id.etChallengeWeather;
      EditText etChallengeWeather = ViewBindings.findChildViewById(rootView, id);
      if (etChallengeWeather == null) {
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

      // From here the containers are looked up; they are required just like the input fields, so
      // removing any of these rows from the layout breaks binding of the whole screen, not only
      // that row.
      id = R.id.layoutChallengeMood;
      LinearLayout layoutChallengeMood = ViewBindings.findChildViewById(rootView, id);
      if (layoutChallengeMood == null) {
        break missingId;
      }

      id = R.id.layoutChallengeNewTopic;
      LinearLayout layoutChallengeNewTopic = ViewBindings.findChildViewById(rootView, id);
      if (layoutChallengeNewTopic == null) {
        break missingId;
      }

      id = R.id.layoutChallengeSettings;
      LinearLayout layoutChallengeSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutChallengeSettings == null) {
        break missingId;
      }

      id = R.id.layoutChallengeTopic;
      LinearLayout layoutChallengeTopic = ViewBindings.findChildViewById(rootView, id);
      if (layoutChallengeTopic == null) {
        break missingId;
      }

      id = R.id.layoutChallengeVisibility;
      LinearLayout layoutChallengeVisibility = ViewBindings.findChildViewById(rootView, id);
      if (layoutChallengeVisibility == null) {
        break missingId;
      }

      id = R.id.layoutChallengeVisibilityRow;
      LinearLayout layoutChallengeVisibilityRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutChallengeVisibilityRow == null) {
        break missingId;
      }

      id = R.id.layoutChallengeWeather;
      LinearLayout layoutChallengeWeather = ViewBindings.findChildViewById(rootView, id);
      if (layoutChallengeWeather == null) {
        break missingId;
      }

      id = R.id.layoutEmotionSettings;
      LinearLayout layoutEmotionSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmotionSettings == null) {
        break missingId;
      }

      id = R.id.layoutEmotionVisibility;
      LinearLayout layoutEmotionVisibility = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmotionVisibility == null) {
        break missingId;
      }

      id = R.id.layoutLoveMoodChain;
      LinearLayout layoutLoveMoodChain = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoveMoodChain == null) {
        break missingId;
      }

      id = R.id.layoutLoveSettings;
      LinearLayout layoutLoveSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoveSettings == null) {
        break missingId;
      }

      id = R.id.layoutLoveVisibility;
      LinearLayout layoutLoveVisibility = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoveVisibility == null) {
        break missingId;
      }

      id = R.id.layoutMood;
      LinearLayout layoutMood = ViewBindings.findChildViewById(rootView, id);
      if (layoutMood == null) {
        break missingId;
      }

      id = R.id.layoutMoodWeather;
      LinearLayout layoutMoodWeather = ViewBindings.findChildViewById(rootView, id);
      if (layoutMoodWeather == null) {
        break missingId;
      }

      id = R.id.layoutTargetDays;
      LinearLayout layoutTargetDays = ViewBindings.findChildViewById(rootView, id);
      if (layoutTargetDays == null) {
        break missingId;
      }

      id = R.id.layoutWeather;
      LinearLayout layoutWeather = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeather == null) {
        break missingId;
      }

      id = R.id.switchLoveMoodChain;
      SwitchCompat switchLoveMoodChain = ViewBindings.findChildViewById(rootView, id);
      if (switchLoveMoodChain == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      FrameLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.tvChallengeMoodArrow;
      TextView tvChallengeMoodArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvChallengeMoodArrow == null) {
        break missingId;
      }

      id = R.id.tvChallengeTopic;
      TextView tvChallengeTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvChallengeTopic == null) {
        break missingId;
      }

      id = R.id.tvChallengeTopicArrow;
      TextView tvChallengeTopicArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvChallengeTopicArrow == null) {
        break missingId;
      }

      id = R.id.tvChallengeWeatherArrow;
      TextView tvChallengeWeatherArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvChallengeWeatherArrow == null) {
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

      // Last lookup; reaching the return below means every local is non-null, which is what lets
      // the constructor's parameters be marked @NonNull.
      id = R.id.webEditor;
      WebView webEditor = ViewBindings.findChildViewById(rootView, id);
      if (webEditor == null) {
        break missingId;
      }

      // The cast to LinearLayout is checked only at run time: a root of another view class throws
      // ClassCastException here, after all child lookups have already succeeded.
      return new ActivityFunEditBinding((LinearLayout) rootView, btnChallengeDaysMode,
          btnChallengeStickMode, dividerMoodWeather, dividerSettings, etChallengeMood,
          etChallengeTargetDays, etChallengeThemeName, etChallengeWeather, etDiaryTitle, etMood,
          etWeather, layoutChallengeMood, layoutChallengeNewTopic, layoutChallengeSettings,
          layoutChallengeTopic, layoutChallengeVisibility, layoutChallengeVisibilityRow,
          layoutChallengeWeather, layoutEmotionSettings, layoutEmotionVisibility,
          layoutLoveMoodChain, layoutLoveSettings, layoutLoveVisibility, layoutMood,
          layoutMoodWeather, layoutTargetDays, layoutWeather, switchLoveMoodChain, toolbarContainer,
          tvChallengeMoodArrow, tvChallengeTopic, tvChallengeTopicArrow, tvChallengeWeatherArrow,
          tvMoodArrow, tvWeatherArrow, webEditor);
    }
    // Reached only through a break, so id is the first id whose lookup returned null;
    // getResourceName turns it into the full package:type/entry name, for example one ending in
    // id/etMood, which is easier to trace than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get no partial binding: a single absent view aborts the whole bind, so code that
    // must tolerate a missing view has to catch this exception or make sure the layout defines
    // every id first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
