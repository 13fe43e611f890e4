package com.vellevex.user.ui.buddy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.model.PartnerItem
import com.vellevex.user.databinding.ItemPartnerBinding

/**
 * 伙伴列表（item_partner）：头像、昵称和成为伙伴的日期；点击与长按交给页面处理。
 */
class BuddyAdapter(
    private val onItemClick: (PartnerItem) -> Unit,
    private val onItemLongPress: (PartnerItem) -> Unit
) : RecyclerView.Adapter<BuddyAdapter.VH>() {

    private val items = mutableListOf<PartnerItem>()

    fun submitList(list: List<PartnerItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun appendList(list: List<PartnerItem>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    class VH(val binding: ItemPartnerBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemPartnerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val b = holder.binding
        b.tvNickname.text = item.nickname.ifEmpty { item.name }.ifEmpty { "匿名用户" }
        val since = DateUtil.toDate((item.createTime ?: "").ifEmpty { item.createdAt ?: "" })
        b.tvRelationBadge.text = if (since != null) {
            "伙伴 · " + java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(since)
        } else {
            "伙伴"
        }
        val avatar = item.avatar.orEmpty()
        if (avatar.isNotEmpty()) {
            b.ivAvatar.visibility = View.VISIBLE
            b.layoutDefaultAvatar.visibility = View.GONE
            Glide.with(b.ivAvatar).load(avatar).circleCrop().into(b.ivAvatar)
        } else {
            b.ivAvatar.visibility = View.GONE
            b.layoutDefaultAvatar.visibility = View.VISIBLE
        }
        b.root.setOnClickListener { onItemClick(item) }
        b.root.setOnLongClickListener {
            onItemLongPress(item)
            true
        }
    }

    override fun getItemCount(): Int = items.size
}
