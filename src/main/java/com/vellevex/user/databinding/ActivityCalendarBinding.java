/*
 * Wraps the activity_calendar layout so callers reach its nine required child views, including a
 * Material AppBarLayout and TabLayout and a ViewPager2, through typed final fields. inflate builds
 * the tree from the layout resource and passes it to bind, which looks up every id in declaration
 * order and only then calls the private constructor. If any id is not found, a
 * NullPointerException naming the first missing id is thrown instead.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vellevex.user.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Each field is final and set once, so one binding refers to exactly one inflated calendar tree.
 */
public final class ActivityCalendarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Here btnBack is a TextView, so the lookup in bind needs a TextView under that id; a view of
   * another class fails with ClassCastException at the assignment.
   */
  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnNextMonth;

  @NonNull
  public final TextView btnPrevMonth;

  @NonNull
  public final LinearLayout calendarContainer;

  @NonNull
  public final GridLayout calendarGrid;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvMonthYear;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Called only from bind once all nine lookups returned non-null; the four TextView parameters
   * can be reordered without a compile error, so the call in bind must match this order.
   */
  private ActivityCalendarBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView btnBack,
      @NonNull TextView btnNextMonth, @NonNull TextView btnPrevMonth,
      @NonNull LinearLayout calendarContainer, @NonNull GridLayout calendarGrid,
      @NonNull TabLayout tabLayout, @NonNull TextView tvMonthYear, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnBack = btnBack;
    this.btnNextMonth = btnNextMonth;
    this.btnPrevMonth = btnPrevMonth;
    this.calendarContainer = calendarContainer;
    this.calendarGrid = calendarGrid;
    this.tabLayout = tabLayout;
    this.tvMonthYear = tvMonthYear;
    this.viewPager = viewPager;
  }

  /**
   * Returns the FrameLayout root given to bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here; with attachToParent set, the root is added once through addView below,
    // which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each id below rootView with ViewBindings.findChildViewById and breaks out at the
   * first null. For example, if only calendarGrid is absent, the first five lookups succeed, id is
   * R.id.calendarGrid at the break, and the message ends with id/calendarGrid.
   */
  @NonNull
  public static ActivityCalendarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNextMonth;
      TextView btnNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnNextMonth == null) {
        break missingId;
      }

      id = R.id.btnPrevMonth;
      TextView btnPrevMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevMonth == null) {
        break missingId;
      }

      id = R.id.calendarContainer;
      LinearLayout calendarContainer = ViewBindings.findChildViewById(rootView, id);
      if (calendarContainer == null) {
        break missingId;
      }

      id = R.id.calendarGrid;
      GridLayout calendarGrid = ViewBindings.findChildViewById(rootView, id);
      if (calendarGrid == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvMonthYear;
      TextView tvMonthYear = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthYear == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed; a root of any other class throws
      // ClassCastException here.
      return new ActivityCalendarBinding((FrameLayout) rootView, appBarLayout, btnBack,
          btnNextMonth, btnPrevMonth, calendarContainer, calendarGrid, tabLayout, tvMonthYear,
          viewPager);
    }
    // getResourceName resolves the id that failed into its package:type/entry name, so the
    // exception identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
