/*
 * Holds typed references to the views of the layout_autobiography_cover template. The root is a
 * FrameLayout containing a card, a cover image, a placeholder text and five more text views for
 * the title and the source and total article and word figures. Instances come only from bind,
 * reached directly or through either inflate overload, so all nine references are non-null once
 * construction succeeds. The references point into the inflated hierarchy and stay fixed for the
 * binding's life. The binding fills no text or image itself.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

/**
 * 自传封面渲染模版布局绑定。
 */
public final class LayoutAutobiographyCoverBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CardView cardCover;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final TextView tvCoverPlaceholder;

    @NonNull
    public final TextView tvSourceArticles;

    @NonNull
    public final TextView tvSourceWords;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvTotalArticles;

    @NonNull
    public final TextView tvTotalWords;

    private LayoutAutobiographyCoverBinding(
            @NonNull FrameLayout rootView,
            @NonNull CardView cardCover,
            @NonNull ImageView ivCover,
            @NonNull TextView tvCoverPlaceholder,
            @NonNull TextView tvSourceArticles,
            @NonNull TextView tvSourceWords,
            @NonNull TextView tvTitle,
            @NonNull TextView tvTotalArticles,
            @NonNull TextView tvTotalWords) {
        this.rootView = rootView;
        this.cardCover = cardCover;
        this.ivCover = ivCover;
        this.tvCoverPlaceholder = tvCoverPlaceholder;
        this.tvSourceArticles = tvSourceArticles;
        this.tvSourceWords = tvSourceWords;
        this.tvTitle = tvTitle;
        this.tvTotalArticles = tvTotalArticles;
        this.tvTotalWords = tvTotalWords;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAutobiographyCoverBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's own layout_ attributes are not resolved against a container.
        // Callers that need them should use the three-argument overload with a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAutobiographyCoverBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so the root gets layout params generated from it, while false
        // leaves attachment to the addView call below. If attachToParent is true, the parent must
        // not be null.
        View root = inflater.inflate(R.layout.layout_autobiography_cover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAutobiographyCoverBinding bind(@NonNull View rootView) {
        // Lookups run in a fixed order and stop at the first missing child, and id always names
        // the child just searched. For example, if cardCover and ivCover are found but
        // tvCoverPlaceholder is not, the message names tvCoverPlaceholder.
        int id = R.id.cardCover;
        CardView cardCover = ViewBindings.findChildViewById(rootView, id);
        if (cardCover != null) {
            id = R.id.ivCover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover != null) {
                id = R.id.tvCoverPlaceholder;
                TextView tvCoverPlaceholder = ViewBindings.findChildViewById(rootView, id);
                if (tvCoverPlaceholder != null) {
                    id = R.id.tvSourceArticles;
                    TextView tvSourceArticles = ViewBindings.findChildViewById(rootView, id);
                    if (tvSourceArticles != null) {
                        id = R.id.tvSourceWords;
                        TextView tvSourceWords = ViewBindings.findChildViewById(rootView, id);
                        if (tvSourceWords != null) {
                            id = R.id.tvTitle;
                            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                            if (tvTitle != null) {
                                id = R.id.tvTotalArticles;
                                TextView tvTotalArticles = ViewBindings.findChildViewById(rootView, id);
                                if (tvTotalArticles != null) {
                                    id = R.id.tvTotalWords;
                                    TextView tvTotalWords = ViewBindings.findChildViewById(rootView, id);
                                    if (tvTotalWords != null) {
                                        // The cast requires the inflated layout's root to be a
                                        // FrameLayout. Any other root type throws
                                        // ClassCastException here, after all children were found.
                                        return new LayoutAutobiographyCoverBinding(
                                                (FrameLayout) rootView,
                                                cardCover,
                                                ivCover,
                                                tvCoverPlaceholder,
                                                tvSourceArticles,
                                                tvSourceWords,
                                                tvTitle,
                                                tvTotalArticles,
                                                tvTotalWords);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null. getResourceName turns the numeric id into a
        // readable package:type/entry name for the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
