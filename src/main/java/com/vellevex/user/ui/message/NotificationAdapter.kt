/*
 * Lists the notifications of one category, followed by an optional footer row whose text reflects
 * the paging state. items, hasMore and loadingMore are the shared state: submitList replaces or
 * extends items and ends loading, setLoadingMore switches the footer text, and the read and remove
 * calls edit items by id. The footer, when present, is always the row at position items.size.
 */
package com.vellevex.user.ui.message

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.model.NotificationItem
import com.vellevex.user.databinding.ItemNotificationBinding

/**
 * 一个消息分类下的通知列表（item_notification），未读的显示红点；
 * 列表有内容时底部一行显示“加载中…”或“没有更多了”。
 */
class NotificationAdapter(
    private val onItemClick: (NotificationItem) -> Unit,
    private val onItemLongPress: (NotificationItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER = 1

        /** 按通知类型显示的图标 */
        fun iconOf(type: String): String = when (type) {
            "fragment_append", "fragment_pending" -> "✍️"
            "fragment_approved" -> "✅"
            "fragment_rejected" -> "❌"
            "partner_apply", "partner_accepted", "partner_rejected", "partner_removed" -> "🤝"
            "partner_love_break", "love_bind_request", "love_bind_accepted", "love_bind_rejected" -> "💗"
            "silence_alert" -> "🛡"
            "invite_success" -> "🎁"
            "vip_activated" -> "👑"
            "violation_notice" -> "⚠️"
            else -> "📢"
        }
    }

    /** 当前列表中的通知 */
    var items: List<NotificationItem> = emptyList()
        private set
    private var hasMore = false
    private var loadingMore = false

    /**
     * With append true the new page goes after the current items; leaving out hasMore keeps its
     * previous value. Every submit clears the loading flag, so a pending loading footer is never
     * left behind.
     */
    fun submitList(list: List<NotificationItem>, append: Boolean = false, hasMore: Boolean = this.hasMore) {
        items = if (append) items + list else list
        this.hasMore = hasMore
        loadingMore = false
        notifyDataSetChanged()
    }

    fun setLoadingMore(loading: Boolean) {
        // Returns early when the value is unchanged, so repeated calls with the same state do not
        // redraw the list.
        if (loadingMore == loading) return
        loadingMore = loading
        notifyDataSetChanged()
    }

    /** 将一条通知标记为已读（去掉红点） */
    fun updateItemReadStatus(id: Int) {
        val index = items.indexOfFirst { it.id == id }
        if (index < 0) return
        // Puts in a copy marked read instead of changing the item, and redraws only that row; an
        // id not in the list does nothing.
        items = items.toMutableList().also { it[index] = it[index].copy(isRead = 1) }
        notifyItemChanged(index)
    }

    fun removeItem(id: Int) {
        val index = items.indexOfFirst { it.id == id }
        if (index < 0) return
        items = items.toMutableList().also { it.removeAt(index) }
        notifyDataSetChanged()
    }

    /**
     * The footer appears only for a non-empty list, and only while loading or once no pages
     * remain: loading shows "加载中...", hasMore false shows "没有更多了", and hasMore true while idle
     * shows no footer.
     */
    private fun hasFooter(): Boolean = items.isNotEmpty() && (loadingMore || !hasMore)

    override fun getItemCount(): Int = items.size + if (hasFooter()) 1 else 0

    /**
     * Any position past the items is the footer, and getItemCount adds at most one such row.
     */
    override fun getItemViewType(position: Int): Int =
        if (position < items.size) TYPE_ITEM else TYPE_FOOTER

    class ItemVH(val binding: ItemNotificationBinding) : RecyclerView.ViewHolder(binding.root)

    class FooterVH(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_FOOTER) {
            val density = parent.context.resources.displayMetrics.density
            val tv = TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.CENTER
                textSize = 12f
                setTextColor(0xFF999999.toInt())
                val p = (12 * density).toInt()
                setPadding(0, p, 0, p)
            }
            return FooterVH(tv)
        }
        return ItemVH(ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterVH) {
            holder.textView.text = if (loadingMore) "加载中..." else "没有更多了"
            return
        }
        val b = (holder as ItemVH).binding
        val item = items[position]
        b.tvIcon.text = iconOf(item.type)
        b.viewUnreadDot.visibility = if (item.isRead == 0) View.VISIBLE else View.GONE
        b.tvMessage.text = item.message
        b.tvTime.text = DateUtil.formatCommonTime(item.createTime)
        b.itemContainer.setOnClickListener { onItemClick(item) }
        b.itemContainer.setOnLongClickListener {
            onItemLongPress(item)
            true
        }
    }
}
