/*
 * Gives typed access to the views of the activity_article_detail layout. Either inflate overload
 * inflates that layout, optionally adds it to a parent, and passes the result to bind. bind looks
 * up every required child by its R.id, then either builds an instance or throws an exception
 * naming the first id it could not find. The found views go through the private constructor into
 * public final fields, and the layout root is kept privately and returned by getRoot. An instance
 * holds only these references and keeps no other state.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vellevex.user.R;
import com.vellevex.user.common.widget.OverScrollLayout;
import com.sd.lib.switchbutton.FSwitchButton;

/**
 * The class is final and can only be built through bind, so every instance has passed the full set
 * of lookups; getRoot is the single method the ViewBinding interface requires.
 */
public final class ActivityArticleDetailBinding implements ViewBinding {
  /**
   * Kept private and typed as FrameLayout because bind casts the view it was given to that type;
   * callers reach it only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field is final and set once by the constructor. After a successful bind none of
   * them is null, because bind throws before construction if any lookup fails. The annotations
   * only inform tooling and add no runtime checks.
   */
  @NonNull
  public final View bottomNavSpacer;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final TextView btnAddPartner;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnFavorite;

  @NonNull
  public final TextView btnFragmentDeleteCancel;

  @NonNull
  public final TextView btnFragmentDeleteConfirm;

  @NonNull
  public final TextView btnPreviewClose;

  @NonNull
  public final TextView btnSaveImageCancel;

  @NonNull
  public final TextView btnSaveImageConfirm;

  @NonNull
  public final TextView btnViewSource;

  @NonNull
  public final TextView btnVisibility;

  @NonNull
  public final LinearLayout fragmentContainer;

  @NonNull
  public final LinearLayout fragmentDeleteCard;

  @NonNull
  public final View fragmentDeleteMask;

  /**
   * Each overlay, mask and card in the fragmentDelete, saveImage and visibility groups is a
   * separate field found by a separate lookup; the binding itself records no parent-child link
   * between them.
   */
  @NonNull
  public final FrameLayout fragmentDeleteOverlay;

  @NonNull
  public final ImageView ivPartnerAvatar;

  @NonNull
  public final LinearLayout layoutMoodChain;

  @NonNull
  public final LinearLayout layoutSourceVisible;

  /**
   * Typed as a project widget, so bind's assignment succeeds only if the view with this id is that
   * class or a subclass. A view of any other class fails with ClassCastException inside bind
   * rather than with the missing-view error.
   */
  @NonNull
  public final OverScrollLayout overScrollLayout;

  @NonNull
  public final LinearLayout partnerCard;

  @NonNull
  public final View partnerOverlay;

  @NonNull
  public final FrameLayout partnerSheetRoot;

  @NonNull
  public final FrameLayout previewOverlay;

  @NonNull
  public final ViewPager2 previewPager;

  @NonNull
  public final LinearLayout saveImageCard;

  @NonNull
  public final View saveImageMask;

  @NonNull
  public final FrameLayout saveImageOverlay;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final View statusBarBg;

  @NonNull
  public final View statusBarSpacer;

  /**
   * The same typing rule as overScrollLayout applies here: the view with this id must be this
   * switch class or a subclass, or bind fails with a cast error.
   */
  @NonNull
  public final FSwitchButton switchSourceVisible;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvChallengeInfo;

  @NonNull
  public final TextView tvCurrentMood;

  @NonNull
  public final TextView tvMoodArrow;

  @NonNull
  public final TextView tvNextMood;

  @NonNull
  public final TextView tvPartnerId;

  @NonNull
  public final TextView tvPartnerNickname;

  @NonNull
  public final TextView tvPreviewCounter;

  @NonNull
  public final TextView tvRelationBadge;

  @NonNull
  public final TextView tvTypeEmoji;

  @NonNull
  public final TextView visibilityCancel;

  @NonNull
  public final LinearLayout visibilityCard;

  @NonNull
  public final TextView visibilityDesc;

  @NonNull
  public final View visibilityMask;

  /**
   * The three option fields come from independent lookups, and nothing in this class links them to
   * visibilityOptions except their names.
   */
  @NonNull
  public final TextView visibilityOption1;

  @NonNull
  public final TextView visibilityOption2;

  @NonNull
  public final TextView visibilityOption3;

  @NonNull
  public final LinearLayout visibilityOptions;

  @NonNull
  public final FrameLayout visibilityOverlay;

  @NonNull
  public final TextView visibilityTitle;

  /**
   * Private, so bind is the only caller. The argument list is positional, and many neighbouring
   * parameters share the TextView type. Reordering parameters here without matching the call in
   * bind would still compile but would wire views to the wrong fields.
   */
  private ActivityArticleDetailBinding(@NonNull FrameLayout rootView, @NonNull View bottomNavSpacer,
      @NonNull TextView btnAction, @NonNull TextView btnAddPartner, @NonNull TextView btnBack,
      @NonNull TextView btnFavorite, @NonNull TextView btnFragmentDeleteCancel,
      @NonNull TextView btnFragmentDeleteConfirm, @NonNull TextView btnPreviewClose,
      @NonNull TextView btnSaveImageCancel, @NonNull TextView btnSaveImageConfirm,
      @NonNull TextView btnViewSource, @NonNull TextView btnVisibility,
      @NonNull LinearLayout fragmentContainer, @NonNull LinearLayout fragmentDeleteCard,
      @NonNull View fragmentDeleteMask, @NonNull FrameLayout fragmentDeleteOverlay,
      @NonNull ImageView ivPartnerAvatar, @NonNull LinearLayout layoutMoodChain,
      @NonNull LinearLayout layoutSourceVisible, @NonNull OverScrollLayout overScrollLayout,
      @NonNull LinearLayout partnerCard, @NonNull View partnerOverlay,
      @NonNull FrameLayout partnerSheetRoot, @NonNull FrameLayout previewOverlay,
      @NonNull ViewPager2 previewPager, @NonNull LinearLayout saveImageCard,
      @NonNull View saveImageMask, @NonNull FrameLayout saveImageOverlay,
      @NonNull NestedScrollView scrollView, @NonNull View statusBarBg, @NonNull View statusBarSpacer,
      @NonNull FSwitchButton switchSourceVisible, @NonNull LinearLayout topBar,
      @NonNull TextView tvChallengeInfo, @NonNull TextView tvCurrentMood,
      @NonNull TextView tvMoodArrow, @NonNull TextView tvNextMood, @NonNull TextView tvPartnerId,
      @NonNull TextView tvPartnerNickname, @NonNull TextView tvPreviewCounter,
      @NonNull TextView tvRelationBadge, @NonNull TextView tvTypeEmoji,
      @NonNull TextView visibilityCancel, @NonNull LinearLayout visibilityCard,
      @NonNull TextView visibilityDesc, @NonNull View visibilityMask,
      @NonNull TextView visibilityOption1, @NonNull TextView visibilityOption2,
      @NonNull TextView visibilityOption3, @NonNull LinearLayout visibilityOptions,
      @NonNull FrameLayout visibilityOverlay, @NonNull TextView visibilityTitle) {
    // These are plain assignments with no null checks; non-null values are guaranteed only by
    // bind, which is the sole caller.
    this.rootView = rootView;
    this.bottomNavSpacer = bottomNavSpacer;
    this.btnAction = btnAction;
    this.btnAddPartner = btnAddPartner;
    this.btnBack = btnBack;
    this.btnFavorite = btnFavorite;
    this.btnFragmentDeleteCancel = btnFragmentDeleteCancel;
    this.btnFragmentDeleteConfirm = btnFragmentDeleteConfirm;
    this.btnPreviewClose = btnPreviewClose;
    this.btnSaveImageCancel = btnSaveImageCancel;
    this.btnSaveImageConfirm = btnSaveImageConfirm;
    this.btnViewSource = btnViewSource;
    this.btnVisibility = btnVisibility;
    this.fragmentContainer = fragmentContainer;
    this.fragmentDeleteCard = fragmentDeleteCard;
    this.fragmentDeleteMask = fragmentDeleteMask;
    this.fragmentDeleteOverlay = fragmentDeleteOverlay;
    this.ivPartnerAvatar = ivPartnerAvatar;
    this.layoutMoodChain = layoutMoodChain;
    this.layoutSourceVisible = layoutSourceVisible;
    this.overScrollLayout = overScrollLayout;
    this.partnerCard = partnerCard;
    this.partnerOverlay = partnerOverlay;
    this.partnerSheetRoot = partnerSheetRoot;
    this.previewOverlay = previewOverlay;
    this.previewPager = previewPager;
    this.saveImageCard = saveImageCard;
    this.saveImageMask = saveImageMask;
    this.saveImageOverlay = saveImageOverlay;
    this.scrollView = scrollView;
    this.statusBarBg = statusBarBg;
    this.statusBarSpacer = statusBarSpacer;
    this.switchSourceVisible = switchSourceVisible;
    this.topBar = topBar;
    this.tvChallengeInfo = tvChallengeInfo;
    this.tvCurrentMood = tvCurrentMood;
    this.tvMoodArrow = tvMoodArrow;
    this.tvNextMood = tvNextMood;
    this.tvPartnerId = tvPartnerId;
    this.tvPartnerNickname = tvPartnerNickname;
    this.tvPreviewCounter = tvPreviewCounter;
    this.tvRelationBadge = tvRelationBadge;
    this.tvTypeEmoji = tvTypeEmoji;
    this.visibilityCancel = visibilityCancel;
    this.visibilityCard = visibilityCard;
    this.visibilityDesc = visibilityDesc;
    this.visibilityMask = visibilityMask;
    this.visibilityOption1 = visibilityOption1;
    this.visibilityOption2 = visibilityOption2;
    this.visibilityOption3 = visibilityOption3;
    this.visibilityOptions = visibilityOptions;
    this.visibilityOverlay = visibilityOverlay;
    this.visibilityTitle = visibilityTitle;
  }

  /**
   * Returns the same view object that was passed to bind or inflated by inflate, not a copy, so
   * changes made through it affect the live layout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is created detached and its layout_ attributes cannot be
   * resolved against a container; the returned root has no parent until something adds it.
   */
  @NonNull
  public static ActivityArticleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null: nothing checks it here, and
   * parent.addView would throw NullPointerException on a null parent.
   */
  @NonNull
  public static ActivityArticleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when attaching. With true, LayoutInflater returns the
    // parent instead of the inflated root, and bind needs the root itself. Passing parent still
    // lets its LayoutParams type shape the root's layout params.
    View root = inflater.inflate(R.layout.activity_article_detail, parent, false);
    if (attachToParent) {
      // Adding the view by hand stands in for the inflater's own attach step, so the result
      // matches attaching during inflation while root still refers to the inflated view.
      parent.addView(root);
    }
    // Binding runs after any addView, so if a required view is missing, the exception comes only
    // after the root has already been added to parent.
    return bind(root);
  }

  /**
   * Also works on a view inflated from this layout by other means. rootView must be a FrameLayout
   * and must contain every id looked up below; otherwise the method throws instead of returning.
   */
  @NonNull
  public static ActivityArticleDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // id is declared outside the labelled block so its last value survives a break. Reaching the
    // end of the block always returns, so only a break leads to the error code after it.
    missingId: {
      id = R.id.bottomNavSpacer;
      // Lookups run in field order, not layout order. For example, if both bottomNavSpacer and
      // visibilityTitle were absent, the error would name bottomNavSpacer, because the first break
      // wins.
      View bottomNavSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavSpacer == null) {
        break missingId;
      }

      id = R.id.btnAction;
      // findChildViewById is generic, so the type check happens at this assignment. A view with
      // this id that is not a TextView fails here with ClassCastException instead of taking the
      // break.
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnAddPartner;
      TextView btnAddPartner = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPartner == null) {
        break missingId;
      }

      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFavorite;
      TextView btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btnFragmentDeleteCancel;
      TextView btnFragmentDeleteCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnFragmentDeleteCancel == null) {
        break missingId;
      }

      id = R.id.btnFragmentDeleteConfirm;
      TextView btnFragmentDeleteConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnFragmentDeleteConfirm == null) {
        break missingId;
      }

      id = R.id.btnPreviewClose;
      TextView btnPreviewClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviewClose == null) {
        break missingId;
      }

      id = R.id.btnSaveImageCancel;
      TextView btnSaveImageCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveImageCancel == null) {
        break missingId;
      }

      id = R.id.btnSaveImageConfirm;
      TextView btnSaveImageConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveImageConfirm == null) {
        break missingId;
      }

      id = R.id.btnViewSource;
      TextView btnViewSource = ViewBindings.findChildViewById(rootView, id);
      if (btnViewSource == null) {
        break missingId;
      }

      id = R.id.btnVisibility;
      TextView btnVisibility = ViewBindings.findChildViewById(rootView, id);
      if (btnVisibility == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      LinearLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.fragmentDeleteCard;
      LinearLayout fragmentDeleteCard = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeleteCard == null) {
        break missingId;
      }

      id = R.id.fragmentDeleteMask;
      View fragmentDeleteMask = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeleteMask == null) {
        break missingId;
      }

      id = R.id.fragmentDeleteOverlay;
      FrameLayout fragmentDeleteOverlay = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeleteOverlay == null) {
        break missingId;
      }

      id = R.id.ivPartnerAvatar;
      ImageView ivPartnerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivPartnerAvatar == null) {
        break missingId;
      }

      id = R.id.layoutMoodChain;
      LinearLayout layoutMoodChain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMoodChain == null) {
        break missingId;
      }

      id = R.id.layoutSourceVisible;
      LinearLayout layoutSourceVisible = ViewBindings.findChildViewById(rootView, id);
      if (layoutSourceVisible == null) {
        break missingId;
      }

      id = R.id.overScrollLayout;
      OverScrollLayout overScrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (overScrollLayout == null) {
        break missingId;
      }

      id = R.id.partnerCard;
      LinearLayout partnerCard = ViewBindings.findChildViewById(rootView, id);
      if (partnerCard == null) {
        break missingId;
      }

      id = R.id.partnerOverlay;
      View partnerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (partnerOverlay == null) {
        break missingId;
      }

      id = R.id.partnerSheetRoot;
      FrameLayout partnerSheetRoot = ViewBindings.findChildViewById(rootView, id);
      if (partnerSheetRoot == null) {
        break missingId;
      }

      id = R.id.previewOverlay;
      FrameLayout previewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (previewOverlay == null) {
        break missingId;
      }

      id = R.id.previewPager;
      ViewPager2 previewPager = ViewBindings.findChildViewById(rootView, id);
      if (previewPager == null) {
        break missingId;
      }

      id = R.id.saveImageCard;
      LinearLayout saveImageCard = ViewBindings.findChildViewById(rootView, id);
      if (saveImageCard == null) {
        break missingId;
      }

      id = R.id.saveImageMask;
      View saveImageMask = ViewBindings.findChildViewById(rootView, id);
      if (saveImageMask == null) {
        break missingId;
      }

      id = R.id.saveImageOverlay;
      FrameLayout saveImageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (saveImageOverlay == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.statusBarBg;
      View statusBarBg = ViewBindings.findChildViewById(rootView, id);
      if (statusBarBg == null) {
        break missingId;
      }

      id = R.id.statusBarSpacer;
      View statusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpacer == null) {
        break missingId;
      }

      id = R.id.switchSourceVisible;
      FSwitchButton switchSourceVisible = ViewBindings.findChildViewById(rootView, id);
      if (switchSourceVisible == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvChallengeInfo;
      TextView tvChallengeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvChallengeInfo == null) {
        break missingId;
      }

      id = R.id.tvCurrentMood;
      TextView tvCurrentMood = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentMood == null) {
        break missingId;
      }

      id = R.id.tvMoodArrow;
      TextView tvMoodArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvMoodArrow == null) {
        break missingId;
      }

      id = R.id.tvNextMood;
      TextView tvNextMood = ViewBindings.findChildViewById(rootView, id);
      if (tvNextMood == null) {
        break missingId;
      }

      id = R.id.tvPartnerId;
      TextView tvPartnerId = ViewBindings.findChildViewById(rootView, id);
      if (tvPartnerId == null) {
        break missingId;
      }

      id = R.id.tvPartnerNickname;
      TextView tvPartnerNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvPartnerNickname == null) {
        break missingId;
      }

      id = R.id.tvPreviewCounter;
      TextView tvPreviewCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewCounter == null) {
        break missingId;
      }

      id = R.id.tvRelationBadge;
      TextView tvRelationBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvRelationBadge == null) {
        break missingId;
      }

      id = R.id.tvTypeEmoji;
      TextView tvTypeEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeEmoji == null) {
        break missingId;
      }

      id = R.id.visibilityCancel;
      TextView visibilityCancel = ViewBindings.findChildViewById(rootView, id);
      if (visibilityCancel == null) {
        break missingId;
      }

      id = R.id.visibilityCard;
      LinearLayout visibilityCard = ViewBindings.findChildViewById(rootView, id);
      if (visibilityCard == null) {
        break missingId;
      }

      id = R.id.visibilityDesc;
      TextView visibilityDesc = ViewBindings.findChildViewById(rootView, id);
      if (visibilityDesc == null) {
        break missingId;
      }

      id = R.id.visibilityMask;
      View visibilityMask = ViewBindings.findChildViewById(rootView, id);
      if (visibilityMask == null) {
        break missingId;
      }

      id = R.id.visibilityOption1;
      TextView visibilityOption1 = ViewBindings.findChildViewById(rootView, id);
      if (visibilityOption1 == null) {
        break missingId;
      }

      id = R.id.visibilityOption2;
      TextView visibilityOption2 = ViewBindings.findChildViewById(rootView, id);
      if (visibilityOption2 == null) {
        break missingId;
      }

      id = R.id.visibilityOption3;
      TextView visibilityOption3 = ViewBindings.findChildViewById(rootView, id);
      if (visibilityOption3 == null) {
        break missingId;
      }

      id = R.id.visibilityOptions;
      LinearLayout visibilityOptions = ViewBindings.findChildViewById(rootView, id);
      if (visibilityOptions == null) {
        break missingId;
      }

      id = R.id.visibilityOverlay;
      FrameLayout visibilityOverlay = ViewBindings.findChildViewById(rootView, id);
      if (visibilityOverlay == null) {
        break missingId;
      }

      id = R.id.visibilityTitle;
      // This is the last lookup; once it succeeds, every local above is non-null and the
      // constructor call below runs.
      TextView visibilityTitle = ViewBindings.findChildViewById(rootView, id);
      if (visibilityTitle == null) {
        break missingId;
      }

      // The FrameLayout cast is checked only here, after all lookups. A root of another type that
      // has all its children present therefore fails with ClassCastException, not with the
      // missing-view message. The argument order must match the constructor's parameter order
      // exactly.
      return new ActivityArticleDetailBinding((FrameLayout) rootView, bottomNavSpacer, btnAction,
          btnAddPartner, btnBack, btnFavorite, btnFragmentDeleteCancel, btnFragmentDeleteConfirm,
          btnPreviewClose, btnSaveImageCancel, btnSaveImageConfirm, btnViewSource, btnVisibility,
          fragmentContainer, fragmentDeleteCard, fragmentDeleteMask, fragmentDeleteOverlay,
          ivPartnerAvatar, layoutMoodChain, layoutSourceVisible, overScrollLayout, partnerCard,
          partnerOverlay, partnerSheetRoot, previewOverlay, previewPager, saveImageCard,
          saveImageMask, saveImageOverlay, scrollView, statusBarBg, statusBarSpacer,
          switchSourceVisible, topBar, tvChallengeInfo, tvCurrentMood, tvMoodArrow, tvNextMood,
          tvPartnerId, tvPartnerNickname, tvPreviewCounter, tvRelationBadge, tvTypeEmoji,
          visibilityCancel, visibilityCard, visibilityDesc, visibilityMask, visibilityOption1,
          visibilityOption2, visibilityOption3, visibilityOptions, visibilityOverlay,
          visibilityTitle);
    }
    // Turns the numeric id into its full resource name in package:type/entry form. For example, a
    // missing btnBack gives com.vellevex.user:id/btnBack, so the message reads "Missing required
    // view with ID: com.vellevex.user:id/btnBack".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers need no try block. Nothing partial
    // is returned, so no binding ever exists for a view tree that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
