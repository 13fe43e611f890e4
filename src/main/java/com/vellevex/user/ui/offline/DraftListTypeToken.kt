package com.vellevex.user.ui.offline

import com.vellevex.user.data.model.OfflineDiaryItem
import com.google.gson.reflect.TypeToken

/**
 * Gson解析草稿列表所用的类型
 */
internal class DraftListTypeToken : TypeToken<List<OfflineDiaryItem>>()
