/*
 * Binds the activity_diary_detail layout to typed references. inflate builds the view tree from
 * that layout resource and passes its root to bind, which looks up 28 descendants by id and hands
 * them, with the root, to the private constructor. Lookups run in a fixed order, and the first one
 * that finds nothing stops the binding with an exception naming that id, so no holder ever exists
 * with only some views set. The root must be a FrameLayout because bind casts it, and after
 * construction the object holds only final references.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vellevex.user.R;
import com.vellevex.user.common.widget.OverScrollLayout;

/**
 * Implements ViewBinding, so generic callers can reach the root through getRoot. It holds
 * references into a view tree that the caller owns and attaches; it creates no views of its own
 * beyond what inflate asks the inflater for.
 */
public final class ActivityDiaryDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it already typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field points to a descendant of the root that bind found under the id of the same
   * name. None can be null once an instance exists, because bind checks each one before calling
   * the constructor.
   */
  @NonNull
  public final View bottomNavSpacer;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final TextView btnPreviewClose;

  @NonNull
  public final TextView btnSaveImageCancel;

  @NonNull
  public final TextView btnSaveImageConfirm;

  @NonNull
  public final LinearLayout dateCard;

  @NonNull
  public final LinearLayout moodWeatherRow;

  /**
   * Typed with the project's OverScrollLayout, so the view under this id must be that class or a
   * subclass, or bind fails with a ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final OverScrollLayout overScrollLayout;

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
  public final View statusBarSpacer;

  @NonNull
  public final View titleDecorLine;

  @NonNull
  public final LinearLayout titleSection;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvDiaryTitle;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvMood;

  @NonNull
  public final TextView tvPreviewCounter;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvWeather;

  @NonNull
  public final TextView tvWeekday;

  @NonNull
  public final TextView tvYear;

  /**
   * Private, so bind is the only way to build an instance. The constructor stores its arguments
   * without checking them, which means the non-null guarantee comes from bind alone.
   */
  private ActivityDiaryDetailBinding(@NonNull FrameLayout rootView,
      @NonNull View bottomNavSpacer, @NonNull TextView btnBack, @NonNull TextView btnEdit,
      @NonNull TextView btnPreviewClose, @NonNull TextView btnSaveImageCancel,
      @NonNull TextView btnSaveImageConfirm, @NonNull LinearLayout dateCard,
      @NonNull LinearLayout moodWeatherRow, @NonNull OverScrollLayout overScrollLayout,
      @NonNull FrameLayout previewOverlay, @NonNull ViewPager2 previewPager,
      @NonNull LinearLayout saveImageCard, @NonNull View saveImageMask,
      @NonNull FrameLayout saveImageOverlay, @NonNull NestedScrollView scrollView,
      @NonNull View statusBarSpacer, @NonNull View titleDecorLine,
      @NonNull LinearLayout titleSection, @NonNull TextView tvContent, @NonNull TextView tvDay,
      @NonNull TextView tvDiaryTitle, @NonNull TextView tvMonth, @NonNull TextView tvMood,
      @NonNull TextView tvPreviewCounter, @NonNull TextView tvTime, @NonNull TextView tvWeather,
      @NonNull TextView tvWeekday, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.bottomNavSpacer = bottomNavSpacer;
    this.btnBack = btnBack;
    this.btnEdit = btnEdit;
    this.btnPreviewClose = btnPreviewClose;
    this.btnSaveImageCancel = btnSaveImageCancel;
    this.btnSaveImageConfirm = btnSaveImageConfirm;
    this.dateCard = dateCard;
    this.moodWeatherRow = moodWeatherRow;
    this.overScrollLayout = overScrollLayout;
    this.previewOverlay = previewOverlay;
    this.previewPager = previewPager;
    this.saveImageCard = saveImageCard;
    this.saveImageMask = saveImageMask;
    this.saveImageOverlay = saveImageOverlay;
    this.scrollView = scrollView;
    this.statusBarSpacer = statusBarSpacer;
    this.titleDecorLine = titleDecorLine;
    this.titleSection = titleSection;
    this.tvContent = tvContent;
    this.tvDay = tvDay;
    this.tvDiaryTitle = tvDiaryTitle;
    this.tvMonth = tvMonth;
    this.tvMood = tvMood;
    this.tvPreviewCounter = tvPreviewCounter;
    this.tvTime = tvTime;
    this.tvWeather = tvWeather;
    this.tvWeekday = tvWeekday;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same view that bind cast to FrameLayout; the covariant return type spares
    // callers a cast.
    return rootView;
  }

  @NonNull
  public static ActivityDiaryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout's root gets no LayoutParams from a parent while it is
    // inflated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiaryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater returns the layout's own root, which bind
    // needs, rather than the parent. A non-null parent still supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.activity_diary_detail, parent, false);
    // Attaching is done by hand here. If attachToParent is true while parent is null, addView
    // throws a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiaryDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the id of the last lookup tried is still readable
    // after a break.
    int id;
    // The labeled block serves as a single early exit. Any failed lookup breaks out to the error
    // path below, and the success path leaves only through the return at its end.
    missingId: {
      // The id is set before each lookup so that, on a break, it names exactly the view that was
      // missing. ViewBindings.findChildViewById searches the root's descendants and returns null
      // when nothing has that id.
      id = R.id.bottomNavSpacer;
      View bottomNavSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavSpacer == null) {
        break missingId;
      }

      id = R.id.btnBack;
      // The generic lookup result is cast to TextView on assignment, so a view of another type
      // under this id fails with a ClassCastException, not with the missing-id message.
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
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

      id = R.id.dateCard;
      LinearLayout dateCard = ViewBindings.findChildViewById(rootView, id);
      if (dateCard == null) {
        break missingId;
      }

      id = R.id.moodWeatherRow;
      LinearLayout moodWeatherRow = ViewBindings.findChildViewById(rootView, id);
      if (moodWeatherRow == null) {
        break missingId;
      }

      id = R.id.overScrollLayout;
      OverScrollLayout overScrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (overScrollLayout == null) {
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

      id = R.id.statusBarSpacer;
      View statusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpacer == null) {
        break missingId;
      }

      id = R.id.titleDecorLine;
      View titleDecorLine = ViewBindings.findChildViewById(rootView, id);
      if (titleDecorLine == null) {
        break missingId;
      }

      id = R.id.titleSection;
      LinearLayout titleSection = ViewBindings.findChildViewById(rootView, id);
      if (titleSection == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDay;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tvDiaryTitle;
      TextView tvDiaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDiaryTitle == null) {
        break missingId;
      }

      id = R.id.tvMonth;
      TextView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tvMood;
      TextView tvMood = ViewBindings.findChildViewById(rootView, id);
      if (tvMood == null) {
        break missingId;
      }

      id = R.id.tvPreviewCounter;
      TextView tvPreviewCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewCounter == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvWeather;
      TextView tvWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvWeather == null) {
        break missingId;
      }

      id = R.id.tvWeekday;
      TextView tvWeekday = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekday == null) {
        break missingId;
      }

      id = R.id.tvYear;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // Reached only after all 28 lookups succeed, in the order above. If the root is not a
      // FrameLayout, the cast throws a ClassCastException at this point.
      return new ActivityDiaryDetailBinding((FrameLayout) rootView, bottomNavSpacer, btnBack,
          btnEdit, btnPreviewClose, btnSaveImageCancel, btnSaveImageConfirm, dateCard,
          moodWeatherRow, overScrollLayout, previewOverlay, previewPager, saveImageCard,
          saveImageMask, saveImageOverlay, scrollView, statusBarSpacer, titleDecorLine,
          titleSection, tvContent, tvDay, tvDiaryTitle, tvMonth, tvMood, tvPreviewCounter, tvTime,
          tvWeather, tvWeekday, tvYear);
    }
    // Runs only after a break. getResourceName turns the numeric id into its package:type/entry
    // name. For example, if every view up to tvMood is found and tvMood is not, id still holds
    // R.id.tvMood, and its name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException carrying the resource name, not a checked or custom
    // exception, so a layout that no longer matches this class fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
