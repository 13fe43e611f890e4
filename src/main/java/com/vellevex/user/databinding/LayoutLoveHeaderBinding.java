/*
 * Provides typed access to the layout_love_header layout. The root is a LinearLayout holding a
 * plain View named viewStatusBar and, for both Me and Partner, a FrameLayout avatar, an ImageView,
 * a placeholder text view and a name text view. Every entry point ends in bind, which checks all
 * nine children in a fixed order and throws on the first missing one, so a returned binding never
 * holds a null field. The fields are only references: showing an image or a placeholder text is
 * done by the caller.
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
 * “恋爱”模块头部布局绑定类。
 */
public final class LayoutLoveHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout avatarMe;

    @NonNull
    public final FrameLayout avatarPartner;

    @NonNull
    public final ImageView ivAvatarMe;

    @NonNull
    public final ImageView ivAvatarPartner;

    @NonNull
    public final TextView tvAvatarMePlaceholder;

    @NonNull
    public final TextView tvAvatarPartnerPlaceholder;

    @NonNull
    public final TextView tvNameMe;

    @NonNull
    public final TextView tvNamePartner;

    /**
     * Typed as a plain View because bind stores the lookup result without narrowing. Any view type
     * in the layout satisfies it.
     */
    @NonNull
    public final View viewStatusBar;

    private LayoutLoveHeaderBinding(
            @NonNull LinearLayout rootView,
            @NonNull FrameLayout avatarMe,
            @NonNull FrameLayout avatarPartner,
            @NonNull ImageView ivAvatarMe,
            @NonNull ImageView ivAvatarPartner,
            @NonNull TextView tvAvatarMePlaceholder,
            @NonNull TextView tvAvatarPartnerPlaceholder,
            @NonNull TextView tvNameMe,
            @NonNull TextView tvNamePartner,
            @NonNull View viewStatusBar) {
        this.rootView = rootView;
        this.avatarMe = avatarMe;
        this.avatarPartner = avatarPartner;
        this.ivAvatarMe = ivAvatarMe;
        this.ivAvatarPartner = ivAvatarPartner;
        this.tvAvatarMePlaceholder = tvAvatarMePlaceholder;
        this.tvAvatarPartnerPlaceholder = tvAvatarPartnerPlaceholder;
        this.tvNameMe = tvNameMe;
        this.tvNamePartner = tvNamePartner;
        this.viewStatusBar = viewStatusBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLoveHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload for callers without a container. The root is created detached, and
        // its layout_ attributes are not applied against any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLoveHeaderBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent together with false lets the inflater build layout params for the
        // root from the parent, while attachment is left to the branch below.
        View root = inflater.inflate(R.layout.layout_love_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLoveHeaderBinding bind(@NonNull View rootView) {
        // The nine lookups are nested, so each runs only after the previous one succeeded, and the
        // id variable tracks the current target. For example, with avatarMe and avatarPartner
        // present but ivAvatarMe missing, id equals R.id.ivAvatarMe when control falls through.
        int id = R.id.avatarMe;
        FrameLayout avatarMe = ViewBindings.findChildViewById(rootView, id);
        if (avatarMe != null) {
            id = R.id.avatarPartner;
            FrameLayout avatarPartner = ViewBindings.findChildViewById(rootView, id);
            if (avatarPartner != null) {
                id = R.id.ivAvatarMe;
                ImageView ivAvatarMe = ViewBindings.findChildViewById(rootView, id);
                if (ivAvatarMe != null) {
                    id = R.id.ivAvatarPartner;
                    ImageView ivAvatarPartner = ViewBindings.findChildViewById(rootView, id);
                    if (ivAvatarPartner != null) {
                        id = R.id.tvAvatarMePlaceholder;
                        TextView tvAvatarMePlaceholder = ViewBindings.findChildViewById(rootView, id);
                        if (tvAvatarMePlaceholder != null) {
                            id = R.id.tvAvatarPartnerPlaceholder;
                            TextView tvAvatarPartnerPlaceholder = ViewBindings.findChildViewById(rootView, id);
                            if (tvAvatarPartnerPlaceholder != null) {
                                id = R.id.tvNameMe;
                                TextView tvNameMe = ViewBindings.findChildViewById(rootView, id);
                                if (tvNameMe != null) {
                                    id = R.id.tvNamePartner;
                                    TextView tvNamePartner = ViewBindings.findChildViewById(rootView, id);
                                    if (tvNamePartner != null) {
                                        id = R.id.viewStatusBar;
                                        View viewStatusBar = ViewBindings.findChildViewById(rootView, id);
                                        if (viewStatusBar != null) {
                                            // The root cast assumes a LinearLayout. The
                                            // constructor then stores the ten references
                                            // unchanged.
                                            return new LayoutLoveHeaderBinding(
                                                    (LinearLayout) rootView,
                                                    avatarMe,
                                                    avatarPartner,
                                                    ivAvatarMe,
                                                    ivAvatarPartner,
                                                    tvAvatarMePlaceholder,
                                                    tvAvatarPartnerPlaceholder,
                                                    tvNameMe,
                                                    tvNamePartner,
                                                    viewStatusBar);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Any failed lookup lands here with id still set to that child's id. This gives an error
        // of "Missing required view with ID: " followed by the resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
