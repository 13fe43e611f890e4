/*
 * Holds typed references to the views of the activity_profile layout, found once by ID so that
 * callers reach them through fields instead of repeated lookups. Either inflate overload inflates
 * R.layout.activity_profile and hands the new tree to bind; bind can also be called directly on a
 * tree inflated elsewhere. bind looks up each view under its ID in a fixed order and stops at the
 * first one that is absent. When every lookup succeeds, it passes all of them to the private
 * constructor, which stores them in public final fields. The root must be a FrameLayout, and
 * getRoot returns it unchanged.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;
import com.vellevex.user.common.widget.OverScrollLayout;

/**
 * Meets the ViewBinding contract by returning from getRoot the same FrameLayout that bind was
 * given. The class is final and its only constructor is private, so instances come only from bind,
 * either directly or through inflate.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * The top of the inflated tree, kept private and exposed only through getRoot. bind casts its
   * argument to FrameLayout before storing it here, so a root of another type fails with
   * ClassCastException, and only after all child lookups have succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  /**
   * Fields with the btn prefix are declared as TextView or FrameLayout, not Button. bind casts
   * each found view to the declared type, so the layout must put a view of that class, or a
   * subclass, under each ID.
   */
  @NonNull
  public final TextView btnErrorConfirm;

  @NonNull
  public final TextView btnMergeCancel;

  @NonNull
  public final TextView btnMergeConfirm;

  @NonNull
  public final TextView btnNicknameCancel;

  @NonNull
  public final TextView btnNicknameConfirm;

  @NonNull
  public final TextView btnPasswordCancel;

  @NonNull
  public final TextView btnPasswordVerify;

  @NonNull
  public final TextView btnPhoneBindCancel;

  @NonNull
  public final TextView btnPhoneBindConfirm;

  @NonNull
  public final TextView btnUidCancel;

  @NonNull
  public final TextView btnUidConfirm;

  @NonNull
  public final TextView btnWechatBindCancel;

  @NonNull
  public final TextView btnWechatBindConfirm;

  /**
   * Fields sharing a prefix such as error, merge, nickname, password, phoneBind and uid come in
   * sets of Overlay, Mask, Card and Close views. The binding only stores them and links none of
   * them to another, so any showing, hiding or click wiring within a set is left to the caller.
   */
  @NonNull
  public final LinearLayout errorCard;

  @NonNull
  public final TextView errorClose;

  /**
   * Declared as plain View, so bind accepts a view of any class under this ID. Only the narrower
   * declared types, such as FrameLayout, LinearLayout and TextView, impose a class check.
   */
  @NonNull
  public final View errorMask;

  @NonNull
  public final FrameLayout errorOverlay;

  /**
   * The EditText fields give callers the live input widgets. The binding keeps references, not
   * values, so text read from them reflects whatever is in the field at the moment of reading.
   */
  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final EditText etUid;

  /**
   * The only ImageView field; bind rejects any view under this ID that is not an ImageView or a
   * subclass of it.
   */
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout layoutAvatar;

  @NonNull
  public final LinearLayout layoutNickname;

  @NonNull
  public final LinearLayout layoutPassword;

  @NonNull
  public final LinearLayout layoutPasswordButtons;

  @NonNull
  public final LinearLayout layoutPasswordWarning;

  @NonNull
  public final LinearLayout layoutPhone;

  @NonNull
  public final LinearLayout layoutUid;

  @NonNull
  public final LinearLayout layoutWechat;

  /**
   * loadingOverlay stands alone: no mask, card or close field shares its prefix.
   */
  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final LinearLayout mergeCard;

  @NonNull
  public final TextView mergeClose;

  @NonNull
  public final View mergeMask;

  @NonNull
  public final FrameLayout mergeOverlay;

  @NonNull
  public final LinearLayout nicknameCard;

  @NonNull
  public final TextView nicknameClose;

  @NonNull
  public final View nicknameMask;

  @NonNull
  public final FrameLayout nicknameOverlay;

  /**
   * OverScrollLayout is an app class from com.vellevex.user.common.widget. bind only requires the
   * view under this ID to be an instance of it.
   */
  @NonNull
  public final OverScrollLayout overScrollLayout;

  @NonNull
  public final LinearLayout passwordCard;

  @NonNull
  public final TextView passwordClose;

  @NonNull
  public final View passwordMask;

  @NonNull
  public final FrameLayout passwordOverlay;

  @NonNull
  public final LinearLayout phoneBindCard;

  @NonNull
  public final TextView phoneBindClose;

  @NonNull
  public final View phoneBindMask;

  @NonNull
  public final FrameLayout phoneBindOverlay;

  /**
   * As for every field, this view must sit below the root, because the lookups search the root's
   * children rather than the root itself.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvAvatarPlaceholder;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvMergeMessage;

  @NonNull
  public final TextView tvNicknameValue;

  @NonNull
  public final TextView tvPasswordTitle;

  @NonNull
  public final TextView tvPasswordValue;

  @NonNull
  public final TextView tvPhoneArrow;

  @NonNull
  public final TextView tvPhoneValue;

  @NonNull
  public final TextView tvUidHint;

  @NonNull
  public final TextView tvUidValue;

  @NonNull
  public final TextView tvWechatArrow;

  @NonNull
  public final TextView tvWechatValue;

  @NonNull
  public final LinearLayout uidCard;

  @NonNull
  public final TextView uidClose;

  @NonNull
  public final View uidMask;

  @NonNull
  public final FrameLayout uidOverlay;

  @NonNull
  public final LinearLayout wechatBindCard;

  @NonNull
  public final TextView wechatBindClose;

  @NonNull
  public final View wechatBindMask;

  @NonNull
  public final FrameLayout wechatBindOverlay;

  /**
   * Private, and called only from bind, which passes its arguments in exactly this parameter
   * order. Many neighbouring parameters share a type, with long runs of TextView, so swapping two
   * arguments would still compile and silently bind the wrong views. The field order, this
   * parameter list and the argument list in bind must therefore stay aligned.
   */
  private ActivityProfileBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull TextView btnErrorConfirm, @NonNull TextView btnMergeCancel,
      @NonNull TextView btnMergeConfirm, @NonNull TextView btnNicknameCancel,
      @NonNull TextView btnNicknameConfirm, @NonNull TextView btnPasswordCancel,
      @NonNull TextView btnPasswordVerify, @NonNull TextView btnPhoneBindCancel,
      @NonNull TextView btnPhoneBindConfirm, @NonNull TextView btnUidCancel,
      @NonNull TextView btnUidConfirm, @NonNull TextView btnWechatBindCancel,
      @NonNull TextView btnWechatBindConfirm, @NonNull LinearLayout errorCard,
      @NonNull TextView errorClose, @NonNull View errorMask, @NonNull FrameLayout errorOverlay,
      @NonNull EditText etConfirmPassword, @NonNull EditText etNewPassword,
      @NonNull EditText etNickname, @NonNull EditText etUid, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout layoutAvatar, @NonNull LinearLayout layoutNickname,
      @NonNull LinearLayout layoutPassword, @NonNull LinearLayout layoutPasswordButtons,
      @NonNull LinearLayout layoutPasswordWarning, @NonNull LinearLayout layoutPhone,
      @NonNull LinearLayout layoutUid, @NonNull LinearLayout layoutWechat,
      @NonNull FrameLayout loadingOverlay, @NonNull LinearLayout mergeCard,
      @NonNull TextView mergeClose, @NonNull View mergeMask, @NonNull FrameLayout mergeOverlay,
      @NonNull LinearLayout nicknameCard, @NonNull TextView nicknameClose,
      @NonNull View nicknameMask, @NonNull FrameLayout nicknameOverlay,
      @NonNull OverScrollLayout overScrollLayout, @NonNull LinearLayout passwordCard,
      @NonNull TextView passwordClose, @NonNull View passwordMask,
      @NonNull FrameLayout passwordOverlay, @NonNull LinearLayout phoneBindCard,
      @NonNull TextView phoneBindClose, @NonNull View phoneBindMask,
      @NonNull FrameLayout phoneBindOverlay, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvAvatarPlaceholder, @NonNull TextView tvErrorMessage,
      @NonNull TextView tvMergeMessage, @NonNull TextView tvNicknameValue,
      @NonNull TextView tvPasswordTitle, @NonNull TextView tvPasswordValue,
      @NonNull TextView tvPhoneArrow, @NonNull TextView tvPhoneValue, @NonNull TextView tvUidHint,
      @NonNull TextView tvUidValue, @NonNull TextView tvWechatArrow,
      @NonNull TextView tvWechatValue, @NonNull LinearLayout uidCard, @NonNull TextView uidClose,
      @NonNull View uidMask, @NonNull FrameLayout uidOverlay,
      @NonNull LinearLayout wechatBindCard, @NonNull TextView wechatBindClose,
      @NonNull View wechatBindMask, @NonNull FrameLayout wechatBindOverlay) {
    // Plain stores with no checks. The non-null guarantee comes entirely from bind having verified
    // each view first.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnErrorConfirm = btnErrorConfirm;
    this.btnMergeCancel = btnMergeCancel;
    this.btnMergeConfirm = btnMergeConfirm;
    this.btnNicknameCancel = btnNicknameCancel;
    this.btnNicknameConfirm = btnNicknameConfirm;
    this.btnPasswordCancel = btnPasswordCancel;
    this.btnPasswordVerify = btnPasswordVerify;
    this.btnPhoneBindCancel = btnPhoneBindCancel;
    this.btnPhoneBindConfirm = btnPhoneBindConfirm;
    this.btnUidCancel = btnUidCancel;
    this.btnUidConfirm = btnUidConfirm;
    this.btnWechatBindCancel = btnWechatBindCancel;
    this.btnWechatBindConfirm = btnWechatBindConfirm;
    this.errorCard = errorCard;
    this.errorClose = errorClose;
    this.errorMask = errorMask;
    this.errorOverlay = errorOverlay;
    this.etConfirmPassword = etConfirmPassword;
    this.etNewPassword = etNewPassword;
    this.etNickname = etNickname;
    this.etUid = etUid;
    this.ivAvatar = ivAvatar;
    this.layoutAvatar = layoutAvatar;
    this.layoutNickname = layoutNickname;
    this.layoutPassword = layoutPassword;
    this.layoutPasswordButtons = layoutPasswordButtons;
    this.layoutPasswordWarning = layoutPasswordWarning;
    this.layoutPhone = layoutPhone;
    this.layoutUid = layoutUid;
    this.layoutWechat = layoutWechat;
    this.loadingOverlay = loadingOverlay;
    this.mergeCard = mergeCard;
    this.mergeClose = mergeClose;
    this.mergeMask = mergeMask;
    this.mergeOverlay = mergeOverlay;
    this.nicknameCard = nicknameCard;
    this.nicknameClose = nicknameClose;
    this.nicknameMask = nicknameMask;
    this.nicknameOverlay = nicknameOverlay;
    this.overScrollLayout = overScrollLayout;
    this.passwordCard = passwordCard;
    this.passwordClose = passwordClose;
    this.passwordMask = passwordMask;
    this.passwordOverlay = passwordOverlay;
    this.phoneBindCard = phoneBindCard;
    this.phoneBindClose = phoneBindClose;
    this.phoneBindMask = phoneBindMask;
    this.phoneBindOverlay = phoneBindOverlay;
    this.scrollView = scrollView;
    this.tvAvatarPlaceholder = tvAvatarPlaceholder;
    this.tvErrorMessage = tvErrorMessage;
    this.tvMergeMessage = tvMergeMessage;
    this.tvNicknameValue = tvNicknameValue;
    this.tvPasswordTitle = tvPasswordTitle;
    this.tvPasswordValue = tvPasswordValue;
    this.tvPhoneArrow = tvPhoneArrow;
    this.tvPhoneValue = tvPhoneValue;
    this.tvUidHint = tvUidHint;
    this.tvUidValue = tvUidValue;
    this.tvWechatArrow = tvWechatArrow;
    this.tvWechatValue = tvWechatValue;
    this.uidCard = uidCard;
    this.uidClose = uidClose;
    this.uidMask = uidMask;
    this.uidOverlay = uidOverlay;
    this.wechatBindCard = wechatBindCard;
    this.wechatBindClose = wechatBindClose;
    this.wechatBindMask = wechatBindMask;
    this.wechatBindOverlay = wechatBindOverlay;
  }

  /**
   * Returns the stored root, narrowed to FrameLayout through a covariant return. For an instance
   * from inflate(inflater) this root has no parent, so it appears on screen only once the caller
   * attaches it somewhere.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent. With a null parent, the root's layout parameters from the XML are
   * not resolved against any container, and the returned tree is detached and left for the caller
   * to place.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and optionally appends it to parent. Precondition: when attachToParent is
   * true, parent must not be null, because parent.addView(root) is called on it. When
   * attachToParent is false, parent may be null; if given, it only supplies layout parameters for
   * the root.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot set to false, even when the caller asked to attach.
    // LayoutInflater returns the parent instead of the new view when it attaches during inflation,
    // but bind needs the inflated FrameLayout itself. Inflating detached and adding afterwards
    // keeps the returned root correct in both cases.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      // addView appends root as parent's last child, using the layout parameters that parent
      // generated for it during inflation.
      parent.addView(root);
    }
    // Attaching happens before binding, so if bind throws for a missing ID, the inflated view has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree already inflated from this layout. Each call returns a new binding and
   * nothing is cached, so two calls on the same root yield two instances holding the same view
   * objects.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last value survives a break, letting the
    // error path after the block name the view that was missing.
    int id;
    // The labeled block acts as a forward jump: each failed lookup breaks out of it and skips the
    // constructor call, while the success path returns from inside it. Lookups run in the fixed
    // order below, so when several IDs are absent only the first in that order is reported. For
    // example, a layout lacking both etNickname and uidCard fails at etNickname, and the exception
    // names only that ID.
    missingId: {
      // Each step sets id before its lookup, never after, so at a break id already holds the ID
      // just searched for.
      id = R.id.btnBack;
      // findChildViewById searches the children of rootView, not rootView itself. It returns null
      // when nothing matches, or when rootView is not a ViewGroup, in which case this first lookup
      // already fails. The result is cast to the declared variable type, so a view under the right
      // ID but of another class throws ClassCastException here rather than reaching the null
      // check.
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      // A null result ends the whole search at once; later IDs are not examined.
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnErrorConfirm;
      TextView btnErrorConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnErrorConfirm == null) {
        break missingId;
      }

      id = R.id.btnMergeCancel;
      TextView btnMergeCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnMergeCancel == null) {
        break missingId;
      }

      id = R.id.btnMergeConfirm;
      TextView btnMergeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnMergeConfirm == null) {
        break missingId;
      }

      id = R.id.btnNicknameCancel;
      TextView btnNicknameCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnNicknameCancel == null) {
        break missingId;
      }

      id = R.id.btnNicknameConfirm;
      TextView btnNicknameConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnNicknameConfirm == null) {
        break missingId;
      }

      id = R.id.btnPasswordCancel;
      TextView btnPasswordCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordCancel == null) {
        break missingId;
      }

      id = R.id.btnPasswordVerify;
      TextView btnPasswordVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordVerify == null) {
        break missingId;
      }

      id = R.id.btnPhoneBindCancel;
      TextView btnPhoneBindCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneBindCancel == null) {
        break missingId;
      }

      id = R.id.btnPhoneBindConfirm;
      TextView btnPhoneBindConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneBindConfirm == null) {
        break missingId;
      }

      id = R.id.btnUidCancel;
      TextView btnUidCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnUidCancel == null) {
        break missingId;
      }

      id = R.id.btnUidConfirm;
      TextView btnUidConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnUidConfirm == null) {
        break missingId;
      }

      id = R.id.btnWechatBindCancel;
      TextView btnWechatBindCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnWechatBindCancel == null) {
        break missingId;
      }

      id = R.id.btnWechatBindConfirm;
      TextView btnWechatBindConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnWechatBindConfirm == null) {
        break missingId;
      }

      id = R.id.errorCard;
      LinearLayout errorCard = ViewBindings.findChildViewById(rootView, id);
      if (errorCard == null) {
        break missingId;
      }

      id = R.id.errorClose;
      TextView errorClose = ViewBindings.findChildViewById(rootView, id);
      if (errorClose == null) {
        break missingId;
      }

      id = R.id.errorMask;
      View errorMask = ViewBindings.findChildViewById(rootView, id);
      if (errorMask == null) {
        break missingId;
      }

      id = R.id.errorOverlay;
      FrameLayout errorOverlay = ViewBindings.findChildViewById(rootView, id);
      if (errorOverlay == null) {
        break missingId;
      }

      id = R.id.etConfirmPassword;
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.etNewPassword;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.etNickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.etUid;
      EditText etUid = ViewBindings.findChildViewById(rootView, id);
      if (etUid == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layoutAvatar;
      LinearLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layoutNickname;
      LinearLayout layoutNickname = ViewBindings.findChildViewById(rootView, id);
      if (layoutNickname == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      LinearLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.layoutPasswordButtons;
      LinearLayout layoutPasswordButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutPasswordButtons == null) {
        break missingId;
      }

      id = R.id.layoutPasswordWarning;
      LinearLayout layoutPasswordWarning = ViewBindings.findChildViewById(rootView, id);
      if (layoutPasswordWarning == null) {
        break missingId;
      }

      id = R.id.layoutPhone;
      LinearLayout layoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhone == null) {
        break missingId;
      }

      id = R.id.layoutUid;
      LinearLayout layoutUid = ViewBindings.findChildViewById(rootView, id);
      if (layoutUid == null) {
        break missingId;
      }

      id = R.id.layoutWechat;
      LinearLayout layoutWechat = ViewBindings.findChildViewById(rootView, id);
      if (layoutWechat == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.mergeCard;
      LinearLayout mergeCard = ViewBindings.findChildViewById(rootView, id);
      if (mergeCard == null) {
        break missingId;
      }

      id = R.id.mergeClose;
      TextView mergeClose = ViewBindings.findChildViewById(rootView, id);
      if (mergeClose == null) {
        break missingId;
      }

      id = R.id.mergeMask;
      View mergeMask = ViewBindings.findChildViewById(rootView, id);
      if (mergeMask == null) {
        break missingId;
      }

      id = R.id.mergeOverlay;
      FrameLayout mergeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (mergeOverlay == null) {
        break missingId;
      }

      id = R.id.nicknameCard;
      LinearLayout nicknameCard = ViewBindings.findChildViewById(rootView, id);
      if (nicknameCard == null) {
        break missingId;
      }

      id = R.id.nicknameClose;
      TextView nicknameClose = ViewBindings.findChildViewById(rootView, id);
      if (nicknameClose == null) {
        break missingId;
      }

      id = R.id.nicknameMask;
      View nicknameMask = ViewBindings.findChildViewById(rootView, id);
      if (nicknameMask == null) {
        break missingId;
      }

      id = R.id.nicknameOverlay;
      FrameLayout nicknameOverlay = ViewBindings.findChildViewById(rootView, id);
      if (nicknameOverlay == null) {
        break missingId;
      }

      // The app's OverScrollLayout is checked the same way as the platform types, with the generic
      // lookup inferring the type from the variable.
      id = R.id.overScrollLayout;
      OverScrollLayout overScrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (overScrollLayout == null) {
        break missingId;
      }

      id = R.id.passwordCard;
      LinearLayout passwordCard = ViewBindings.findChildViewById(rootView, id);
      if (passwordCard == null) {
        break missingId;
      }

      id = R.id.passwordClose;
      TextView passwordClose = ViewBindings.findChildViewById(rootView, id);
      if (passwordClose == null) {
        break missingId;
      }

      id = R.id.passwordMask;
      View passwordMask = ViewBindings.findChildViewById(rootView, id);
      if (passwordMask == null) {
        break missingId;
      }

      id = R.id.passwordOverlay;
      FrameLayout passwordOverlay = ViewBindings.findChildViewById(rootView, id);
      if (passwordOverlay == null) {
        break missingId;
      }

      id = R.id.phoneBindCard;
      LinearLayout phoneBindCard = ViewBindings.findChildViewById(rootView, id);
      if (phoneBindCard == null) {
        break missingId;
      }

      id = R.id.phoneBindClose;
      TextView phoneBindClose = ViewBindings.findChildViewById(rootView, id);
      if (phoneBindClose == null) {
        break missingId;
      }

      id = R.id.phoneBindMask;
      View phoneBindMask = ViewBindings.findChildViewById(rootView, id);
      if (phoneBindMask == null) {
        break missingId;
      }

      id = R.id.phoneBindOverlay;
      FrameLayout phoneBindOverlay = ViewBindings.findChildViewById(rootView, id);
      if (phoneBindOverlay == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvAvatarPlaceholder;
      TextView tvAvatarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tvMergeMessage;
      TextView tvMergeMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMergeMessage == null) {
        break missingId;
      }

      id = R.id.tvNicknameValue;
      TextView tvNicknameValue = ViewBindings.findChildViewById(rootView, id);
      if (tvNicknameValue == null) {
        break missingId;
      }

      id = R.id.tvPasswordTitle;
      TextView tvPasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordTitle == null) {
        break missingId;
      }

      id = R.id.tvPasswordValue;
      TextView tvPasswordValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordValue == null) {
        break missingId;
      }

      id = R.id.tvPhoneArrow;
      TextView tvPhoneArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneArrow == null) {
        break missingId;
      }

      id = R.id.tvPhoneValue;
      TextView tvPhoneValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneValue == null) {
        break missingId;
      }

      id = R.id.tvUidHint;
      TextView tvUidHint = ViewBindings.findChildViewById(rootView, id);
      if (tvUidHint == null) {
        break missingId;
      }

      id = R.id.tvUidValue;
      TextView tvUidValue = ViewBindings.findChildViewById(rootView, id);
      if (tvUidValue == null) {
        break missingId;
      }

      id = R.id.tvWechatArrow;
      TextView tvWechatArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatArrow == null) {
        break missingId;
      }

      id = R.id.tvWechatValue;
      TextView tvWechatValue = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatValue == null) {
        break missingId;
      }

      id = R.id.uidCard;
      LinearLayout uidCard = ViewBindings.findChildViewById(rootView, id);
      if (uidCard == null) {
        break missingId;
      }

      id = R.id.uidClose;
      TextView uidClose = ViewBindings.findChildViewById(rootView, id);
      if (uidClose == null) {
        break missingId;
      }

      id = R.id.uidMask;
      View uidMask = ViewBindings.findChildViewById(rootView, id);
      if (uidMask == null) {
        break missingId;
      }

      id = R.id.uidOverlay;
      FrameLayout uidOverlay = ViewBindings.findChildViewById(rootView, id);
      if (uidOverlay == null) {
        break missingId;
      }

      id = R.id.wechatBindCard;
      LinearLayout wechatBindCard = ViewBindings.findChildViewById(rootView, id);
      if (wechatBindCard == null) {
        break missingId;
      }

      id = R.id.wechatBindClose;
      TextView wechatBindClose = ViewBindings.findChildViewById(rootView, id);
      if (wechatBindClose == null) {
        break missingId;
      }

      id = R.id.wechatBindMask;
      View wechatBindMask = ViewBindings.findChildViewById(rootView, id);
      if (wechatBindMask == null) {
        break missingId;
      }

      // The last lookup. Passing it means every ID was found and each local holds a non-null view
      // of its declared type.
      id = R.id.wechatBindOverlay;
      FrameLayout wechatBindOverlay = ViewBindings.findChildViewById(rootView, id);
      if (wechatBindOverlay == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. The arguments match the constructor's
      // parameters one for one and in the same order.
      return new ActivityProfileBinding((FrameLayout) rootView, btnBack, btnErrorConfirm,
          btnMergeCancel, btnMergeConfirm, btnNicknameCancel, btnNicknameConfirm, btnPasswordCancel,
          btnPasswordVerify, btnPhoneBindCancel, btnPhoneBindConfirm, btnUidCancel, btnUidConfirm,
          btnWechatBindCancel, btnWechatBindConfirm, errorCard, errorClose, errorMask, errorOverlay,
          etConfirmPassword, etNewPassword, etNickname, etUid, ivAvatar, layoutAvatar,
          layoutNickname, layoutPassword, layoutPasswordButtons, layoutPasswordWarning, layoutPhone,
          layoutUid, layoutWechat, loadingOverlay, mergeCard, mergeClose, mergeMask, mergeOverlay,
          nicknameCard, nicknameClose, nicknameMask, nicknameOverlay, overScrollLayout, passwordCard,
          passwordClose, passwordMask, passwordOverlay, phoneBindCard, phoneBindClose, phoneBindMask,
          phoneBindOverlay, scrollView, tvAvatarPlaceholder, tvErrorMessage, tvMergeMessage,
          tvNicknameValue, tvPasswordTitle, tvPasswordValue, tvPhoneArrow, tvPhoneValue, tvUidHint,
          tvUidValue, tvWechatArrow, tvWechatValue, uidCard, uidClose, uidMask, uidOverlay,
          wechatBindCard, wechatBindClose, wechatBindMask, wechatBindOverlay);
    }
    // Reached only through a break, since the block's success path returns; id then holds the
    // first missing ID. getResourceName turns the raw integer into the resource's full name for
    // the message. It looks the ID up in rootView's resources and throws
    // Resources.NotFoundException itself if those resources do not know it.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals absence with NullPointerException rather than returning null, which keeps the
    // @NonNull return promise. A caller either gets a complete binding or an exception whose
    // message is the fixed prefix followed by the missing resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
