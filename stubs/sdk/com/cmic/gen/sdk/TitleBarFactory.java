// Stand-in for the China Mobile GenAuth SDK's internal TitleBarFactory: a plain title bar with a back control and the title text.
package com.cmic.gen.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class TitleBarFactory {

    /** Id of the title TextView inside every bar (PrivacyWebDialog looks it up). */
    public static final int TITLE_ID = 3355443;

    private TitleBarFactory() {
    }

    /**
     * Builds the bar with id barId. With a custom view, that view (holding its own back control) fills
     * the bar; otherwise a back control with id backId, calling backListener, stands at its start.
     */
    public static RelativeLayout createTitleBar(Context context, View customView, int barId, int backId,
                                                String title, View.OnClickListener backListener) {
        float density = context.getResources().getDisplayMetrics().density;
        RelativeLayout bar = new RelativeLayout(context);
        bar.setId(barId);
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (49 * density)));

        if (customView != null) {
            bar.addView(customView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            TextView back = new TextView(context);
            back.setId(backId);
            back.setText("<");
            back.setTextSize(20);
            back.setGravity(Gravity.CENTER);
            back.setOnClickListener(backListener);
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams((int) (49 * density),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            backParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            bar.addView(back, backParams);
        }

        TextView titleView = new TextView(context);
        titleView.setId(TITLE_ID);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(titleView, titleParams);
        return bar;
    }
}
