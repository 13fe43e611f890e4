package com.vellevex.user.ui.article

import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId

/**
 * 页面可见期间收集的全局事件：日记（片段）有更新时重新加载已打开的文章。
 * 由 setupEventListeners 在 STARTED 期间调用，离开前台时随协程取消。
 */
internal suspend fun ArticleDetailActivity.collectUiEvents() {
    EventBus.onEvent(EventId.DIARY_UPDATED) {
        // Only an article that has loaded is reloaded; the first load is left to onCreate.
        if (vm.article.value != null && vm.articleId > 0) {
            vm.loadArticle(vm.articleId, vm.funType, vm.fromTrash)
        }
    }
}
