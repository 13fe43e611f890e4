/*
 * Wraps an inflated fragment_message view tree and holds direct references to its root and six of
 * its views, so callers read them as fields instead of searching by ID. Both inflate overloads
 * build the tree and hand its root to bind, which is the single place where views are looked up,
 * and which can also be called on a root built elsewhere. bind either returns a binding with every
 * field set or throws, so each public field is non-null once an instance exists. The references
 * are final and set once in the private constructor.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;
import com.vellevex.user.common.widget.BounceNestedScrollView;
import com.vellevex.user.common.widget.OverScrollLayout;

/**
 * ViewBinding for {@code R.layout.fragment_message}.
 */
public final class FragmentMessageBinding implements ViewBinding {
    /**
     * Typed as FrameLayout because bind casts the root to that class; reached only through
     * getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final BounceNestedScrollView layoutEmpty;

    @NonNull
    public final LinearLayout layoutLoading;

    @NonNull
    public final BounceNestedScrollView layoutLogin;

    @NonNull
    public final LinearLayout linLogin;

    @NonNull
    public final OverScrollLayout overScroll;

    @NonNull
    public final RecyclerView rvMessages;

    /**
     * Private so that instances come only from bind, after every lookup has succeeded.
     */
    private FragmentMessageBinding(@NonNull FrameLayout rootView,
            @NonNull BounceNestedScrollView layoutEmpty,
            @NonNull LinearLayout layoutLoading,
            @NonNull BounceNestedScrollView layoutLogin,
            @NonNull LinearLayout linLogin,
            @NonNull OverScrollLayout overScroll,
            @NonNull RecyclerView rvMessages) {
        this.rootView = rootView;
        this.layoutEmpty = layoutEmpty;
        this.layoutLoading = layoutLoading;
        this.layoutLogin = layoutLogin;
        this.linLogin = linLogin;
        this.overScroll = overScroll;
        this.rvMessages = rvMessages;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, LayoutInflater does not turn the root element's layout_ attributes into
     * LayoutParams, so the returned root carries none derived from a parent.
     */
    @NonNull
    public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that inflate returns the layout's own root; with true it
        // would return parent, and bind would search from the wrong view. parent is still passed
        // so it can generate LayoutParams for the root.
        View root = inflater.inflate(R.layout.fragment_message, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, or this throws
            // NullPointerException; the view is added before bind runs, so a failing bind leaves
            // it attached.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMessageBinding bind(@NonNull View rootView) {
        // i always holds the ID of the lookup under way, and when a lookup returns null the nested
        // ifs fall straight through to the throw, which names that ID. For example, if layoutEmpty
        // and layoutLoading are found but layoutLogin is not, i is R.id.layoutLogin at the throw.
        int i = R.id.layoutEmpty;
        BounceNestedScrollView layoutEmpty = ViewBindings.findChildViewById(rootView, R.id.layoutEmpty);
        if (layoutEmpty != null) {
            i = R.id.layoutLoading;
            LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, R.id.layoutLoading);
            if (layoutLoading != null) {
                i = R.id.layoutLogin;
                BounceNestedScrollView layoutLogin = ViewBindings.findChildViewById(rootView, R.id.layoutLogin);
                if (layoutLogin != null) {
                    // The field linLogin is filled from the ID lin_Login, so the exception shows
                    // lin_Login if this view is absent.
                    i = R.id.lin_Login;
                    LinearLayout linLogin = ViewBindings.findChildViewById(rootView, R.id.lin_Login);
                    if (linLogin != null) {
                        i = R.id.overScroll;
                        OverScrollLayout overScroll = ViewBindings.findChildViewById(rootView, R.id.overScroll);
                        if (overScroll != null) {
                            i = R.id.rvMessages;
                            RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, R.id.rvMessages);
                            if (rvMessages != null) {
                                // The cast runs only after all six lookups succeed; a root that is
                                // not a FrameLayout fails here with ClassCastException rather than
                                // with the missing-view message.
                                return new FragmentMessageBinding((FrameLayout) rootView,
                                        layoutEmpty, layoutLoading, layoutLogin, linLogin,
                                        overScroll, rvMessages);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName expands the numeric ID into its full package:type/entry resource name
        // for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(i)));
    }
}
