/*
 * A Gson TypeToken for deserializing a JSON array of OfflineDiaryItem.
 */
package com.vellevex.user.ui.diary

import com.vellevex.user.data.model.OfflineDiaryItem
import com.google.gson.reflect.TypeToken

class OfflineDiaryItemListType : TypeToken<List<OfflineDiaryItem>>()
