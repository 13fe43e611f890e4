/*
 * Binds the activity_main layout and holds typed references to its root FrameLayout and
 * twenty-three descendants. These cover a bottom bar of tab containers with their icons, labels
 * and a badge, a fragment container, and an overlay with a card, mask, divider, notes text and two
 * buttons. inflate parses R.layout.activity_main and hands the tree to bind. bind resolves each id
 * in constructor order and either builds the instance or throws naming the first missing id. All
 * fields are final and assigned once, so a new view tree needs a new bind call.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

/**
 * Typed holder for the views of activity_main; instances come only from bind, directly or via
 * inflate.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the view bind received, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView btnUpdateCancel;

  @NonNull
  public final TextView btnUpdateConfirm;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Only the container is bound for this tab; unlike tabHome, tabMessage, tabMy and tabSecret, no
   * icon or text view is bound for it.
   */
  @NonNull
  public final LinearLayout tabCreate;

  @NonNull
  public final LinearLayout tabHome;

  @NonNull
  public final ImageView tabHomeIcon;

  @NonNull
  public final TextView tabHomeText;

  @NonNull
  public final LinearLayout tabMessage;

  /**
   * The message tab is the only one with a third bound child, this badge TextView, alongside its
   * icon and text.
   */
  @NonNull
  public final TextView tabMessageBadge;

  @NonNull
  public final ImageView tabMessageIcon;

  @NonNull
  public final TextView tabMessageText;

  @NonNull
  public final LinearLayout tabMy;

  @NonNull
  public final ImageView tabMyIcon;

  @NonNull
  public final TextView tabMyText;

  @NonNull
  public final LinearLayout tabSecret;

  @NonNull
  public final ImageView tabSecretIcon;

  @NonNull
  public final TextView tabSecretText;

  @NonNull
  public final TextView tvUpdateNotes;

  @NonNull
  public final LinearLayout updateCard;

  /**
   * Typed as plain View, so any view class with this id passes the lookup and only View methods
   * are reachable without a cast.
   */
  @NonNull
  public final View updateDivider;

  /**
   * Also a plain View, separate from updateOverlay, which is the FrameLayout.
   */
  @NonNull
  public final View updateMask;

  @NonNull
  public final FrameLayout updateOverlay;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull TextView btnUpdateCancel, @NonNull TextView btnUpdateConfirm,
      @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout tabCreate,
      @NonNull LinearLayout tabHome, @NonNull ImageView tabHomeIcon, @NonNull TextView tabHomeText,
      @NonNull LinearLayout tabMessage, @NonNull TextView tabMessageBadge,
      @NonNull ImageView tabMessageIcon, @NonNull TextView tabMessageText,
      @NonNull LinearLayout tabMy, @NonNull ImageView tabMyIcon, @NonNull TextView tabMyText,
      @NonNull LinearLayout tabSecret, @NonNull ImageView tabSecretIcon,
      @NonNull TextView tabSecretText, @NonNull TextView tvUpdateNotes,
      @NonNull LinearLayout updateCard, @NonNull View updateDivider, @NonNull View updateMask,
      @NonNull FrameLayout updateOverlay) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnUpdateCancel = btnUpdateCancel;
    this.btnUpdateConfirm = btnUpdateConfirm;
    this.fragmentContainer = fragmentContainer;
    this.tabCreate = tabCreate;
    this.tabHome = tabHome;
    this.tabHomeIcon = tabHomeIcon;
    this.tabHomeText = tabHomeText;
    this.tabMessage = tabMessage;
    this.tabMessageBadge = tabMessageBadge;
    this.tabMessageIcon = tabMessageIcon;
    this.tabMessageText = tabMessageText;
    this.tabMy = tabMy;
    this.tabMyIcon = tabMyIcon;
    this.tabMyText = tabMyText;
    this.tabSecret = tabSecret;
    this.tabSecretIcon = tabSecretIcon;
    this.tabSecretText = tabSecretText;
    this.tvUpdateNotes = tvUpdateNotes;
    this.updateCard = updateCard;
    this.updateDivider = updateDivider;
    this.updateMask = updateMask;
    this.updateOverlay = updateOverlay;
  }

  /**
   * Every public field was located beneath this root by bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the XML root's layout parameters are not resolved against a container.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout root itself. With true it
    // would return the parent, and bind would then run its lookups and cast against the wrong
    // view.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent is dereferenced when attachToParent is true, so passing null with true throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a FrameLayout; the cast on the return path throws ClassCastException
   * otherwise, and only after all twenty-three lookups pass.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // A failed lookup breaks out with id holding the id just tried. The constructor is skipped and
    // the throw below names that id. Because lookups follow constructor order, if tabMyIcon and
    // updateMask are both absent, only tabMyIcon is reported.
    missingId: {
      id = R.id.bottomBar;
      // findChildViewById infers its return type from the local variable. A view with this id but
      // an incompatible class therefore fails with ClassCastException rather than being treated as
      // missing.
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnUpdateCancel;
      TextView btnUpdateCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateCancel == null) {
        break missingId;
      }

      id = R.id.btnUpdateConfirm;
      TextView btnUpdateConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateConfirm == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tabCreate;
      LinearLayout tabCreate = ViewBindings.findChildViewById(rootView, id);
      if (tabCreate == null) {
        break missingId;
      }

      id = R.id.tabHome;
      LinearLayout tabHome = ViewBindings.findChildViewById(rootView, id);
      if (tabHome == null) {
        break missingId;
      }

      id = R.id.tabHomeIcon;
      ImageView tabHomeIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabHomeIcon == null) {
        break missingId;
      }

      id = R.id.tabHomeText;
      TextView tabHomeText = ViewBindings.findChildViewById(rootView, id);
      if (tabHomeText == null) {
        break missingId;
      }

      id = R.id.tabMessage;
      LinearLayout tabMessage = ViewBindings.findChildViewById(rootView, id);
      if (tabMessage == null) {
        break missingId;
      }

      id = R.id.tabMessageBadge;
      TextView tabMessageBadge = ViewBindings.findChildViewById(rootView, id);
      if (tabMessageBadge == null) {
        break missingId;
      }

      id = R.id.tabMessageIcon;
      ImageView tabMessageIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabMessageIcon == null) {
        break missingId;
      }

      id = R.id.tabMessageText;
      TextView tabMessageText = ViewBindings.findChildViewById(rootView, id);
      if (tabMessageText == null) {
        break missingId;
      }

      id = R.id.tabMy;
      LinearLayout tabMy = ViewBindings.findChildViewById(rootView, id);
      if (tabMy == null) {
        break missingId;
      }

      id = R.id.tabMyIcon;
      ImageView tabMyIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabMyIcon == null) {
        break missingId;
      }

      id = R.id.tabMyText;
      TextView tabMyText = ViewBindings.findChildViewById(rootView, id);
      if (tabMyText == null) {
        break missingId;
      }

      id = R.id.tabSecret;
      LinearLayout tabSecret = ViewBindings.findChildViewById(rootView, id);
      if (tabSecret == null) {
        break missingId;
      }

      id = R.id.tabSecretIcon;
      ImageView tabSecretIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabSecretIcon == null) {
        break missingId;
      }

      id = R.id.tabSecretText;
      TextView tabSecretText = ViewBindings.findChildViewById(rootView, id);
      if (tabSecretText == null) {
        break missingId;
      }

      id = R.id.tvUpdateNotes;
      TextView tvUpdateNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateNotes == null) {
        break missingId;
      }

      id = R.id.updateCard;
      LinearLayout updateCard = ViewBindings.findChildViewById(rootView, id);
      if (updateCard == null) {
        break missingId;
      }

      id = R.id.updateDivider;
      // Looked up as a plain View, so only the id, not the class, is checked for this entry and
      // for updateMask.
      View updateDivider = ViewBindings.findChildViewById(rootView, id);
      if (updateDivider == null) {
        break missingId;
      }

      id = R.id.updateMask;
      View updateMask = ViewBindings.findChildViewById(rootView, id);
      if (updateMask == null) {
        break missingId;
      }

      id = R.id.updateOverlay;
      FrameLayout updateOverlay = ViewBindings.findChildViewById(rootView, id);
      if (updateOverlay == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null; the argument order must match the
      // constructor's parameter list.
      return new ActivityMainBinding((FrameLayout) rootView, bottomBar, btnUpdateCancel,
          btnUpdateConfirm, fragmentContainer, tabCreate, tabHome, tabHomeIcon, tabHomeText,
          tabMessage, tabMessageBadge, tabMessageIcon, tabMessageText, tabMy, tabMyIcon, tabMyText,
          tabSecret, tabSecretIcon, tabSecretText, tvUpdateNotes, updateCard, updateDivider,
          updateMask, updateOverlay);
    }
    // getResourceName converts the int id into its package:id/entry name, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need no throws clause; it signals a layout that lacks one of the ids
    // this class requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
