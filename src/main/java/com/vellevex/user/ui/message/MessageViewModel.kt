/*
 * Builds the message-page summary by walking every page of notifications for each group in GROUPS,
 * one group after another, then publishes one MessageCategoryItem per group through messageList.
 * Errors go to _errorMessage and stop the whole load.
 */
package com.vellevex.user.ui.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.vellevex.user.data.model.MessageCategoryItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.common.BaseViewModel

/**
 * 消息页 ViewModel：消息分类为服务端的三个 type_group（互动、伙伴、系统），
 * 每个分类的未读数和最新一条消息取自 notification/myList(type_group)。
 */
class MessageViewModel : BaseViewModel() {

    companion object {
        /** type_group、名称、图标；与 MessageCategoryActivity.onItemClick 的三个分支对应 */
        val GROUPS = listOf(
            Triple("interaction", "互动消息", "💬"),
            Triple("partner", "伙伴消息", "🤝"),
            Triple("system", "系统通知", "📢")
        )
        private const val PAGE_LIMIT = 100
    }

    private val _messageList = MutableLiveData<List<MessageCategoryItem>>()
    val messageList: LiveData<List<MessageCategoryItem>> = _messageList

    fun loadMessages() {
        launchRequest(showLoading = false) {
            val result = mutableListOf<MessageCategoryItem>()
            for ((key, name, icon) in GROUPS) {
                var page = 1
                var unread = 0
                var lastMsg = ""
                var lastTime = 0L
                var loaded = 0
                // Pages are fetched until one comes back empty or the loaded count reaches the
                // total: with a total of 230 and a limit of 100, pages 1 to 3 bring the count to
                // 100, 200 and 230, and the loop then stops.
                while (true) {
                    val resp = ApiRepository.getNotificationList(key, page, PAGE_LIMIT)
                    val data = resp.data
                    if (!resp.isSuccess || data == null) {
                        _errorMessage.value = resp.msg ?: "加载失败"
                        // Returning here leaves messageList unchanged, so one failed page in any
                        // group discards the results of every group in this load.
                        return@launchRequest
                    }
                    if (page == 1) {
                        // The latest message is taken from the first item of page 1; a group with
                        // no notifications keeps an empty message and a time of 0.
                        data.list.firstOrNull()?.let {
                            lastMsg = it.message
                            lastTime = it.createTime
                        }
                    }
                    unread += data.list.count { it.isRead == 0 }
                    loaded += data.list.size
                    // The total comes from pagination when present, otherwise from the top-level
                    // field.
                    val total = data.pagination?.total ?: data.total
                    if (data.list.isEmpty() || loaded >= total) break
                    page++
                }
                result.add(MessageCategoryItem(key, name, icon, unread, lastMsg, lastTime))
            }
            _messageList.value = result
        }
    }
}
