package com.vellevex.user.ui.buddy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.data.model.PartnerSearchResult
import com.vellevex.user.databinding.ItemBuddySearchResultBinding

/**
 * 找伙伴的搜索结果（item_buddy_search_result）。relationStatus：0 申请待确认，1 已是伙伴，
 * 其他为无关系（显示“添加”）。点击一行或“添加”都交给页面处理。
 */
class BuddySearchAdapter(
    private val onItemClick: (PartnerSearchResult) -> Unit
) : RecyclerView.Adapter<BuddySearchAdapter.VH>() {

    private var items: List<PartnerSearchResult> = emptyList()

    fun submitList(list: List<PartnerSearchResult>) {
        items = list
        notifyDataSetChanged()
    }

    /** 更新某个用户的关系状态（如发送申请后改为 0） */
    fun updateItemStatus(userId: Int, status: Int) {
        val index = items.indexOfFirst { it.id == userId }
        if (index < 0) return
        items = items.toMutableList().also { it[index] = it[index].copy(relationStatus = status) }
        notifyItemChanged(index)
    }

    class VH(val binding: ItemBuddySearchResultBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemBuddySearchResultBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val b = holder.binding
        b.tvNickname.text = item.nickname.ifEmpty { "用户" }
        b.ivAvatar.visibility = View.GONE
        b.tvAvatarPlaceholder.visibility = View.VISIBLE
        b.tvStatus.text = when (item.relationStatus) {
            0 -> "申请已发送，等待对方确认"
            1 -> "你们已经是伙伴"
            else -> "ID: ${item.uid.ifEmpty { item.id.toString() }}"
        }
        b.btnAdd.visibility = if (item.relationStatus != 0 && item.relationStatus != 1) View.VISIBLE else View.GONE
        b.badgePending.visibility = if (item.relationStatus == 0) View.VISIBLE else View.GONE
        b.badgeAdded.visibility = if (item.relationStatus == 1) View.VISIBLE else View.GONE
        b.btnAdd.setOnClickListener { onItemClick(item) }
        b.root.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
