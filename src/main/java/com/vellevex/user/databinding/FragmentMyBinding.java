/*
 * Gives typed, final references to the root and twenty-five views of the fragment_my layout: one
 * ImageView, fourteen LinearLayouts and ten TextViews. The inflate overloads build the tree and
 * pass its root to bind, which looks up every view by ID and either returns a binding with all
 * fields set or throws, naming the first ID it could not find. The root must be an
 * OverScrollLayout, since bind casts it to that class before calling the private constructor. No
 * field is reassigned after construction, so a binding always points at the views of the tree it
 * was built from.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;
import com.vellevex.user.common.widget.OverScrollLayout;

/**
 * ViewBinding for {@code R.layout.fragment_my}.
 */
public final class FragmentMyBinding implements ViewBinding {
    /**
     * Typed as OverScrollLayout, the class bind casts the root to; callers reach it through
     * getRoot rather than a public field.
     */
    @NonNull
    private final OverScrollLayout rootView;

    /**
     * The only ImageView here and the first ID bind checks, so a tree lacking every bound view is
     * reported under ivAvatar.
     */
    @NonNull
    public final ImageView ivAvatar;

    /**
     * First of fourteen LinearLayout fields. bind checks all fields in the alphabetical order they
     * are declared in; layoutAutoSettings comes before layoutAutobiography because uppercase S
     * sorts before lowercase b.
     */
    @NonNull
    public final LinearLayout layoutAutoSettings;

    @NonNull
    public final LinearLayout layoutAutobiography;

    @NonNull
    public final LinearLayout layoutBuddy;

    @NonNull
    public final LinearLayout layoutCategory;

    @NonNull
    public final LinearLayout layoutDraft;

    @NonNull
    public final LinearLayout layoutFavorite;

    @NonNull
    public final LinearLayout layoutFun;

    @NonNull
    public final LinearLayout layoutProductManager;

    @NonNull
    public final LinearLayout layoutSettings;

    @NonNull
    public final LinearLayout layoutUserDetail;

    @NonNull
    public final LinearLayout layoutUserInfo;

    @NonNull
    public final LinearLayout layoutVipBody;

    @NonNull
    public final LinearLayout layoutVipCard;

    /**
     * Last LinearLayout looked up; bind moves on to the TextView lookups only after this one and
     * every earlier view have been found.
     */
    @NonNull
    public final LinearLayout layoutVipHeader;

    /**
     * First of the ten TextView fields; bind reaches its lookup only after ivAvatar and all
     * fourteen LinearLayouts were found.
     */
    @NonNull
    public final TextView tvAutoCount;

    @NonNull
    public final TextView tvAvatarPlaceholder;

    @NonNull
    public final TextView tvBuddyCount;

    @NonNull
    public final TextView tvFunCount;

    @NonNull
    public final TextView tvNickname;

    @NonNull
    public final TextView tvUserId;

    @NonNull
    public final TextView tvVipAction;

    @NonNull
    public final TextView tvVipBadge;

    @NonNull
    public final TextView tvVipSubtitle;

    /**
     * Looked up last, so finding it is what lets bind construct the binding.
     */
    @NonNull
    public final TextView tvVipTitle;

    /**
     * Private so that every instance comes from bind with all twenty-six arguments non-null. Many
     * parameters share the type LinearLayout or TextView, so swapping two of them would still
     * compile; the argument order in bind must match this parameter order one for one.
     */
    private FragmentMyBinding(@NonNull OverScrollLayout rootView,
            @NonNull ImageView ivAvatar,
            @NonNull LinearLayout layoutAutoSettings,
            @NonNull LinearLayout layoutAutobiography,
            @NonNull LinearLayout layoutBuddy,
            @NonNull LinearLayout layoutCategory,
            @NonNull LinearLayout layoutDraft,
            @NonNull LinearLayout layoutFavorite,
            @NonNull LinearLayout layoutFun,
            @NonNull LinearLayout layoutProductManager,
            @NonNull LinearLayout layoutSettings,
            @NonNull LinearLayout layoutUserDetail,
            @NonNull LinearLayout layoutUserInfo,
            @NonNull LinearLayout layoutVipBody,
            @NonNull LinearLayout layoutVipCard,
            @NonNull LinearLayout layoutVipHeader,
            @NonNull TextView tvAutoCount,
            @NonNull TextView tvAvatarPlaceholder,
            @NonNull TextView tvBuddyCount,
            @NonNull TextView tvFunCount,
            @NonNull TextView tvNickname,
            @NonNull TextView tvUserId,
            @NonNull TextView tvVipAction,
            @NonNull TextView tvVipBadge,
            @NonNull TextView tvVipSubtitle,
            @NonNull TextView tvVipTitle) {
        // Stores references to views that stay part of the tree under rootView; the binding
        // creates none of them.
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.layoutAutoSettings = layoutAutoSettings;
        this.layoutAutobiography = layoutAutobiography;
        this.layoutBuddy = layoutBuddy;
        this.layoutCategory = layoutCategory;
        this.layoutDraft = layoutDraft;
        this.layoutFavorite = layoutFavorite;
        this.layoutFun = layoutFun;
        this.layoutProductManager = layoutProductManager;
        this.layoutSettings = layoutSettings;
        this.layoutUserDetail = layoutUserDetail;
        this.layoutUserInfo = layoutUserInfo;
        this.layoutVipBody = layoutVipBody;
        this.layoutVipCard = layoutVipCard;
        this.layoutVipHeader = layoutVipHeader;
        this.tvAutoCount = tvAutoCount;
        this.tvAvatarPlaceholder = tvAvatarPlaceholder;
        this.tvBuddyCount = tvBuddyCount;
        this.tvFunCount = tvFunCount;
        this.tvNickname = tvNickname;
        this.tvUserId = tvUserId;
        this.tvVipAction = tvVipAction;
        this.tvVipBadge = tvVipBadge;
        this.tvVipSubtitle = tvVipSubtitle;
        this.tvVipTitle = tvVipTitle;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower return type OverScrollLayout, so callers
     * need no cast.
     */
    @Override
    @NonNull
    public OverScrollLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, LayoutInflater does not turn the root element's layout_ attributes into
     * LayoutParams, so the returned root has none derived from a parent.
     */
    @NonNull
    public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that inflate returns the layout's own root; with true it
        // would return parent, and bind would search from the wrong view. parent is still passed
        // so it can generate LayoutParams for the root.
        View root = inflater.inflate(R.layout.fragment_my, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true, or this throws
            // NullPointerException. The view is added before bind runs, so a failing bind leaves
            // it attached to parent.
            parent.addView(root);
        }
        // All ID lookups happen in bind; inflate only creates the tree and optionally attaches it.
        return bind(root);
    }

    /**
     * Also usable on a root inflated elsewhere, as long as it is an OverScrollLayout and contains
     * all twenty-five IDs.
     */
    @NonNull
    public static FragmentMyBinding bind(@NonNull View rootView) {
        // i tracks the ID being looked up; each level sets it before the search, so when a search
        // returns null the nested ifs unwind straight to the throw with i naming that view. For
        // example, if the first five views are found but layoutDraft is not, i is R.id.layoutDraft
        // at the throw.
        int i = R.id.ivAvatar;
        // findChildViewById returns whatever type the assignment asks for, so a view that exists
        // under this ID but has a different class fails here with ClassCastException rather than
        // with the missing-view message.
        ImageView ivAvatar = ViewBindings.findChildViewById(rootView, R.id.ivAvatar);
        if (ivAvatar != null) {
            i = R.id.layoutAutoSettings;
            // Each call searches the tree under rootView again, so a successful bind walks the
            // hierarchy twenty-five times; if two views share an ID, only the first match found is
            // bound.
            LinearLayout layoutAutoSettings = ViewBindings.findChildViewById(rootView, R.id.layoutAutoSettings);
            if (layoutAutoSettings != null) {
                i = R.id.layoutAutobiography;
                LinearLayout layoutAutobiography = ViewBindings.findChildViewById(rootView, R.id.layoutAutobiography);
                if (layoutAutobiography != null) {
                    i = R.id.layoutBuddy;
                    LinearLayout layoutBuddy = ViewBindings.findChildViewById(rootView, R.id.layoutBuddy);
                    if (layoutBuddy != null) {
                        i = R.id.layoutCategory;
                        LinearLayout layoutCategory = ViewBindings.findChildViewById(rootView, R.id.layoutCategory);
                        if (layoutCategory != null) {
                            i = R.id.layoutDraft;
                            LinearLayout layoutDraft = ViewBindings.findChildViewById(rootView, R.id.layoutDraft);
                            if (layoutDraft != null) {
                                i = R.id.layoutFavorite;
                                LinearLayout layoutFavorite = ViewBindings.findChildViewById(rootView, R.id.layoutFavorite);
                                if (layoutFavorite != null) {
                                    i = R.id.layoutFun;
                                    LinearLayout layoutFun = ViewBindings.findChildViewById(rootView, R.id.layoutFun);
                                    if (layoutFun != null) {
                                        i = R.id.layoutProductManager;
                                        LinearLayout layoutProductManager = ViewBindings.findChildViewById(rootView, R.id.layoutProductManager);
                                        if (layoutProductManager != null) {
                                            i = R.id.layoutSettings;
                                            LinearLayout layoutSettings = ViewBindings.findChildViewById(rootView, R.id.layoutSettings);
                                            if (layoutSettings != null) {
                                                i = R.id.layoutUserDetail;
                                                LinearLayout layoutUserDetail = ViewBindings.findChildViewById(rootView, R.id.layoutUserDetail);
                                                if (layoutUserDetail != null) {
                                                    i = R.id.layoutUserInfo;
                                                    LinearLayout layoutUserInfo = ViewBindings.findChildViewById(rootView, R.id.layoutUserInfo);
                                                    if (layoutUserInfo != null) {
                                                        i = R.id.layoutVipBody;
                                                        LinearLayout layoutVipBody = ViewBindings.findChildViewById(rootView, R.id.layoutVipBody);
                                                        if (layoutVipBody != null) {
                                                            i = R.id.layoutVipCard;
                                                            LinearLayout layoutVipCard = ViewBindings.findChildViewById(rootView, R.id.layoutVipCard);
                                                            if (layoutVipCard != null) {
                                                                i = R.id.layoutVipHeader;
                                                                LinearLayout layoutVipHeader = ViewBindings.findChildViewById(rootView, R.id.layoutVipHeader);
                                                                if (layoutVipHeader != null) {
                                                                    // Lookups switch from LinearLayout to TextView here;
                                                                    // each result's type follows the field it is
                                                                    // assigned to.
                                                                    i = R.id.tvAutoCount;
                                                                    TextView tvAutoCount = ViewBindings.findChildViewById(rootView, R.id.tvAutoCount);
                                                                    if (tvAutoCount != null) {
                                                                        i = R.id.tvAvatarPlaceholder;
                                                                        TextView tvAvatarPlaceholder = ViewBindings.findChildViewById(rootView, R.id.tvAvatarPlaceholder);
                                                                        if (tvAvatarPlaceholder != null) {
                                                                            i = R.id.tvBuddyCount;
                                                                            TextView tvBuddyCount = ViewBindings.findChildViewById(rootView, R.id.tvBuddyCount);
                                                                            if (tvBuddyCount != null) {
                                                                                i = R.id.tvFunCount;
                                                                                TextView tvFunCount = ViewBindings.findChildViewById(rootView, R.id.tvFunCount);
                                                                                if (tvFunCount != null) {
                                                                                    i = R.id.tvNickname;
                                                                                    TextView tvNickname = ViewBindings.findChildViewById(rootView, R.id.tvNickname);
                                                                                    if (tvNickname != null) {
                                                                                        i = R.id.tvUserId;
                                                                                        TextView tvUserId = ViewBindings.findChildViewById(rootView, R.id.tvUserId);
                                                                                        if (tvUserId != null) {
                                                                                            i = R.id.tvVipAction;
                                                                                            TextView tvVipAction = ViewBindings.findChildViewById(rootView, R.id.tvVipAction);
                                                                                            if (tvVipAction != null) {
                                                                                                i = R.id.tvVipBadge;
                                                                                                TextView tvVipBadge = ViewBindings.findChildViewById(rootView, R.id.tvVipBadge);
                                                                                                if (tvVipBadge != null) {
                                                                                                    i = R.id.tvVipSubtitle;
                                                                                                    TextView tvVipSubtitle = ViewBindings.findChildViewById(rootView, R.id.tvVipSubtitle);
                                                                                                    if (tvVipSubtitle != null) {
                                                                                                        // Last lookup; if it succeeds, all twenty-five
                                                                                                        // references are non-null.
                                                                                                        i = R.id.tvVipTitle;
                                                                                                        TextView tvVipTitle = ViewBindings.findChildViewById(rootView, R.id.tvVipTitle);
                                                                                                        if (tvVipTitle != null) {
                                                                                                            // The cast to OverScrollLayout comes only after
                                                                                                            // every lookup has succeeded, so a root of another
                                                                                                            // class passes all lookups and then fails here with
                                                                                                            // ClassCastException.
                                                                                                            return new FragmentMyBinding(
                                                                                                                    (OverScrollLayout) rootView,
                                                                                                                    ivAvatar,
                                                                                                                    layoutAutoSettings,
                                                                                                                    layoutAutobiography,
                                                                                                                    layoutBuddy,
                                                                                                                    layoutCategory,
                                                                                                                    layoutDraft,
                                                                                                                    layoutFavorite,
                                                                                                                    layoutFun,
                                                                                                                    layoutProductManager,
                                                                                                                    layoutSettings,
                                                                                                                    layoutUserDetail,
                                                                                                                    layoutUserInfo,
                                                                                                                    layoutVipBody,
                                                                                                                    layoutVipCard,
                                                                                                                    layoutVipHeader,
                                                                                                                    tvAutoCount,
                                                                                                                    tvAvatarPlaceholder,
                                                                                                                    tvBuddyCount,
                                                                                                                    tvFunCount,
                                                                                                                    tvNickname,
                                                                                                                    tvUserId,
                                                                                                                    tvVipAction,
                                                                                                                    tvVipBadge,
                                                                                                                    tvVipSubtitle,
                                                                                                                    tvVipTitle);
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
        // Reached only when some lookup returned null; getResourceName turns i into its full
        // package:type/entry name. NullPointerException is unchecked, so callers are not forced to
        // catch it.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(i)));
    }
}
