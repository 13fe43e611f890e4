/*
 * Wraps an inflated login layout and holds typed references to its root FrameLayout and twenty
 * child views. Both inflate overloads parse R.layout.activity_login and pass the resulting tree to
 * bind. bind looks up each id in a fixed order and either builds the instance or throws, naming
 * the first id it could not find. Every reference is final and set once by the private
 * constructor, so a binding always points at the same views; a fresh view tree needs a fresh bind
 * call.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

/**
 * ActivityLoginBinding — 登录页视图绑定类
 *
 * 对应 activity_login.xml 中带 id 的控件，
 * 提供类型安全的视图访问，避免手写 findViewById。
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object passed to bind, cast to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bindCard;

  @NonNull
  public final TextView bindIcon;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup, and only View
   * methods are reachable without a cast.
   */
  @NonNull
  public final View bindMask;

  @NonNull
  public final TextView bindMessage;

  @NonNull
  public final FrameLayout bindOverlay;

  @NonNull
  public final TextView bindTitle;

  @NonNull
  public final TextView btnBindLater;

  @NonNull
  public final TextView btnBindNow;

  @NonNull
  public final Button btnLogin;

  /**
   * Declared as TextView, not CheckBox, so no isChecked or setChecked is available through this
   * field.
   */
  @NonNull
  public final TextView cbAgree;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final ImageView ivTogglePassword;

  @NonNull
  public final LinearLayout layoutAgree;

  @NonNull
  public final LinearLayout layoutOneKey;

  @NonNull
  public final LinearLayout layoutWechat;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvOneKeyLabel;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvWechatLabel;

  private ActivityLoginBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bindCard, @NonNull TextView bindIcon, @NonNull View bindMask,
      @NonNull TextView bindMessage, @NonNull FrameLayout bindOverlay,
      @NonNull TextView bindTitle, @NonNull TextView btnBindLater, @NonNull TextView btnBindNow,
      @NonNull Button btnLogin, @NonNull TextView cbAgree, @NonNull EditText etPassword,
      @NonNull EditText etUsername, @NonNull ImageView ivTogglePassword,
      @NonNull LinearLayout layoutAgree, @NonNull LinearLayout layoutOneKey,
      @NonNull LinearLayout layoutWechat, @NonNull TextView tvAgreement,
      @NonNull TextView tvOneKeyLabel, @NonNull TextView tvPrivacy,
      @NonNull TextView tvWechatLabel) {
    this.rootView = rootView;
    this.bindCard = bindCard;
    this.bindIcon = bindIcon;
    this.bindMask = bindMask;
    this.bindMessage = bindMessage;
    this.bindOverlay = bindOverlay;
    this.bindTitle = bindTitle;
    this.btnBindLater = btnBindLater;
    this.btnBindNow = btnBindNow;
    this.btnLogin = btnLogin;
    this.cbAgree = cbAgree;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.ivTogglePassword = ivTogglePassword;
    this.layoutAgree = layoutAgree;
    this.layoutOneKey = layoutOneKey;
    this.layoutWechat = layoutWechat;
    this.tvAgreement = tvAgreement;
    this.tvOneKeyLabel = tvOneKeyLabel;
    this.tvPrivacy = tvPrivacy;
    this.tvWechatLabel = tvWechatLabel;
  }

  /**
   * Every public field was found by bind somewhere beneath this root.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the XML root's layout parameters are not resolved against any
   * container.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. The parent still
    // supplies layout parameters, and attaching happens manually below. As a result, bind receives
    // the layout root rather than the parent that inflate would return with attachToRoot set.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When attachToParent is true, parent is dereferenced, so a null parent combined with true
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a FrameLayout; otherwise the cast at construction throws
   * ClassCastException, and that happens only after all lookups have succeeded.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Any failed lookup breaks out of this labeled block with id still set to the id just tried.
    // Control skips the constructor and reaches the exception below. Lookups follow constructor
    // order, so when several views are missing the earliest is reported; for example, with both
    // bindTitle and btnLogin absent, the message names bindTitle.
    missingId: {
      id = R.id.bindCard;
      // findChildViewById searches the descendants of rootView and its return type is inferred
      // from the local variable. A view with this id but an unrelated class therefore fails with
      // ClassCastException instead of taking the null path.
      LinearLayout bindCard = ViewBindings.findChildViewById(rootView, id);
      if (bindCard == null) {
        break missingId;
      }

      id = R.id.bindIcon;
      TextView bindIcon = ViewBindings.findChildViewById(rootView, id);
      if (bindIcon == null) {
        break missingId;
      }

      id = R.id.bindMask;
      View bindMask = ViewBindings.findChildViewById(rootView, id);
      if (bindMask == null) {
        break missingId;
      }

      id = R.id.bindMessage;
      TextView bindMessage = ViewBindings.findChildViewById(rootView, id);
      if (bindMessage == null) {
        break missingId;
      }

      id = R.id.bindOverlay;
      FrameLayout bindOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bindOverlay == null) {
        break missingId;
      }

      id = R.id.bindTitle;
      TextView bindTitle = ViewBindings.findChildViewById(rootView, id);
      if (bindTitle == null) {
        break missingId;
      }

      id = R.id.btnBindLater;
      TextView btnBindLater = ViewBindings.findChildViewById(rootView, id);
      if (btnBindLater == null) {
        break missingId;
      }

      id = R.id.btnBindNow;
      TextView btnBindNow = ViewBindings.findChildViewById(rootView, id);
      if (btnBindNow == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cbAgree;
      TextView cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.ivTogglePassword;
      ImageView ivTogglePassword = ViewBindings.findChildViewById(rootView, id);
      if (ivTogglePassword == null) {
        break missingId;
      }

      id = R.id.layoutAgree;
      LinearLayout layoutAgree = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgree == null) {
        break missingId;
      }

      id = R.id.layoutOneKey;
      LinearLayout layoutOneKey = ViewBindings.findChildViewById(rootView, id);
      if (layoutOneKey == null) {
        break missingId;
      }

      id = R.id.layoutWechat;
      LinearLayout layoutWechat = ViewBindings.findChildViewById(rootView, id);
      if (layoutWechat == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvOneKeyLabel;
      TextView tvOneKeyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOneKeyLabel == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvWechatLabel;
      TextView tvWechatLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatLabel == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned non-null.
      return new ActivityLoginBinding((FrameLayout) rootView, bindCard, bindIcon, bindMask,
          bindMessage, bindOverlay, bindTitle, btnBindLater, btnBindNow, btnLogin, cbAgree,
          etPassword, etUsername, ivTogglePassword, layoutAgree, layoutOneKey, layoutWechat,
          tvAgreement, tvOneKeyLabel, tvPrivacy, tvWechatLabel);
    }
    // Converts the int id into its package:id/entry resource name, so the message names the view,
    // for example ending in id/btnLogin, rather than printing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need no throws clause; it signals that the layout lacks one of the ids
    // this class requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
