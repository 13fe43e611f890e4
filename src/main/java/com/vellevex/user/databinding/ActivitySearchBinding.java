/*
 * Holds typed references to the nineteen required views of the activity_search layout, including
 * two view classes from the app's own common.widget package. inflate builds the layout and calls
 * bind. bind looks up each view under the root in alphabetical order of ID name; if all are
 * present, it casts the root to FrameLayout and passes everything to the private constructor. The
 * first missing ID ends the lookup and is reported through a NullPointerException, so a binding
 * never holds a null field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;
import com.vellevex.user.common.widget.BounceNestedScrollView;
import com.vellevex.user.common.widget.OverScrollLayout;

/**
 * The fields are final and set only by the private constructor, which bind alone calls.
 */
public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout backButton;

  /**
   * Found with the app's own OverScrollLayout type; a view of another class under this ID would
   * make the assignment in bind fail with ClassCastException.
   */
  @NonNull
  public final OverScrollLayout bounceContainer;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final TextView btnClearDate;

  @NonNull
  public final TextView btnEndDate;

  @NonNull
  public final TextView btnStartDate;

  @NonNull
  public final LinearLayout btnTypeFilter;

  @NonNull
  public final LinearLayout emptyContainer;

  /**
   * An EditText rather than a TextView, so its editable text can be read and changed through this
   * field.
   */
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout hotKeywordsContainer;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout searchHeader;

  @NonNull
  public final BounceNestedScrollView stateScrollView;

  @NonNull
  public final TextView tvTypeArrow;

  @NonNull
  public final TextView tvTypeFilter;

  @NonNull
  public final LinearLayout typePopup;

  /**
   * Held as plain View, so the layout may use any view class for this ID and callers get only View
   * methods.
   */
  @NonNull
  public final View typePopupOverlay;

  @NonNull
  public final LinearLayout welcomeContainer;

  /**
   * Parameters follow the same alphabetical order as the fields, with the root first, twenty in
   * all; bind must pass them in exactly this order because several share a type.
   */
  private ActivitySearchBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout backButton,
      @NonNull OverScrollLayout bounceContainer, @NonNull TextView btnClear,
      @NonNull TextView btnClearDate, @NonNull TextView btnEndDate, @NonNull TextView btnStartDate,
      @NonNull LinearLayout btnTypeFilter, @NonNull LinearLayout emptyContainer,
      @NonNull EditText etSearch, @NonNull LinearLayout hotKeywordsContainer,
      @NonNull LinearLayout loadingContainer, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout searchHeader, @NonNull BounceNestedScrollView stateScrollView,
      @NonNull TextView tvTypeArrow, @NonNull TextView tvTypeFilter,
      @NonNull LinearLayout typePopup, @NonNull View typePopupOverlay,
      @NonNull LinearLayout welcomeContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bounceContainer = bounceContainer;
    this.btnClear = btnClear;
    this.btnClearDate = btnClearDate;
    this.btnEndDate = btnEndDate;
    this.btnStartDate = btnStartDate;
    this.btnTypeFilter = btnTypeFilter;
    this.emptyContainer = emptyContainer;
    this.etSearch = etSearch;
    this.hotKeywordsContainer = hotKeywordsContainer;
    this.loadingContainer = loadingContainer;
    this.recyclerView = recyclerView;
    this.searchHeader = searchHeader;
    this.stateScrollView = stateScrollView;
    this.tvTypeArrow = tvTypeArrow;
    this.tvTypeFilter = tvTypeFilter;
    this.typePopup = typePopup;
    this.typePopupOverlay = typePopupOverlay;
    this.welcomeContainer = welcomeContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so root is always the layout's own root view; the parent, when
    // present, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any null lookup breaks out here with id still set to the failing ID; for example, if only
    // welcomeContainer is missing, the eighteen views found before it are discarded and the
    // message names welcomeContainer.
    missingId: {
      id = R.id.backButton;
      LinearLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bounceContainer;
      OverScrollLayout bounceContainer = ViewBindings.findChildViewById(rootView, id);
      if (bounceContainer == null) {
        break missingId;
      }

      id = R.id.btnClear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnClearDate;
      TextView btnClearDate = ViewBindings.findChildViewById(rootView, id);
      if (btnClearDate == null) {
        break missingId;
      }

      id = R.id.btnEndDate;
      TextView btnEndDate = ViewBindings.findChildViewById(rootView, id);
      if (btnEndDate == null) {
        break missingId;
      }

      id = R.id.btnStartDate;
      TextView btnStartDate = ViewBindings.findChildViewById(rootView, id);
      if (btnStartDate == null) {
        break missingId;
      }

      id = R.id.btnTypeFilter;
      LinearLayout btnTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnTypeFilter == null) {
        break missingId;
      }

      id = R.id.emptyContainer;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.hotKeywordsContainer;
      LinearLayout hotKeywordsContainer = ViewBindings.findChildViewById(rootView, id);
      if (hotKeywordsContainer == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchHeader;
      LinearLayout searchHeader = ViewBindings.findChildViewById(rootView, id);
      if (searchHeader == null) {
        break missingId;
      }

      id = R.id.stateScrollView;
      // The lookup's generic result is cast to BounceNestedScrollView at this assignment, so a
      // differently typed view under this ID throws ClassCastException rather than breaking out.
      BounceNestedScrollView stateScrollView = ViewBindings.findChildViewById(rootView, id);
      if (stateScrollView == null) {
        break missingId;
      }

      id = R.id.tvTypeArrow;
      TextView tvTypeArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeArrow == null) {
        break missingId;
      }

      id = R.id.tvTypeFilter;
      TextView tvTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeFilter == null) {
        break missingId;
      }

      id = R.id.typePopup;
      LinearLayout typePopup = ViewBindings.findChildViewById(rootView, id);
      if (typePopup == null) {
        break missingId;
      }

      id = R.id.typePopupOverlay;
      View typePopupOverlay = ViewBindings.findChildViewById(rootView, id);
      if (typePopupOverlay == null) {
        break missingId;
      }

      id = R.id.welcomeContainer;
      LinearLayout welcomeContainer = ViewBindings.findChildViewById(rootView, id);
      if (welcomeContainer == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups were non-null; the FrameLayout cast of the root
      // happens here, after every lookup.
      return new ActivitySearchBinding((FrameLayout) rootView, backButton, bounceContainer,
          btnClear, btnClearDate, btnEndDate, btnStartDate, btnTypeFilter, emptyContainer,
          etSearch, hotKeywordsContainer, loadingContainer, recyclerView, searchHeader,
          stateScrollView, tvTypeArrow, tvTypeFilter, typePopup, typePopupOverlay, welcomeContainer);
    }
    // The local string shares the label's name, which Java allows because labels and variables are
    // separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
