package com.vellevex.user.ui.fundiary

import com.vellevex.user.data.model.OfflineDiaryItem
import com.google.gson.reflect.TypeToken

/**
 * 离线日记列表的泛型 Token。
 * 用于告诉 Gson 目标类型是 List<OfflineDiaryItem>。
 */
private class OfflineDiaryListType : TypeToken<List<OfflineDiaryItem>>()
