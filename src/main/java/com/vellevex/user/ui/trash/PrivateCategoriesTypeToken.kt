/*
 * Captures the generic list type so Gson can deserialize private category items.
 */
package com.vellevex.user.ui.trash

import com.vellevex.user.data.model.PrivateCategoryItem
import com.google.gson.reflect.TypeToken

private class PrivateCategoriesTypeToken : TypeToken<List<PrivateCategoryItem>>()
