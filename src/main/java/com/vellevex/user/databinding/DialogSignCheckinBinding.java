/*
 * Holds typed references to twelve views of the dialog_sign_checkin layout, whose root is a
 * FrameLayout: eight text views and four LinearLayouts. Both the row containers and the text views
 * inside them get fields, so a caller can address either one. inflate builds the tree unattached
 * and passes it to bind. bind looks up every view by id and returns a binding only when all twelve
 * exist.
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

public final class DialogSignCheckinBinding implements ViewBinding {
  /**
   * The root is kept private and returned by getRoot typed as FrameLayout, which is the type bind
   * casts it to.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnSignAction;

  /**
   * signCard, signHero and the two row fields are LinearLayouts. bind assigns its lookups to that
   * type, so a view of another class under these ids fails with ClassCastException in bind.
   */
  @NonNull
  public final LinearLayout signCard;

  @NonNull
  public final TextView signCloseBtn;

  @NonNull
  public final LinearLayout signGuardianRow;

  @NonNull
  public final TextView signGuardianText;

  @NonNull
  public final LinearLayout signHero;

  @NonNull
  public final TextView signLastTime;

  @NonNull
  public final LinearLayout signLastTimeRow;

  @NonNull
  public final TextView signStreakDays;

  @NonNull
  public final TextView signStreakEmoji;

  @NonNull
  public final TextView signSubtitle;

  @NonNull
  public final TextView signTitle;

  /**
   * The twelve views follow the root in a fixed positional order, and bind must pass its arguments
   * in that same order. Several adjacent parameters share a type, so a swap would still compile.
   */
  private DialogSignCheckinBinding(@NonNull FrameLayout rootView, @NonNull TextView btnSignAction,
      @NonNull LinearLayout signCard, @NonNull TextView signCloseBtn,
      @NonNull LinearLayout signGuardianRow, @NonNull TextView signGuardianText,
      @NonNull LinearLayout signHero, @NonNull TextView signLastTime,
      @NonNull LinearLayout signLastTimeRow, @NonNull TextView signStreakDays,
      @NonNull TextView signStreakEmoji, @NonNull TextView signSubtitle,
      @NonNull TextView signTitle) {
    this.rootView = rootView;
    this.btnSignAction = btnSignAction;
    this.signCard = signCard;
    this.signCloseBtn = signCloseBtn;
    this.signGuardianRow = signGuardianRow;
    this.signGuardianText = signGuardianText;
    this.signHero = signHero;
    this.signLastTime = signLastTime;
    this.signLastTimeRow = signLastTimeRow;
    this.signStreakDays = signStreakDays;
    this.signStreakEmoji = signStreakEmoji;
    this.signSubtitle = signSubtitle;
    this.signTitle = signTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSignCheckinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSignCheckinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching is done by addView only when requested, and that
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_sign_checkin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSignCheckinBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The twelve lookups run in alphabetical order of id name, and the first null stops them. If a
    // layout lacks signLastTimeRow, btnSignAction through signLastTime are found first and then
    // signLastTimeRow is reported.
    missingId: {
      id = R.id.btnSignAction;
      TextView btnSignAction = ViewBindings.findChildViewById(rootView, id);
      if (btnSignAction == null) {
        break missingId;
      }

      id = R.id.signCard;
      LinearLayout signCard = ViewBindings.findChildViewById(rootView, id);
      if (signCard == null) {
        break missingId;
      }

      id = R.id.signCloseBtn;
      TextView signCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (signCloseBtn == null) {
        break missingId;
      }

      id = R.id.signGuardianRow;
      LinearLayout signGuardianRow = ViewBindings.findChildViewById(rootView, id);
      if (signGuardianRow == null) {
        break missingId;
      }

      id = R.id.signGuardianText;
      TextView signGuardianText = ViewBindings.findChildViewById(rootView, id);
      if (signGuardianText == null) {
        break missingId;
      }

      id = R.id.signHero;
      LinearLayout signHero = ViewBindings.findChildViewById(rootView, id);
      if (signHero == null) {
        break missingId;
      }

      id = R.id.signLastTime;
      TextView signLastTime = ViewBindings.findChildViewById(rootView, id);
      if (signLastTime == null) {
        break missingId;
      }

      id = R.id.signLastTimeRow;
      LinearLayout signLastTimeRow = ViewBindings.findChildViewById(rootView, id);
      if (signLastTimeRow == null) {
        break missingId;
      }

      id = R.id.signStreakDays;
      TextView signStreakDays = ViewBindings.findChildViewById(rootView, id);
      if (signStreakDays == null) {
        break missingId;
      }

      id = R.id.signStreakEmoji;
      TextView signStreakEmoji = ViewBindings.findChildViewById(rootView, id);
      if (signStreakEmoji == null) {
        break missingId;
      }

      id = R.id.signSubtitle;
      TextView signSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (signSubtitle == null) {
        break missingId;
      }

      id = R.id.signTitle;
      TextView signTitle = ViewBindings.findChildViewById(rootView, id);
      if (signTitle == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after every lookup succeeds, so a wrong root type is
      // reported as ClassCastException, not as a missing id.
      return new DialogSignCheckinBinding((FrameLayout) rootView, btnSignAction, signCard,
          signCloseBtn, signGuardianRow, signGuardianText, signHero, signLastTime, signLastTimeRow,
          signStreakDays, signStreakEmoji, signSubtitle, signTitle);
    }
    // getResourceName gives the package-qualified name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
