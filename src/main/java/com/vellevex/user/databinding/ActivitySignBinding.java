/*
 * Gives typed access to the views of the sign screen layout, whose root is an OverScrollLayout. A
 * caller either inflates the layout through one of the inflate overloads or passes an existing
 * root to bind. Both paths end in bind, which looks up every required child by id and fails on the
 * first one that is absent. The six guardian entries are not kept as raw views; they are wrapped
 * in ItemGuardianFieldBinding objects during that lookup. Once built, the object only holds fixed
 * references and does no further work, and the caller reads the views through the public fields
 * and getRoot.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.vellevex.user.common.widget.OverScrollLayout;

public final class ActivitySignBinding implements ViewBinding {
  @NonNull
  private final OverScrollLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etAlertDays;

  /**
   * Each guardian field holds the ItemGuardianFieldBinding built from the view found under its id.
   * The views inside that entry are reached through this wrapper, not through a plain View.
   */
  @NonNull
  public final ItemGuardianFieldBinding guardian1Name;

  @NonNull
  public final ItemGuardianFieldBinding guardian1Nick;

  @NonNull
  public final ItemGuardianFieldBinding guardian1Phone;

  @NonNull
  public final ItemGuardianFieldBinding guardian2Name;

  @NonNull
  public final ItemGuardianFieldBinding guardian2Nick;

  @NonNull
  public final ItemGuardianFieldBinding guardian2Phone;

  @NonNull
  public final LinearLayout layoutAlertDays;

  @NonNull
  public final LinearLayout layoutBottomBar;

  @NonNull
  public final LinearLayout layoutGuardian1;

  @NonNull
  public final LinearLayout layoutGuardian2;

  @NonNull
  public final LinearLayout layoutHero;

  @NonNull
  public final LinearLayout layoutStreakCard;

  @NonNull
  public final LinearLayout layoutVipSms;

  @NonNull
  public final LinearLayout layoutVipTip;

  @NonNull
  public final SwitchCompat swMonitorEnable;

  @NonNull
  public final SwitchCompat swNotifyGuardian;

  @NonNull
  public final SwitchCompat swNotifyPartner;

  @NonNull
  public final TextView tvSmsQuota;

  @NonNull
  public final TextView tvStreak;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded. As a result, none
   * of the fields is ever null, and because all are final, none changes afterward.
   */
  private ActivitySignBinding(@NonNull OverScrollLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull TextView btnSave, @NonNull EditText etAlertDays,
      @NonNull ItemGuardianFieldBinding guardian1Name, @NonNull ItemGuardianFieldBinding guardian1Nick,
      @NonNull ItemGuardianFieldBinding guardian1Phone,
      @NonNull ItemGuardianFieldBinding guardian2Name, @NonNull ItemGuardianFieldBinding guardian2Nick,
      @NonNull ItemGuardianFieldBinding guardian2Phone,
      @NonNull LinearLayout layoutAlertDays, @NonNull LinearLayout layoutBottomBar,
      @NonNull LinearLayout layoutGuardian1, @NonNull LinearLayout layoutGuardian2,
      @NonNull LinearLayout layoutHero, @NonNull LinearLayout layoutStreakCard,
      @NonNull LinearLayout layoutVipSms, @NonNull LinearLayout layoutVipTip,
      @NonNull SwitchCompat swMonitorEnable, @NonNull SwitchCompat swNotifyGuardian,
      @NonNull SwitchCompat swNotifyPartner, @NonNull TextView tvSmsQuota,
      @NonNull TextView tvStreak) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.etAlertDays = etAlertDays;
    this.guardian1Name = guardian1Name;
    this.guardian1Nick = guardian1Nick;
    this.guardian1Phone = guardian1Phone;
    this.guardian2Name = guardian2Name;
    this.guardian2Nick = guardian2Nick;
    this.guardian2Phone = guardian2Phone;
    this.layoutAlertDays = layoutAlertDays;
    this.layoutBottomBar = layoutBottomBar;
    this.layoutGuardian1 = layoutGuardian1;
    this.layoutGuardian2 = layoutGuardian2;
    this.layoutHero = layoutHero;
    this.layoutStreakCard = layoutStreakCard;
    this.layoutVipSms = layoutVipSms;
    this.layoutVipTip = layoutVipTip;
    this.swMonitorEnable = swMonitorEnable;
    this.swNotifyGuardian = swNotifyGuardian;
    this.swNotifyPartner = swNotifyPartner;
    this.tvSmsQuota = tvSmsQuota;
    this.tvStreak = tvStreak;
  }

  @Override
  @NonNull
  public OverScrollLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root gets no layout params from a
   * container. The caller must place the returned root itself.
   */
  @NonNull
  public static ActivitySignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and the root is added by hand afterward. This
   * matters because attaching inside inflate would return the parent instead of the layout's own
   * root that bind needs. The parent, if given, still supplies layout params during inflation.
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static ActivitySignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup result is assigned to a specific widget type, so a view of another class under a
   * required id throws ClassCastException at that assignment instead of NullPointerException. The
   * root itself must be an OverScrollLayout for the final cast to succeed. Each call builds a new
   * object that references the existing views without inflating anything.
   */
  @NonNull
  public static ActivitySignBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported below.
    int id;
    // The lookups run one after another in a fixed order, and id is overwritten before each one,
    // so when several views are absent only the first is reported. For example, if both btnSave
    // and tvStreak are missing, the block exits at btnSave and the message names btnSave alone.
    missingId: {
      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etAlertDays;
      EditText etAlertDays = ViewBindings.findChildViewById(rootView, id);
      if (etAlertDays == null) {
        break missingId;
      }

      id = R.id.guardian1Name;
      // Fetched as a plain View because the field stores the ItemGuardianFieldBinding made from
      // it, not the view itself. The same pattern repeats for the other five guardian ids.
      View guardian1Name = ViewBindings.findChildViewById(rootView, id);
      if (guardian1Name == null) {
        break missingId;
      }
      ItemGuardianFieldBinding binding_guardian1Name = ItemGuardianFieldBinding.bind(guardian1Name);

      id = R.id.guardian1Nick;
      View guardian1Nick = ViewBindings.findChildViewById(rootView, id);
      if (guardian1Nick == null) {
        break missingId;
      }
      ItemGuardianFieldBinding binding_guardian1Nick = ItemGuardianFieldBinding.bind(guardian1Nick);

      id = R.id.guardian1Phone;
      View guardian1Phone = ViewBindings.findChildViewById(rootView, id);
      if (guardian1Phone == null) {
        break missingId;
      }
      ItemGuardianFieldBinding binding_guardian1Phone = ItemGuardianFieldBinding.bind(guardian1Phone);

      id = R.id.guardian2Name;
      View guardian2Name = ViewBindings.findChildViewById(rootView, id);
      if (guardian2Name == null) {
        break missingId;
      }
      ItemGuardianFieldBinding binding_guardian2Name = ItemGuardianFieldBinding.bind(guardian2Name);

      id = R.id.guardian2Nick;
      View guardian2Nick = ViewBindings.findChildViewById(rootView, id);
      if (guardian2Nick == null) {
        break missingId;
      }
      ItemGuardianFieldBinding binding_guardian2Nick = ItemGuardianFieldBinding.bind(guardian2Nick);

      id = R.id.guardian2Phone;
      View guardian2Phone = ViewBindings.findChildViewById(rootView, id);
      if (guardian2Phone == null) {
        break missingId;
      }
      ItemGuardianFieldBinding binding_guardian2Phone = ItemGuardianFieldBinding.bind(guardian2Phone);

      id = R.id.layoutAlertDays;
      LinearLayout layoutAlertDays = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlertDays == null) {
        break missingId;
      }

      id = R.id.layoutBottomBar;
      LinearLayout layoutBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBar == null) {
        break missingId;
      }

      id = R.id.layoutGuardian1;
      LinearLayout layoutGuardian1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuardian1 == null) {
        break missingId;
      }

      id = R.id.layoutGuardian2;
      LinearLayout layoutGuardian2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuardian2 == null) {
        break missingId;
      }

      id = R.id.layoutHero;
      LinearLayout layoutHero = ViewBindings.findChildViewById(rootView, id);
      if (layoutHero == null) {
        break missingId;
      }

      id = R.id.layoutStreakCard;
      LinearLayout layoutStreakCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutStreakCard == null) {
        break missingId;
      }

      id = R.id.layoutVipSms;
      LinearLayout layoutVipSms = ViewBindings.findChildViewById(rootView, id);
      if (layoutVipSms == null) {
        break missingId;
      }

      id = R.id.layoutVipTip;
      LinearLayout layoutVipTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutVipTip == null) {
        break missingId;
      }

      id = R.id.swMonitorEnable;
      SwitchCompat swMonitorEnable = ViewBindings.findChildViewById(rootView, id);
      if (swMonitorEnable == null) {
        break missingId;
      }

      id = R.id.swNotifyGuardian;
      SwitchCompat swNotifyGuardian = ViewBindings.findChildViewById(rootView, id);
      if (swNotifyGuardian == null) {
        break missingId;
      }

      id = R.id.swNotifyPartner;
      SwitchCompat swNotifyPartner = ViewBindings.findChildViewById(rootView, id);
      if (swNotifyPartner == null) {
        break missingId;
      }

      id = R.id.tvSmsQuota;
      TextView tvSmsQuota = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsQuota == null) {
        break missingId;
      }

      id = R.id.tvStreak;
      TextView tvStreak = ViewBindings.findChildViewById(rootView, id);
      if (tvStreak == null) {
        break missingId;
      }

      // Reached only when all lookups returned views. The argument order must mirror the
      // constructor's parameters: many share a type, so a swap would still compile but wire a
      // field to the wrong view.
      return new ActivitySignBinding((OverScrollLayout) rootView, btnBack, btnSave, etAlertDays,
          binding_guardian1Name, binding_guardian1Nick, binding_guardian1Phone, binding_guardian2Name,
          binding_guardian2Nick, binding_guardian2Phone, layoutAlertDays, layoutBottomBar,
          layoutGuardian1, layoutGuardian2, layoutHero, layoutStreakCard, layoutVipSms,
          layoutVipTip, swMonitorEnable, swNotifyGuardian, swNotifyPartner, tvSmsQuota, tvStreak);
    }
    // Here id still holds the value set just before the failed lookup. getResourceName renders it
    // as a package:id/name string, which completes the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
