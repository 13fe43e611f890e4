package com.vellevex.user.ui.autobiography

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vellevex.user.common.config.getMoodLabel
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.model.AutobiographyListItem
import com.vellevex.user.databinding.ItemAutobiographyListBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * 自传 / 原文日记列表适配器（item_autobiography_list）
 *
 * type 为 "autobiography"（自传版）或 "diary"（日记版）；status 为列表加载时的筛选
 * （"created" 已创建 / "participated" 已参与，null 表示不筛选）。
 * 自传行有创建者信息时显示创建者头像昵称，"created" 列表是自己的自传，不显示。
 */
class AutobiographyListAdapter(
    val type: String,
    var status: String? = null
) : RecyclerView.Adapter<AutobiographyListAdapter.VH>() {

    private val dataList = mutableListOf<AutobiographyListItem>()

    /** 当前列表（只读快照） */
    val items: List<AutobiographyListItem> get() = dataList.toList()

    @set:JvmName("assignOnItemClick")
    var onItemClick: ((AutobiographyListItem) -> Unit)? = null

    @set:JvmName("assignOnItemLongClick")
    var onItemLongClick: ((AutobiographyListItem) -> Unit)? = null

    fun setOnItemClick(listener: (AutobiographyListItem) -> Unit) { onItemClick = listener }

    fun setOnItemLongClick(listener: (AutobiographyListItem) -> Unit) { onItemLongClick = listener }

    /** 替换整个列表 */
    fun submitList(list: List<AutobiographyListItem>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun setItems(list: List<AutobiographyListItem>) = submitList(list)

    /** 追加一页 */
    fun appendList(list: List<AutobiographyListItem>) {
        val start = dataList.size
        dataList.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun addItems(list: List<AutobiographyListItem>) = appendList(list)

    /** 按 id 移除一行 */
    fun removeItem(item: AutobiographyListItem) {
        val index = dataList.indexOfFirst { it.id == item.id }
        if (index >= 0) {
            dataList.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount(): Int = dataList.size

    class VH(val binding: ItemAutobiographyListBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemAutobiographyListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = dataList[position]
        val b = holder.binding

        val showCreator = type == "autobiography" && status != "created" && item.creatorNickname.isNotEmpty()
        b.layoutAvatar.visibility = if (showCreator) View.VISIBLE else View.GONE
        if (showCreator) {
            b.tvNickname.text = item.creatorNickname
            if (item.creatorAvatar.isNotEmpty()) {
                Glide.with(b.ivAvatar).load(item.creatorAvatar).circleCrop().into(b.ivAvatar)
            } else {
                Glide.with(b.ivAvatar).clear(b.ivAvatar)
                b.ivAvatar.setImageDrawable(null)
            }
        }

        b.tvItemTitle.text = item.title.ifEmpty { "无标题" }
        b.tvVisibility.text = when {
            item.isPrivate == 1 || item.visibleMode == 4 -> "🔒 仅自己可见"
            item.visibleMode == 1 -> "🌐 公开"
            item.visibleMode == 2 -> "🤝 伙伴可见"
            else -> ""
        }

        b.tvTime.text = when {
            item.diaryTime > 0 -> DateUtil.formatCommonTime(item.diaryTime)
            item.diaryDate.isNotEmpty() -> item.diaryDate
            else -> DateUtil.formatCommonTime(item.createTime)
        }
        val mood = item.mood.trim()
        val weather = item.weather.trim()
        b.tvMood.text = if (mood.isNotEmpty()) getMoodLabel(mood) else ""
        b.tvWeather.text = weather
        b.tvMood.visibility = if (mood.isNotEmpty()) View.VISIBLE else View.GONE
        b.tvDivider1.visibility = b.tvMood.visibility
        b.tvWeather.visibility = if (weather.isNotEmpty()) View.VISIBLE else View.GONE
        b.tvDivider2.visibility = b.tvWeather.visibility

        val summary = item.contentSummary.ifEmpty { stripHtml(item.content) }
        b.tvSummary.text = summary
        b.tvSummary.visibility = if (summary.isNotEmpty()) View.VISIBLE else View.GONE

        if (item.thumbnailUrl.isNotEmpty()) {
            b.ivThumbnail.visibility = View.VISIBLE
            Glide.with(b.ivThumbnail).load(item.thumbnailUrl)
                .transform(RoundedCorners((8 * b.root.resources.displayMetrics.density).toInt()))
                .into(b.ivThumbnail)
        } else {
            b.ivThumbnail.visibility = View.GONE
        }

        if (type == "autobiography" && item.fragmentCount > 0) {
            b.tvFragmentCount.visibility = View.VISIBLE
            b.tvFragmentCount.text = "共 ${item.fragmentCount} 篇"
        } else {
            b.tvFragmentCount.visibility = View.GONE
        }

        b.root.setOnClickListener { onItemClick?.invoke(item) }
        b.root.setOnLongClickListener {
            onItemLongClick?.invoke(item)
            onItemLongClick != null
        }
    }

    private fun stripHtml(html: String): String =
        html.replace(Regex("<[^>]*>"), "")
            .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
            .replace("&amp;", "&").replace("&quot;", "\"")
            .replace(Regex("\\s+"), " ").trim()
}
