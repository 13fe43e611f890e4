/*
 * Holds typed references to the views of the activity_fun_index layout, built only through bind,
 * which inflate also ends in after creating the tree from R.layout.activity_fun_index. bind looks
 * up 18 ids under the root one after another and calls the private constructor only when every one
 * is present. If any is absent, it throws with that id's resource name, and no partial binding is
 * ever returned.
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
import androidx.viewpager2.widget.ViewPager2;

import com.vellevex.user.R;

/**
 * activity_fun_index 视图绑定类
 */
public final class ActivityFunIndexBinding implements ViewBinding {
    /**
     * Root view, narrowed to FrameLayout by the cast in bind and exposed only through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * The public fields are final and set once from lookups that bind has already checked for
     * null, so each is non-null for the binding's whole life.
     */
    @NonNull
    public final FrameLayout btnAdd;

    @NonNull
    public final FrameLayout btnBack;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnCreated;

    @NonNull
    public final TextView btnDelete;

    @NonNull
    public final TextView btnParticipated;

    @NonNull
    public final LinearLayout deleteCard;

    @NonNull
    public final FrameLayout deleteOverlay;

    /**
     * Typed only as View, so callers need a cast for anything beyond View methods.
     */
    @NonNull
    public final View statusBarSpacer;

    @NonNull
    public final LinearLayout subFilterBar;

    @NonNull
    public final LinearLayout tabBar;

    @NonNull
    public final TextView tabChallenge;

    @NonNull
    public final TextView tabEmotion;

    @NonNull
    public final TextView tabLife;

    @NonNull
    public final TextView tabLove;

    @NonNull
    public final TextView tvDeleteContent;

    @NonNull
    public final TextView tvDeleteTitle;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Called only from bind with the root followed by 18 views in field order. Several consecutive
     * parameters are TextViews, so arguments passed out of order would compile and silently land
     * in the wrong fields.
     */
    private ActivityFunIndexBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnAdd,
            @NonNull FrameLayout btnBack, @NonNull TextView btnCancel,
            @NonNull TextView btnCreated, @NonNull TextView btnDelete,
            @NonNull TextView btnParticipated, @NonNull LinearLayout deleteCard,
            @NonNull FrameLayout deleteOverlay, @NonNull View statusBarSpacer,
            @NonNull LinearLayout subFilterBar, @NonNull LinearLayout tabBar,
            @NonNull TextView tabChallenge, @NonNull TextView tabEmotion,
            @NonNull TextView tabLife, @NonNull TextView tabLove,
            @NonNull TextView tvDeleteContent, @NonNull TextView tvDeleteTitle,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.btnBack = btnBack;
        this.btnCancel = btnCancel;
        this.btnCreated = btnCreated;
        this.btnDelete = btnDelete;
        this.btnParticipated = btnParticipated;
        this.deleteCard = deleteCard;
        this.deleteOverlay = deleteOverlay;
        this.statusBarSpacer = statusBarSpacer;
        this.subFilterBar = subFilterBar;
        this.tabBar = tabBar;
        this.tabChallenge = tabChallenge;
        this.tabEmotion = tabEmotion;
        this.tabLife = tabLife;
        this.tabLove = tabLove;
        this.tvDeleteContent = tvDeleteContent;
        this.tvDeleteTitle = tvDeleteTitle;
        this.viewPager = viewPager;
    }

    /**
     * Satisfies ViewBinding while returning the root as a FrameLayout without a cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the returned root is detached until the
     * caller places it.
     */
    @NonNull
    public static ActivityFunIndexBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFunIndexBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets its layout parameters be applied to the root. attachToRoot is
        // false, so the inflater returns the layout root itself, which bind requires.
        View root = inflater.inflate(R.layout.activity_fun_index, parent, false);
        // A true attachToParent needs a non-null parent, since addView is then called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up ids in field order and reports only the first absent one. For example, if the six
     * button ids and the next five views are found but tabChallenge is not, id holds
     * R.id.tabChallenge at the break, and later ids are never checked.
     */
    @NonNull
    public static ActivityFunIndexBinding bind(@NonNull View rootView) {
        // Any missing view breaks out with its id for the error message below.
        int id;
        missingId: {
            id = R.id.btnAdd;
            // Returns null when no descendant of rootView has this id, which triggers the break.
            FrameLayout btnAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }

            id = R.id.btnBack;
            FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnCancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnCreated;
            TextView btnCreated = ViewBindings.findChildViewById(rootView, id);
            if (btnCreated == null) {
                break missingId;
            }

            id = R.id.btnDelete;
            TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btnParticipated;
            TextView btnParticipated = ViewBindings.findChildViewById(rootView, id);
            if (btnParticipated == null) {
                break missingId;
            }

            id = R.id.deleteCard;
            LinearLayout deleteCard = ViewBindings.findChildViewById(rootView, id);
            if (deleteCard == null) {
                break missingId;
            }

            id = R.id.deleteOverlay;
            FrameLayout deleteOverlay = ViewBindings.findChildViewById(rootView, id);
            if (deleteOverlay == null) {
                break missingId;
            }

            id = R.id.statusBarSpacer;
            View statusBarSpacer = ViewBindings.findChildViewById(rootView, id);
            if (statusBarSpacer == null) {
                break missingId;
            }

            id = R.id.subFilterBar;
            LinearLayout subFilterBar = ViewBindings.findChildViewById(rootView, id);
            if (subFilterBar == null) {
                break missingId;
            }

            id = R.id.tabBar;
            LinearLayout tabBar = ViewBindings.findChildViewById(rootView, id);
            if (tabBar == null) {
                break missingId;
            }

            id = R.id.tabChallenge;
            TextView tabChallenge = ViewBindings.findChildViewById(rootView, id);
            if (tabChallenge == null) {
                break missingId;
            }

            id = R.id.tabEmotion;
            TextView tabEmotion = ViewBindings.findChildViewById(rootView, id);
            if (tabEmotion == null) {
                break missingId;
            }

            id = R.id.tabLife;
            TextView tabLife = ViewBindings.findChildViewById(rootView, id);
            if (tabLife == null) {
                break missingId;
            }

            id = R.id.tabLove;
            TextView tabLove = ViewBindings.findChildViewById(rootView, id);
            if (tabLove == null) {
                break missingId;
            }

            id = R.id.tvDeleteContent;
            TextView tvDeleteContent = ViewBindings.findChildViewById(rootView, id);
            if (tvDeleteContent == null) {
                break missingId;
            }

            id = R.id.tvDeleteTitle;
            TextView tvDeleteTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDeleteTitle == null) {
                break missingId;
            }

            id = R.id.viewPager;
            // The found view is cast to ViewPager2 by the generic lookup, so a view of another
            // class under this id fails with ClassCastException instead of the missing-view error.
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only when all 18 lookups succeeded. A layout root that is not a FrameLayout
            // makes the cast throw ClassCastException.
            return new ActivityFunIndexBinding((FrameLayout) rootView, btnAdd, btnBack, btnCancel,
                    btnCreated, btnDelete, btnParticipated, deleteCard, deleteOverlay,
                    statusBarSpacer, subFilterBar, tabBar, tabChallenge, tabEmotion, tabLife, tabLove,
                    tvDeleteContent, tvDeleteTitle, viewPager);
        }
        // Turns the failing id into its package:type/entry resource name, for instance one ending
        // in id/tabChallenge for the case above.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, so a missing view and a null dereference share an
        // exception type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
