/*
 * Binds the views of the autobiography edit layout to typed final fields, including the title
 * field, undo/redo controls, two switches, the collapsible original-text area and a WebView
 * editor. The no-parent inflate delegates to the three-argument inflate, which inflates
 * R.layout.activity_autobiography_edit and passes its root to bind. bind checks fourteen ids in a
 * fixed order and either returns a fully populated instance or throws a NullPointerException
 * naming the first id it could not find. Nothing is reassigned afterwards, so one instance stays
 * tied to one view tree for its whole life.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

public final class ActivityAutobiographyEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnRedo;

  @NonNull
  public final TextView btnUndo;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView ivEyeIcon;

  @NonNull
  public final LinearLayout layoutOriginalToggle;

  @NonNull
  public final ScrollView scrollOriginal;

  /**
   * Both switches are AppCompat SwitchCompat widgets rather than framework Switch instances, so
   * callers use the SwitchCompat API on them.
   */
  @NonNull
  public final SwitchCompat switchPublic;

  @NonNull
  public final SwitchCompat switchSourceVisible;

  @NonNull
  public final FrameLayout toolbarContainer;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvOriginalCharCount;

  @NonNull
  public final TextView tvOriginalContent;

  @NonNull
  public final TextView tvOriginalToggle;

  /**
   * This field is held as a WebView, so any editor content in it is driven through WebView
   * methods, not through the TextView API used by the other text fields.
   */
  @NonNull
  public final WebView webEditor;

  /**
   * The constructor is private and only stores its arguments; the check that each one exists
   * happens in bind beforehand.
   */
  private ActivityAutobiographyEditBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnRedo, @NonNull TextView btnUndo, @NonNull EditText etTitle,
      @NonNull ImageView ivEyeIcon, @NonNull LinearLayout layoutOriginalToggle,
      @NonNull ScrollView scrollOriginal, @NonNull SwitchCompat switchPublic,
      @NonNull SwitchCompat switchSourceVisible, @NonNull FrameLayout toolbarContainer,
      @NonNull TextView tvDateTime, @NonNull TextView tvOriginalCharCount,
      @NonNull TextView tvOriginalContent, @NonNull TextView tvOriginalToggle,
      @NonNull WebView webEditor) {
    this.rootView = rootView;
    this.btnRedo = btnRedo;
    this.btnUndo = btnUndo;
    this.etTitle = etTitle;
    this.ivEyeIcon = ivEyeIcon;
    this.layoutOriginalToggle = layoutOriginalToggle;
    this.scrollOriginal = scrollOriginal;
    this.switchPublic = switchPublic;
    this.switchSourceVisible = switchSourceVisible;
    this.toolbarContainer = toolbarContainer;
    this.tvDateTime = tvDateTime;
    this.tvOriginalCharCount = tvOriginalCharCount;
    this.tvOriginalContent = tvOriginalContent;
    this.tvOriginalToggle = tvOriginalToggle;
    this.webEditor = webEditor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutobiographyEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout attributes have no container to be resolved against;
    // callers who need them should use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutobiographyEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params here. Attachment is done separately so that
    // root stays the inflated view that bind expects, not the parent.
    View root = inflater.inflate(R.layout.activity_autobiography_edit, parent, false);
    if (attachToParent) {
      // This call requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutobiographyEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The lookups follow field order. If, for example, both etTitle and webEditor are absent, the
    // exception names etTitle, since it is checked third and webEditor last.
    missingId: {
      id = R.id.btnRedo;
      TextView btnRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      TextView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.etTitle;
      // The typed lookup casts on assignment, so a non-EditText view carrying this id raises
      // ClassCastException rather than the missing-view error.
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.ivEyeIcon;
      ImageView ivEyeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEyeIcon == null) {
        break missingId;
      }

      id = R.id.layoutOriginalToggle;
      LinearLayout layoutOriginalToggle = ViewBindings.findChildViewById(rootView, id);
      if (layoutOriginalToggle == null) {
        break missingId;
      }

      id = R.id.scrollOriginal;
      ScrollView scrollOriginal = ViewBindings.findChildViewById(rootView, id);
      if (scrollOriginal == null) {
        break missingId;
      }

      id = R.id.switchPublic;
      SwitchCompat switchPublic = ViewBindings.findChildViewById(rootView, id);
      if (switchPublic == null) {
        break missingId;
      }

      id = R.id.switchSourceVisible;
      SwitchCompat switchSourceVisible = ViewBindings.findChildViewById(rootView, id);
      if (switchSourceVisible == null) {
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

      id = R.id.tvOriginalCharCount;
      TextView tvOriginalCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalCharCount == null) {
        break missingId;
      }

      id = R.id.tvOriginalContent;
      TextView tvOriginalContent = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalContent == null) {
        break missingId;
      }

      id = R.id.tvOriginalToggle;
      TextView tvOriginalToggle = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalToggle == null) {
        break missingId;
      }

      id = R.id.webEditor;
      WebView webEditor = ViewBindings.findChildViewById(rootView, id);
      if (webEditor == null) {
        break missingId;
      }

      // This line is reached only after all fourteen lookups returned a non-null view, so every
      // argument is present.
      return new ActivityAutobiographyEditBinding((LinearLayout) rootView, btnRedo, btnUndo, etTitle,
          ivEyeIcon, layoutOriginalToggle, scrollOriginal, switchPublic, switchSourceVisible,
          toolbarContainer, tvDateTime, tvOriginalCharCount, tvOriginalContent, tvOriginalToggle,
          webEditor);
    }
    // By this point id holds the failing identifier, and getResourceName renders it as a
    // package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
