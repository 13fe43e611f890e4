/*
 * Holds typed, final references to the root and thirteen views of the fragment_secret layout, from
 * plain Views and TextViews to a Material TabLayout and a ViewPager2. inflate builds the tree and
 * hands its root to bind, which looks up each view by ID in alphabetical order of field name. It
 * returns a binding only if all thirteen are present and otherwise throws with the first ID not
 * found. The root must be a FrameLayout, which a cast checks after the lookups.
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
import com.vellevex.user.common.widget.BounceNestedScrollView;
import com.google.android.material.tabs.TabLayout;

/**
 * ViewBinding for {@code R.layout.fragment_secret}.
 */
public final class FragmentSecretBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnDeleteCancel;

    @NonNull
    public final TextView btnDeleteConfirm;

    @NonNull
    public final LinearLayout deleteCard;

    /**
     * Bound as a plain View, so any view class with this ID satisfies the lookup, but callers get
     * only View methods without a cast.
     */
    @NonNull
    public final View deleteMask;

    /**
     * Same class as the root but a separate field: getRoot returns the root, while this holds the
     * view with ID deleteOverlay.
     */
    @NonNull
    public final FrameLayout deleteOverlay;

    /**
     * Typed as NestedScrollView, while the login prompt uses BounceNestedScrollView; if the layout
     * changes either widget class, the type here must change too, or bind fails with
     * ClassCastException.
     */
    @NonNull
    public final NestedScrollView layoutEmpty;

    @NonNull
    public final BounceNestedScrollView layoutLoginPrompt;

    /**
     * Filled from the ID lin_Login, which keeps its underscore while the field name drops it.
     */
    @NonNull
    public final LinearLayout linLogin;

    @NonNull
    public final LinearLayout loadingContainer;

    /**
     * Another plain View lookup, so its class in the layout can change without touching this type.
     */
    @NonNull
    public final View statusBarSpacer;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView tvEmptyHint;

    /**
     * viewPager is last in the lookup order, so its ID is reported only when all twelve other
     * views were found.
     */
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Private so instances come only from bind. Several parameters share the types TextView,
     * LinearLayout, View or FrameLayout, so a swap would still compile; bind must pass arguments
     * in exactly this order.
     */
    private FragmentSecretBinding(@NonNull FrameLayout rootView,
            @NonNull TextView btnDeleteCancel,
            @NonNull TextView btnDeleteConfirm,
            @NonNull LinearLayout deleteCard,
            @NonNull View deleteMask,
            @NonNull FrameLayout deleteOverlay,
            @NonNull NestedScrollView layoutEmpty,
            @NonNull BounceNestedScrollView layoutLoginPrompt,
            @NonNull LinearLayout linLogin,
            @NonNull LinearLayout loadingContainer,
            @NonNull View statusBarSpacer,
            @NonNull TabLayout tabLayout,
            @NonNull TextView tvEmptyHint,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btnDeleteCancel = btnDeleteCancel;
        this.btnDeleteConfirm = btnDeleteConfirm;
        this.deleteCard = deleteCard;
        this.deleteMask = deleteMask;
        this.deleteOverlay = deleteOverlay;
        this.layoutEmpty = layoutEmpty;
        this.layoutLoginPrompt = layoutLoginPrompt;
        this.linLogin = linLogin;
        this.loadingContainer = loadingContainer;
        this.statusBarSpacer = statusBarSpacer;
        this.tabLayout = tabLayout;
        this.tvEmptyHint = tvEmptyHint;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSecretBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSecretBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's own root rather than parent;
        // parent only supplies LayoutParams.
        View root = inflater.inflate(R.layout.fragment_secret, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, or this throws
            // NullPointerException; the view stays attached even if bind then throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSecretBinding bind(@NonNull View rootView) {
        // i names the lookup under way; a null result unwinds the nested ifs to the throw, which
        // reports that ID. For example, with the five delete views found and layoutEmpty not
        // found, the message names R.id.layoutEmpty.
        int i = R.id.btnDeleteCancel;
        TextView btnDeleteCancel = ViewBindings.findChildViewById(rootView, R.id.btnDeleteCancel);
        if (btnDeleteCancel != null) {
            i = R.id.btnDeleteConfirm;
            TextView btnDeleteConfirm = ViewBindings.findChildViewById(rootView, R.id.btnDeleteConfirm);
            if (btnDeleteConfirm != null) {
                i = R.id.deleteCard;
                LinearLayout deleteCard = ViewBindings.findChildViewById(rootView, R.id.deleteCard);
                if (deleteCard != null) {
                    i = R.id.deleteMask;
                    View deleteMask = ViewBindings.findChildViewById(rootView, R.id.deleteMask);
                    if (deleteMask != null) {
                        i = R.id.deleteOverlay;
                        FrameLayout deleteOverlay = ViewBindings.findChildViewById(rootView, R.id.deleteOverlay);
                        if (deleteOverlay != null) {
                            i = R.id.layoutEmpty;
                            NestedScrollView layoutEmpty = ViewBindings.findChildViewById(rootView, R.id.layoutEmpty);
                            if (layoutEmpty != null) {
                                i = R.id.layoutLoginPrompt;
                                BounceNestedScrollView layoutLoginPrompt = ViewBindings.findChildViewById(rootView, R.id.layoutLoginPrompt);
                                if (layoutLoginPrompt != null) {
                                    // Looked up by lin_Login, so that is the name the exception
                                    // shows if this view is absent.
                                    i = R.id.lin_Login;
                                    LinearLayout linLogin = ViewBindings.findChildViewById(rootView, R.id.lin_Login);
                                    if (linLogin != null) {
                                        i = R.id.loadingContainer;
                                        LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, R.id.loadingContainer);
                                        if (loadingContainer != null) {
                                            i = R.id.statusBarSpacer;
                                            View statusBarSpacer = ViewBindings.findChildViewById(rootView, R.id.statusBarSpacer);
                                            if (statusBarSpacer != null) {
                                                i = R.id.tabLayout;
                                                // TabLayout comes from the Material Components
                                                // library; the type inferred from the assignment
                                                // requires the layout to use that class or a
                                                // subclass.
                                                TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
                                                if (tabLayout != null) {
                                                    i = R.id.tvEmptyHint;
                                                    TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, R.id.tvEmptyHint);
                                                    if (tvEmptyHint != null) {
                                                        i = R.id.viewPager;
                                                        ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, R.id.viewPager);
                                                        if (viewPager != null) {
                                                            // The FrameLayout cast runs only after all thirteen
                                                            // lookups succeed, so a root of another class fails
                                                            // here with ClassCastException.
                                                            return new FragmentSecretBinding((FrameLayout) rootView,
                                                                    btnDeleteCancel, btnDeleteConfirm, deleteCard,
                                                                    deleteMask, deleteOverlay, layoutEmpty,
                                                                    layoutLoginPrompt, linLogin, loadingContainer,
                                                                    statusBarSpacer, tabLayout, tvEmptyHint, viewPager);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName expands i into its full package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(i)));
    }
}
