/*
 * A Gson TypeToken subclass that captures the MutableList<OfflineDiaryItem> generic type.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.data.model.OfflineDiaryItem
import com.google.gson.reflect.TypeToken

internal class OfflineDiaryListType : TypeToken<MutableList<OfflineDiaryItem>>() {
}
