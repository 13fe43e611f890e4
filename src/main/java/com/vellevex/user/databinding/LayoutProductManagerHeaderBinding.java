/*
 * Binds the layout_product_manager_header layout. The root is a FrameLayout holding an avatar
 * image, an avatar placeholder container, an avatar section, the monthly-best block, two
 * empty-state containers, and content and nickname text views. Construction goes only through
 * bind, reached by either inflate overload or directly with an already inflated root. bind checks
 * all eight children and throws on the first one absent. Because the filled views and the
 * empty-state views are bound together, callers can switch visibility between them through these
 * fields without further lookups.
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
 * 产品经理栏目头部（月度最佳）布局绑定类。
 */
public final class LayoutProductManagerHeaderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivMonthlyAvatar;

    /**
     * Declared as FrameLayout while the other monthly containers are LinearLayout. The type has to
     * match the element in the layout, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final FrameLayout layoutMonthlyAvatarPlaceholder;

    @NonNull
    public final LinearLayout layoutMonthlyAvatarSection;

    @NonNull
    public final LinearLayout layoutMonthlyBest;

    @NonNull
    public final LinearLayout layoutMonthlyEmptyIcon;

    @NonNull
    public final LinearLayout layoutMonthlyEmptyText;

    @NonNull
    public final TextView tvMonthlyContent;

    @NonNull
    public final TextView tvMonthlyNickname;

    private LayoutProductManagerHeaderBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView ivMonthlyAvatar,
            @NonNull FrameLayout layoutMonthlyAvatarPlaceholder,
            @NonNull LinearLayout layoutMonthlyAvatarSection,
            @NonNull LinearLayout layoutMonthlyBest,
            @NonNull LinearLayout layoutMonthlyEmptyIcon,
            @NonNull LinearLayout layoutMonthlyEmptyText,
            @NonNull TextView tvMonthlyContent,
            @NonNull TextView tvMonthlyNickname) {
        this.rootView = rootView;
        this.ivMonthlyAvatar = ivMonthlyAvatar;
        this.layoutMonthlyAvatarPlaceholder = layoutMonthlyAvatarPlaceholder;
        this.layoutMonthlyAvatarSection = layoutMonthlyAvatarSection;
        this.layoutMonthlyBest = layoutMonthlyBest;
        this.layoutMonthlyEmptyIcon = layoutMonthlyEmptyIcon;
        this.layoutMonthlyEmptyText = layoutMonthlyEmptyText;
        this.tvMonthlyContent = tvMonthlyContent;
        this.tvMonthlyNickname = tvMonthlyNickname;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutProductManagerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is available here, so the root's own layout_ attributes have no container to
        // be resolved against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutProductManagerHeaderBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root is inflated detached but with layout params from the parent. It joins the
        // parent only through the addView call when attachToParent is true, which then requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.layout_product_manager_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutProductManagerHeaderBinding bind(@NonNull View rootView) {
        // Children are checked in the order of the constructor's parameters. For example, if
        // layoutMonthlyEmptyIcon is missing, the first four lookups pass, id becomes
        // R.id.layoutMonthlyEmptyIcon, and the last three views are never searched.
        int id = R.id.ivMonthlyAvatar;
        ImageView ivMonthlyAvatar = ViewBindings.findChildViewById(rootView, id);
        if (ivMonthlyAvatar != null) {
            id = R.id.layoutMonthlyAvatarPlaceholder;
            FrameLayout layoutMonthlyAvatarPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (layoutMonthlyAvatarPlaceholder != null) {
                id = R.id.layoutMonthlyAvatarSection;
                LinearLayout layoutMonthlyAvatarSection = ViewBindings.findChildViewById(rootView, id);
                if (layoutMonthlyAvatarSection != null) {
                    id = R.id.layoutMonthlyBest;
                    LinearLayout layoutMonthlyBest = ViewBindings.findChildViewById(rootView, id);
                    if (layoutMonthlyBest != null) {
                        id = R.id.layoutMonthlyEmptyIcon;
                        LinearLayout layoutMonthlyEmptyIcon = ViewBindings.findChildViewById(rootView, id);
                        if (layoutMonthlyEmptyIcon != null) {
                            id = R.id.layoutMonthlyEmptyText;
                            LinearLayout layoutMonthlyEmptyText = ViewBindings.findChildViewById(rootView, id);
                            if (layoutMonthlyEmptyText != null) {
                                id = R.id.tvMonthlyContent;
                                TextView tvMonthlyContent = ViewBindings.findChildViewById(rootView, id);
                                if (tvMonthlyContent != null) {
                                    id = R.id.tvMonthlyNickname;
                                    TextView tvMonthlyNickname = ViewBindings.findChildViewById(rootView, id);
                                    if (tvMonthlyNickname != null) {
                                        // Reaching here means all eight lookups succeeded. Casting
                                        // rootView requires the layout root to be a FrameLayout.
                                        return new LayoutProductManagerHeaderBinding(
                                                (FrameLayout) rootView,
                                                ivMonthlyAvatar,
                                                layoutMonthlyAvatarPlaceholder,
                                                layoutMonthlyAvatarSection,
                                                layoutMonthlyBest,
                                                layoutMonthlyEmptyIcon,
                                                layoutMonthlyEmptyText,
                                                tvMonthlyContent,
                                                tvMonthlyNickname);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Shared failure path for every nested lookup. It relies on id holding the last child that
        // was searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
