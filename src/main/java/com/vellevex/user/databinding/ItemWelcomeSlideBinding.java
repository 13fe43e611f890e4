/*
 * Inflates or wraps the item_welcome_slide layout and exposes its ScrollView root plus the two
 * text views for the slide description and title. Both inflate overloads end in bind, as does a
 * direct call with an already inflated root. bind looks up each required child and fails fast with
 * the missing view's resource name, so a returned instance holds only non-null views.
 */
package com.vellevex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

/**
 * 引导页滑动详情单项视图绑定类。
 */
public final class ItemWelcomeSlideBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView tvSlideDescs;

    @NonNull
    public final TextView tvSlideTitle;

    private ItemWelcomeSlideBinding(
            @NonNull ScrollView rootView,
            @NonNull TextView tvSlideDescs,
            @NonNull TextView tvSlideTitle) {
        this.rootView = rootView;
        this.tvSlideDescs = tvSlideDescs;
        this.tvSlideTitle = tvSlideTitle;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWelcomeSlideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWelcomeSlideBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false lets the parent supply layout params for the root,
        // while the explicit addView below decides attachment. A true attachToParent therefore
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.item_welcome_slide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWelcomeSlideBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a child is missing it holds that child's id
        // for the error message.
        int id = R.id.tvSlideDescs;
        TextView tvSlideDescs = ViewBindings.findChildViewById(rootView, id);
        if (tvSlideDescs != null) {
            id = R.id.tvSlideTitle;
            TextView tvSlideTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSlideTitle != null) {
                return new ItemWelcomeSlideBinding((ScrollView) rootView, tvSlideDescs, tvSlideTitle);
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
