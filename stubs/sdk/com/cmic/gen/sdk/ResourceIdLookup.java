// Stand-in for the China Mobile GenAuth SDK's internal ResourceIdLookup: a view id resolved from its resource name.
package com.cmic.gen.sdk;

import android.content.Context;
import android.text.TextUtils;

public final class ResourceIdLookup {

    private ResourceIdLookup() {
    }

    /** The id of the app's view resource named name, or 0 when the name is empty or unknown. */
    public static int getResourceId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
