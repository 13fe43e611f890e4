/*
 * Shows one row per message category from a list that submitList replaces as a whole, and reports
 * a tap on a row with that row's item.
 */
package com.vellevex.user.ui.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.model.MessageCategoryItem
import com.vellevex.user.databinding.ItemMessageCategoryBinding

/**
 * 消息页的分类列表（item_message_category）：图标、名称、最新一条消息及时间、未读数。
 */
class MessageAdapter(
    private val onItemClick: (MessageCategoryItem) -> Unit
) : RecyclerView.Adapter<MessageAdapter.VH>() {

    private var items: List<MessageCategoryItem> = emptyList()

    fun submitList(list: List<MessageCategoryItem>) {
        items = list
        // Every submit redraws all rows, since no difference between the old and new list is
        // computed.
        notifyDataSetChanged()
    }

    class VH(val binding: ItemMessageCategoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemMessageCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val b = holder.binding
        b.tvIcon.text = item.icon
        b.tvName.text = item.name
        b.tvLastMsg.text = item.lastMsg.ifEmpty { "暂无消息" }
        /**
         * A lastTime of 0 or less is treated as no message, so the time field stays blank.
         */
        b.tvLastTime.text = if (item.lastTime > 0) DateUtil.formatCommonTime(item.lastTime) else ""
        if (item.unread > 0) {
            b.tvUnread.visibility = View.VISIBLE
            // Counts above 99 are capped for display: 150 shows "99+", 42 shows "42"; zero or less
            // hides the badge.
            b.tvUnread.text = if (item.unread > 99) "99+" else item.unread.toString()
        } else {
            b.tvUnread.visibility = View.GONE
        }
        b.root.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
