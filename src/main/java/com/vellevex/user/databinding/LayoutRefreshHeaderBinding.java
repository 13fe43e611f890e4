/*
 * Wraps the layout_refresh_header layout, a LinearLayout root with an ImageView and a text view.
 * Both are exposed as public fields once bind confirms they exist.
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

/**
 * 下拉刷新头部布局绑定类。
 */
public final class LayoutRefreshHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound as a plain ImageView. Anything it displays is set by the caller, not by this binding.
     */
    @NonNull
    public final ImageView refreshGif;

    @NonNull
    public final TextView tvRefreshText;

    private LayoutRefreshHeaderBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView refreshGif,
            @NonNull TextView tvRefreshText) {
        this.rootView = rootView;
        this.refreshGif = refreshGif;
        this.tvRefreshText = tvRefreshText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutRefreshHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutRefreshHeaderBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attachment is handled by the branch below rather than by the inflater, so attachToParent
        // true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_refresh_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutRefreshHeaderBinding bind(@NonNull View rootView) {
        // refreshGif is checked first, so if both children are missing the exception names
        // refreshGif.
        int id = R.id.refreshGif;
        ImageView refreshGif = ViewBindings.findChildViewById(rootView, id);
        if (refreshGif != null) {
            id = R.id.tvRefreshText;
            TextView tvRefreshText = ViewBindings.findChildViewById(rootView, id);
            if (tvRefreshText != null) {
                // Requires the root element to be a LinearLayout, or this cast throws
                // ClassCastException.
                return new LayoutRefreshHeaderBinding((LinearLayout) rootView, refreshGif, tvRefreshText);
            }
        }

        // Converts the missing id to its resource name for a readable NullPointerException
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
