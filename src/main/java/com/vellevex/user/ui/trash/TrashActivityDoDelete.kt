/*
 * Permanently deletes the given ids one request at a time. Tab 1 uses the diary endpoint and every
 * other tab uses the article endpoint. The current tab reloads only if every response had code
 * 200.
 */
package com.vellevex.user.ui.trash

import androidx.lifecycle.lifecycleScope
import com.vellevex.user.data.repository.ApiRepository
import kotlinx.coroutines.launch

/**
 * 删除
 */
fun TrashActivity.doDelete(ids: List<Int>) {
    lifecycleScope.launch {
        try {
            var allSuccess = true
            for (id in ids) {
                // 日记页删除日记，其余页删除文章
                val response = when (activeTab) {
                    0 -> ApiRepository.permanentDeleteArticle(id)
                    1 -> ApiRepository.permanentDeleteDiary(id)
                    else -> ApiRepository.permanentDeleteArticle(id)
                }
                if (response.code != 200) {
                    allSuccess = false
                }
            }
            if (allSuccess) {
                toast("删除成功")
                reloadCurrentTab()
            } else {
                toast("部分删除失败")
            }
        } catch (e: Exception) {
            // An exception skips the remaining ids and the reload.
            toast("删除失败")
        }
    }
}
