package com.vellevex.user.ui.diary

import com.vellevex.user.data.model.PrivateCategoryItem
import com.google.gson.reflect.TypeToken

/**
 * Gson TypeToken 简写，用于解析 List<PrivateCategoryItem>
 */
private class PrivateCategoryListType : TypeToken<List<PrivateCategoryItem>>()
