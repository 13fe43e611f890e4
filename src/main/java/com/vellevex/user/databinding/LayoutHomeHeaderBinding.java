/*
 * Binds the layout_home_header layout: a LinearLayout root holding five LinearLayout cards and one
 * text view for the sign text. Both inflate overloads funnel into bind. bind finds the six
 * required children in declaration order and either builds the binding or throws, naming the first
 * one missing. The public fields are final and assigned once, so click handlers or text updates
 * set on them act directly on the inflated views.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

/**
 * 首页头部卡片模块绑定类。
 */
public final class LayoutHomeHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout cardAutobiography;

    @NonNull
    public final LinearLayout cardChallenge;

    @NonNull
    public final LinearLayout cardEmotion;

    @NonNull
    public final LinearLayout cardLove;

    @NonNull
    public final LinearLayout cardSign;

    @NonNull
    public final TextView tvSignText;

    private LayoutHomeHeaderBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout cardAutobiography,
            @NonNull LinearLayout cardChallenge,
            @NonNull LinearLayout cardEmotion,
            @NonNull LinearLayout cardLove,
            @NonNull LinearLayout cardSign,
            @NonNull TextView tvSignText) {
        this.rootView = rootView;
        this.cardAutobiography = cardAutobiography;
        this.cardChallenge = cardChallenge;
        this.cardEmotion = cardEmotion;
        this.cardLove = cardLove;
        this.cardSign = cardSign;
        this.tvSignText = tvSignText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHomeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHomeHeaderBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_home_header, parent, false);
        // When attachToParent is true, the root is added as the parent's last child. A null parent
        // in that case throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutHomeHeaderBinding bind(@NonNull View rootView) {
        // All six lookups must succeed. For example, if only cardSign is absent, the first four
        // lookups succeed, id becomes R.id.cardSign, and the fall-through below reports that name.
        int id = R.id.cardAutobiography;
        LinearLayout cardAutobiography = ViewBindings.findChildViewById(rootView, id);
        if (cardAutobiography != null) {
            id = R.id.cardChallenge;
            LinearLayout cardChallenge = ViewBindings.findChildViewById(rootView, id);
            if (cardChallenge != null) {
                id = R.id.cardEmotion;
                LinearLayout cardEmotion = ViewBindings.findChildViewById(rootView, id);
                if (cardEmotion != null) {
                    id = R.id.cardLove;
                    LinearLayout cardLove = ViewBindings.findChildViewById(rootView, id);
                    if (cardLove != null) {
                        id = R.id.cardSign;
                        LinearLayout cardSign = ViewBindings.findChildViewById(rootView, id);
                        if (cardSign != null) {
                            id = R.id.tvSignText;
                            TextView tvSignText = ViewBindings.findChildViewById(rootView, id);
                            if (tvSignText != null) {
                                // rootView itself is cast, so bind must be given the layout's own
                                // root, not one of its children.
                                return new LayoutHomeHeaderBinding(
                                        (LinearLayout) rootView,
                                        cardAutobiography,
                                        cardChallenge,
                                        cardEmotion,
                                        cardLove,
                                        cardSign,
                                        tvSignText);
                            }
                        }
                    }
                }
            }
        }

        // Every missing-child path shares this one throw site. The message is the fixed prefix
        // concatenated with the resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
