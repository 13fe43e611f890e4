/*
 * Exposes the views of the activity_invite layout as typed fields, built by bind either on an
 * existing root or after inflate creates the tree from R.layout.activity_invite. bind checks nine
 * ids in order and calls the private constructor only when every one was found. The first missing
 * id ends the checks with an exception naming it.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellevex.user.R;

/**
 * activity_invite 视图绑定类
 */
public final class ActivityInviteBinding implements ViewBinding {
    /**
     * Layout root, cast to FrameLayout in bind and returned by getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout backButton;

    @NonNull
    public final TextView btnSavePoster;

    @NonNull
    public final TextView btnShareFriend;

    @NonNull
    public final ImageView ivQRCode;

    @NonNull
    public final FrameLayout posterCard;

    /**
     * The NestedScrollView comes from AndroidX core, so the layout must use that class under this
     * id; any other class fails the cast during bind.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView tvInviteCount;

    @NonNull
    public final TextView tvQRPlaceholder;

    @NonNull
    public final TextView tvVipDays;

    /**
     * Only bind calls this, passing the root and then nine views in field order. Adjacent TextView
     * parameters would accept swapped arguments without a compile error.
     */
    private ActivityInviteBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout backButton,
            @NonNull TextView btnSavePoster, @NonNull TextView btnShareFriend,
            @NonNull ImageView ivQRCode, @NonNull FrameLayout posterCard,
            @NonNull NestedScrollView scrollView, @NonNull TextView tvInviteCount,
            @NonNull TextView tvQRPlaceholder, @NonNull TextView tvVipDays) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.btnSavePoster = btnSavePoster;
        this.btnShareFriend = btnShareFriend;
        this.ivQRCode = ivQRCode;
        this.posterCard = posterCard;
        this.scrollView = scrollView;
        this.tvInviteCount = tvInviteCount;
        this.tvQRPlaceholder = tvQRPlaceholder;
        this.tvVipDays = tvVipDays;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Gives a detached root with no parent, for callers that attach it themselves.
     */
    @NonNull
    public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout parameters; attachToRoot false keeps the
        // returned view as the layout root rather than the parent.
        View root = inflater.inflate(R.layout.activity_invite, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks ids in field order and reports only the first absent one. For example, if backButton
     * is missing, id holds R.id.backButton and none of the other eight ids is looked up.
     */
    @NonNull
    public static ActivityInviteBinding bind(@NonNull View rootView) {
        // Any missing view breaks out with its id for the error message below.
        int id;
        missingId: {
            id = R.id.backButton;
            FrameLayout backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.btnSavePoster;
            TextView btnSavePoster = ViewBindings.findChildViewById(rootView, id);
            if (btnSavePoster == null) {
                break missingId;
            }

            id = R.id.btnShareFriend;
            TextView btnShareFriend = ViewBindings.findChildViewById(rootView, id);
            if (btnShareFriend == null) {
                break missingId;
            }

            id = R.id.ivQRCode;
            ImageView ivQRCode = ViewBindings.findChildViewById(rootView, id);
            if (ivQRCode == null) {
                break missingId;
            }

            id = R.id.posterCard;
            FrameLayout posterCard = ViewBindings.findChildViewById(rootView, id);
            if (posterCard == null) {
                break missingId;
            }

            id = R.id.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tvInviteCount;
            TextView tvInviteCount = ViewBindings.findChildViewById(rootView, id);
            if (tvInviteCount == null) {
                break missingId;
            }

            id = R.id.tvQRPlaceholder;
            TextView tvQRPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (tvQRPlaceholder == null) {
                break missingId;
            }

            id = R.id.tvVipDays;
            TextView tvVipDays = ViewBindings.findChildViewById(rootView, id);
            if (tvVipDays == null) {
                break missingId;
            }

            // Runs only after all nine lookups returned non-null. The root must be a FrameLayout,
            // or the cast throws ClassCastException.
            return new ActivityInviteBinding((FrameLayout) rootView, backButton, btnSavePoster,
                    btnShareFriend, ivQRCode, posterCard, scrollView, tvInviteCount,
                    tvQRPlaceholder, tvVipDays);
        }
        // Converts the failing id into its full package:type/entry resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
