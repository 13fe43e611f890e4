// Stand-in for FSwitchButton (com.sd.lib.switchbutton), which no registry serves: a switch that toggles on click.
package com.sd.lib.switchbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class FSwitchButton extends View {
    public interface OnCheckedChangeCallback {
        void onCheckedChanged(boolean checked, FSwitchButton view);
    }

    private boolean checked;
    private OnCheckedChangeCallback callback;

    public FSwitchButton(Context context) {
        this(context, null);
    }

    public FSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> setChecked(!checked, true, true));
        showState();
    }

    public boolean isChecked() {
        return checked;
    }

    /** Returns whether the state changed; the callback runs only when it did and notify is set. */
    public boolean setChecked(boolean checked, boolean anim, boolean notify) {
        // The anim argument is ignored and the color changes at once, whereas the library's switch
        // animates its thumb when anim is true.
        if (this.checked == checked) return false;
        this.checked = checked;
        showState();
        if (notify && callback != null) callback.onCheckedChanged(checked, this);
        return true;
    }

    public void setOnCheckedChangeCallback(OnCheckedChangeCallback callback) {
        this.callback = callback;
    }

    private void showState() {
        setBackgroundColor(checked ? Color.parseColor("#E96B8A") : Color.parseColor("#CCCCCC"));
    }
}
