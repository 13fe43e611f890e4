/*
 * Restores each given id in turn, using the diary endpoint on tab 1 and the article endpoint
 * otherwise, and reloads the current tab only if every response had code 200.
 */
package com.vellevex.user.ui.trash

import androidx.lifecycle.lifecycleScope
import com.vellevex.user.data.repository.ApiRepository
import kotlinx.coroutines.launch

/**
 * 恢复
 */
fun TrashActivity.doRestore(ids: List<Int>) {
    lifecycleScope.launch {
        try {
            var allSuccess = true
            for (id in ids) {
                // 日记页恢复日记，其余页恢复文章
                val response = when (activeTab) {
                    0 -> ApiRepository.restoreArticle(id)
                    1 -> ApiRepository.restoreDiary(id)
                    else -> ApiRepository.restoreArticle(id)
                }
                if (response.code != 200) {
                    allSuccess = false
                }
            }
            // An empty id list keeps allSuccess true, so it still shows the success toast and
            // reloads.
            if (allSuccess) {
                toast("恢复成功")
                reloadCurrentTab()
            } else {
                toast("部分恢复失败")
            }
        } catch (e: Exception) {
            toast("恢复失败")
        }
    }
}
