/*
 * Wraps the views of the activity_fun_hub layout in one object with a typed field per id, so
 * callers reach views without searching by id themselves. A binding is only ever built by bind,
 * either called directly on an existing root or reached through inflate, which first builds the
 * view tree from R.layout.activity_fun_hub. bind looks each id up under the root in a fixed order
 * and calls the private constructor only when all 26 were found; otherwise it throws, naming the
 * first id that was absent. The binding holds view references only and keeps no other state.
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
 * activity_fun_hub 视图绑定类
 */
public final class ActivityFunHubBinding implements ViewBinding {
    /**
     * Root of the layout. It is typed FrameLayout because bind casts the view it receives, and it
     * is reachable only through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Every public view field is final and is set once by the constructor with a value that bind
     * has already checked for null, so none of them is null on a built binding.
     */
    @NonNull
    public final FrameLayout btnAdd;

    @NonNull
    public final FrameLayout btnBack;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnDelete;

    @NonNull
    public final TextView btnDiary;

    @NonNull
    public final TextView btnTheme;

    @NonNull
    public final TextView btnThemeCancel;

    @NonNull
    public final TextView btnThemeDelete;

    @NonNull
    public final LinearLayout deleteCard;

    @NonNull
    public final FrameLayout deleteOverlay;

    /**
     * Bound as plain View rather than a widget subclass, so only View methods are available here
     * without a cast; the same holds for statusBarSpacer and subFilterBorder.
     */
    @NonNull
    public final View dotMyReminder;

    @NonNull
    public final View dotThemeReminder;

    @NonNull
    public final View statusBarSpacer;

    @NonNull
    public final LinearLayout subFilterBar;

    @NonNull
    public final View subFilterBorder;

    @NonNull
    public final LinearLayout tabBar;

    @NonNull
    public final TextView tabMy;

    @NonNull
    public final TextView tabPartner;

    @NonNull
    public final TextView tabSquare;

    @NonNull
    public final LinearLayout themeDeleteCard;

    @NonNull
    public final FrameLayout themeDeleteOverlay;

    @NonNull
    public final TextView tvDeleteContent;

    @NonNull
    public final TextView tvDeleteTitle;

    @NonNull
    public final TextView tvThemeDeleteContent;

    @NonNull
    public final TextView tvThemeDeleteTitle;

    /**
     * findChildViewById casts its result to the declared type through its generic return. If the
     * layout puts a view of another class under this id, bind fails with ClassCastException
     * instead of the missing-view message.
     */
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Only bind calls this, passing the root and then 26 views in field order. Many neighbouring
     * parameters share a type, such as the run of TextViews, so two swapped arguments would still
     * compile and would quietly bind the wrong view to a field.
     */
    private ActivityFunHubBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnAdd,
            @NonNull FrameLayout btnBack, @NonNull TextView btnCancel, @NonNull TextView btnDelete,
            @NonNull TextView btnDiary, @NonNull TextView btnTheme, @NonNull TextView btnThemeCancel,
            @NonNull TextView btnThemeDelete, @NonNull LinearLayout deleteCard,
            @NonNull FrameLayout deleteOverlay, @NonNull View dotMyReminder,
            @NonNull View dotThemeReminder, @NonNull View statusBarSpacer,
            @NonNull LinearLayout subFilterBar, @NonNull View subFilterBorder,
            @NonNull LinearLayout tabBar, @NonNull TextView tabMy, @NonNull TextView tabPartner,
            @NonNull TextView tabSquare, @NonNull LinearLayout themeDeleteCard,
            @NonNull FrameLayout themeDeleteOverlay, @NonNull TextView tvDeleteContent,
            @NonNull TextView tvDeleteTitle, @NonNull TextView tvThemeDeleteContent,
            @NonNull TextView tvThemeDeleteTitle, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.btnBack = btnBack;
        this.btnCancel = btnCancel;
        this.btnDelete = btnDelete;
        this.btnDiary = btnDiary;
        this.btnTheme = btnTheme;
        this.btnThemeCancel = btnThemeCancel;
        this.btnThemeDelete = btnThemeDelete;
        this.deleteCard = deleteCard;
        this.deleteOverlay = deleteOverlay;
        this.dotMyReminder = dotMyReminder;
        this.dotThemeReminder = dotThemeReminder;
        this.statusBarSpacer = statusBarSpacer;
        this.subFilterBar = subFilterBar;
        this.subFilterBorder = subFilterBorder;
        this.tabBar = tabBar;
        this.tabMy = tabMy;
        this.tabPartner = tabPartner;
        this.tabSquare = tabSquare;
        this.themeDeleteCard = themeDeleteCard;
        this.themeDeleteOverlay = themeDeleteOverlay;
        this.tvDeleteContent = tvDeleteContent;
        this.tvDeleteTitle = tvDeleteTitle;
        this.tvThemeDeleteContent = tvThemeDeleteContent;
        this.tvThemeDeleteTitle = tvThemeDeleteTitle;
        this.viewPager = viewPager;
    }

    /**
     * Implements ViewBinding with a covariant FrameLayout return type, so callers get the root
     * already typed.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent and no attaching, so the returned root is detached and the caller must add
     * it to a view hierarchy itself.
     */
    @NonNull
    public static ActivityFunHubBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Builds the view tree and hands it to bind, so any id that is absent from the inflated layout
     * surfaces here as the exception thrown by bind.
     */
    @NonNull
    public static ActivityFunHubBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root's layout parameters can be generated from it.
        // attachToRoot is false, so the inflater returns the layout root itself rather than the
        // parent; any attaching is done in the next step.
        View root = inflater.inflate(R.layout.activity_fun_hub, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks ids in the same order as the fields and stops at the first one that is absent. For
     * example, if btnAdd and btnBack are found but btnCancel is not, id still holds R.id.btnCancel
     * when the block is left, and that name goes into the message.
     */
    @NonNull
    public static ActivityFunHubBinding bind(@NonNull View rootView) {
        // Any missing view breaks out with its id for the error message below.
        int id;
        // Success returns from inside this labelled block. The code after the block therefore runs
        // only when a break has left it with id set to the missing view.
        missingId: {
            id = R.id.btnAdd;
            // findChildViewById searches the descendants of rootView for the id and returns null
            // when none of them matches.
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

            id = R.id.btnDelete;
            TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btnDiary;
            TextView btnDiary = ViewBindings.findChildViewById(rootView, id);
            if (btnDiary == null) {
                break missingId;
            }

            id = R.id.btnTheme;
            TextView btnTheme = ViewBindings.findChildViewById(rootView, id);
            if (btnTheme == null) {
                break missingId;
            }

            id = R.id.btnThemeCancel;
            TextView btnThemeCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnThemeCancel == null) {
                break missingId;
            }

            id = R.id.btnThemeDelete;
            TextView btnThemeDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnThemeDelete == null) {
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

            id = R.id.dotMyReminder;
            View dotMyReminder = ViewBindings.findChildViewById(rootView, id);
            if (dotMyReminder == null) {
                break missingId;
            }

            id = R.id.dotThemeReminder;
            View dotThemeReminder = ViewBindings.findChildViewById(rootView, id);
            if (dotThemeReminder == null) {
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

            id = R.id.subFilterBorder;
            View subFilterBorder = ViewBindings.findChildViewById(rootView, id);
            if (subFilterBorder == null) {
                break missingId;
            }

            id = R.id.tabBar;
            LinearLayout tabBar = ViewBindings.findChildViewById(rootView, id);
            if (tabBar == null) {
                break missingId;
            }

            id = R.id.tabMy;
            TextView tabMy = ViewBindings.findChildViewById(rootView, id);
            if (tabMy == null) {
                break missingId;
            }

            id = R.id.tabPartner;
            TextView tabPartner = ViewBindings.findChildViewById(rootView, id);
            if (tabPartner == null) {
                break missingId;
            }

            id = R.id.tabSquare;
            TextView tabSquare = ViewBindings.findChildViewById(rootView, id);
            if (tabSquare == null) {
                break missingId;
            }

            id = R.id.themeDeleteCard;
            LinearLayout themeDeleteCard = ViewBindings.findChildViewById(rootView, id);
            if (themeDeleteCard == null) {
                break missingId;
            }

            id = R.id.themeDeleteOverlay;
            FrameLayout themeDeleteOverlay = ViewBindings.findChildViewById(rootView, id);
            if (themeDeleteOverlay == null) {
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

            id = R.id.tvThemeDeleteContent;
            TextView tvThemeDeleteContent = ViewBindings.findChildViewById(rootView, id);
            if (tvThemeDeleteContent == null) {
                break missingId;
            }

            id = R.id.tvThemeDeleteTitle;
            TextView tvThemeDeleteTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvThemeDeleteTitle == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only after all 26 lookups returned non-null. The cast throws
            // ClassCastException if the layout root is not a FrameLayout.
            return new ActivityFunHubBinding((FrameLayout) rootView, btnAdd, btnBack, btnCancel,
                    btnDelete, btnDiary, btnTheme, btnThemeCancel, btnThemeDelete, deleteCard,
                    deleteOverlay, dotMyReminder, dotThemeReminder, statusBarSpacer, subFilterBar,
                    subFilterBorder, tabBar, tabMy, tabPartner, tabSquare, themeDeleteCard,
                    themeDeleteOverlay, tvDeleteContent, tvDeleteTitle, tvThemeDeleteContent,
                    tvThemeDeleteTitle, viewPager);
        }
        // getResourceName gives the full package:type/entry name of the id, such as one ending in
        // id/btnCancel for the example above. This makes the message readable instead of showing a
        // raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Failure is reported as a NullPointerException, so a handler for that type also catches a
        // missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
