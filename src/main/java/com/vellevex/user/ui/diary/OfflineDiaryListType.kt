/*
 * Captures the generic List<OfflineDiaryItem> type so Gson can deserialize it.
 */
package com.vellevex.user.ui.diary

import com.vellevex.user.data.model.OfflineDiaryItem
import com.google.gson.reflect.TypeToken

private class OfflineDiaryListType : TypeToken<List<OfflineDiaryItem>>()
