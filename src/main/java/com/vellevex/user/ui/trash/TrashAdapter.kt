/*
 * Shows deleted diary entries and articles as selectable cards in a RecyclerView, and converts
 * DiaryItem and ArticleItem records into the flat TrashItem rows it displays. The companion's
 * diaryToTrash and articleToTrash build TrashItem values, and the caller passes them to
 * submitList, which swaps the list and rebinds every row. Selection is kept as a set of item ids
 * in the adapter. Check clicks only redraw the tick and report the id through onToggleSelect, so
 * the caller must push the new state back with toggleSelection, setSelection or clearSelection.
 * Selection-only changes are sent as SELECTION_PAYLOAD so that just the check mark is redrawn.
 */
package com.vellevex.user.ui.trash

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import com.vellevex.user.common.config.getFunTypeLabel
import com.vellevex.user.common.config.getMoodLabel
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.DiaryItem
import com.bumptech.glide.Glide
import java.util.Calendar

class TrashAdapter(
    private val onToggleSelect: (id: Int) -> Unit,
    private val onItemClick: (TrashItem) -> Unit
) : RecyclerView.Adapter<TrashAdapter.TrashViewHolder>() {

    /**
     * One display-ready row; empty strings mean "hide this part", and a categoryColor of 0 leaves
     * the badge background untouched.
     */
    data class TrashItem(
        val id: Int,
        val title: String = "",
        val timeStr: String = "",
        val weekday: String = "",
        val mood: String = "",
        val weather: String = "",
        val summary: String = "",
        val thumbnailUrl: String = "",
        val categoryLabel: String = "",
        val categoryColor: Int = 0,
        val source: Source = Source.DIARY
    ) {
        enum class Source { DIARY, ARTICLE }
    }

    private var items = listOf<TrashItem>()
    /**
     * Ids rather than positions, so a selection survives rows moving within a replaced list.
     */
    private val selectedIds = mutableSetOf<Int>()
    private var isRefresh = false

    /**
     * Selection is dropped on refresh or when the list shrinks, for example 10 rows going to 8;
     * growing from 10 to 12 without refresh keeps the selected ids.
     */
    fun submitList(newItems: List<TrashItem>, isRefresh: Boolean = false) {
        val oldSize = items.size
        items = newItems
        this.isRefresh = isRefresh
        if (isRefresh) selectedIds.clear()
        else if (newItems.size < oldSize) selectedIds.clear()
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole selection and rebinds every row with the selection payload, so only the
     * check views redraw.
     */
    fun setSelection(ids: Set<Int>) {
        selectedIds.clear()
        selectedIds.addAll(ids)
        for (i in items.indices) notifyItemChanged(i, SELECTION_PAYLOAD)
    }

    /**
     * Changes the set without notifying, because the click handler has already redrawn the tick
     * for that row.
     */
    fun toggleSelection(id: Int) {
        if (id !in selectedIds) selectedIds.add(id) else selectedIds.remove(id)
    }

    /**
     * Returns a copy, so callers cannot change the adapter's set through it.
     */
    fun getSelectedIds(): Set<Int> = selectedIds.toSet()

    fun clearSelection() {
        selectedIds.clear()
        for (i in items.indices) notifyItemChanged(i, SELECTION_PAYLOAD)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrashViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trash, parent, false)
        return TrashViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Full bind; every view's visibility is set in both branches because recycled holders keep the
     * previous row's state.
     */
    override fun onBindViewHolder(holder: TrashViewHolder, position: Int) {
        val item = items[position]
        // Read at bind time; later selection changes reach this row only through the payload bind
        // or another full bind.
        val isSelected = item.id in selectedIds

        // 勾选状态
        val checkView = holder.itemView.findViewById<TextView>(R.id.tvCheck)
        if (isSelected) {
            checkView.setBackgroundResource(R.drawable.bg_check_checked)
            checkView.text = "✓"
        } else {
            checkView.setBackgroundResource(R.drawable.bg_check_unchecked)
            checkView.text = ""
        }

        // ========== 标题：无标题直接隐藏，不占行 ==========
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tvTitle)
        if (item.title.isNotEmpty()) {
            tvTitle.text = item.title
            tvTitle.visibility = View.VISIBLE
        } else {
            tvTitle.visibility = View.GONE
        }

        // 时间 + 星期
        val tvTime = holder.itemView.findViewById<TextView>(R.id.tvTime)
        // The separators follow the optional parts: tvSep1 goes with the weekday, tvSep2 with the
        // mood and tvSep3 with the weather.
        val tvSep1 = holder.itemView.findViewById<TextView>(R.id.tvSep1)
        val tvWeekday = holder.itemView.findViewById<TextView>(R.id.tvWeekday)
        val tvSep2 = holder.itemView.findViewById<TextView>(R.id.tvSep2)
        tvTime.text = item.timeStr
        tvWeekday.text = item.weekday
        tvWeekday.visibility = if (item.weekday.isNotEmpty()) View.VISIBLE else View.GONE
        tvSep1.visibility = if (item.weekday.isNotEmpty()) View.VISIBLE else View.GONE

        // 心情
        val tvMood = holder.itemView.findViewById<TextView>(R.id.tvMood)
        if (item.mood.isNotEmpty()) {
            tvMood.text = item.mood
            tvMood.visibility = View.VISIBLE
            tvSep2.visibility = View.VISIBLE
        } else {
            tvMood.visibility = View.GONE
            tvSep2.visibility = View.GONE
        }

        // ========== 天气：无数据直接隐藏，不留空间 ==========
        val tvWeather = holder.itemView.findViewById<TextView>(R.id.tvWeather)
        val tvSep3 = holder.itemView.findViewById<TextView>(R.id.tvSep3)
        // The blank check also hides whitespace-only weather, which isNotEmpty alone would let
        // through.
        if (item.weather.isNotEmpty() && !item.weather.isBlank()) {
            tvWeather.text = item.weather
            tvWeather.visibility = View.VISIBLE
            // The weather separator appears only when a mood precedes it; with no mood the weather
            // sits after tvSep2's slot without an extra separator.
            tvSep3.visibility = if (item.mood.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            tvWeather.visibility = View.GONE
            tvSep3.visibility = View.GONE
        }

        // 摘要
        val tvSummary = holder.itemView.findViewById<TextView>(R.id.tvSummary)
        if (item.summary.isNotEmpty()) {
            tvSummary.text = item.summary
            tvSummary.visibility = View.VISIBLE
        } else {
            tvSummary.visibility = View.GONE
        }

        // 缩略图
        val ivThumbnail = holder.itemView.findViewById<ImageView>(R.id.ivThumbnail)
        if (item.thumbnailUrl.isNotEmpty()) {
            ivThumbnail.visibility = View.VISIBLE
            // The URL last loaded is kept on the ImageView itself, so only a view that already
            // holds this URL skips Glide, whichever holder or position it is bound to.
            if (ivThumbnail.getTag(R.id.ivThumbnail) != item.thumbnailUrl) {
                Glide.with(ivThumbnail.context).load(item.thumbnailUrl).into(ivThumbnail)
                ivThumbnail.setTag(R.id.ivThumbnail, item.thumbnailUrl)
            }
        } else {
            ivThumbnail.visibility = View.GONE
            // Clearing the tag makes the next bind that has a URL always go through Glide.
            ivThumbnail.setTag(R.id.ivThumbnail, null)
        }

        // 分类徽章
        val tvCategoryBadge = holder.itemView.findViewById<TextView>(R.id.tvCategoryBadge)
        if (item.categoryLabel.isNotEmpty()) {
            tvCategoryBadge.text = item.categoryLabel
            tvCategoryBadge.visibility = View.VISIBLE
            // The safe cast means a badge whose background is not a GradientDrawable keeps its
            // layout color instead of throwing.
            if (item.categoryColor != 0) {
                (tvCategoryBadge.background as? GradientDrawable)
                    ?.setColor(item.categoryColor)
            }
        } else {
            tvCategoryBadge.visibility = View.GONE
        }

        // 勾选按钮点击
        holder.itemView.findViewById<View>(R.id.checkContainer).setOnClickListener {
            // Computes the flipped state from the current set without changing it, e.g. an
            // unselected id shows the tick at once, and the set changes only when the caller
            // responds to onToggleSelect.
            val nowSelected = item.id !in selectedIds
            checkView.setBackgroundResource(if (nowSelected) R.drawable.bg_check_checked else R.drawable.bg_check_unchecked)
            checkView.text = if (nowSelected) "✓" else ""
            onToggleSelect(item.id)
        }

        // 卡片点击
        holder.itemView.findViewById<View>(R.id.cardContainer).setOnClickListener {
            onItemClick(item)
        }

        // Resets opacity that a recycled view may carry from elsewhere.
        holder.itemView.alpha = 1f
    }

    /**
     * No payloads means a full bind through super, which calls the two-argument overload; payloads
     * without SELECTION_PAYLOAD leave the row unchanged.
     */
    override fun onBindViewHolder(holder: TrashViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        if (payloads.contains(SELECTION_PAYLOAD)) {
            val item = items[position]
            val isSelected = item.id in selectedIds
            val checkView = holder.itemView.findViewById<TextView>(R.id.tvCheck)
            if (isSelected) {
                checkView.setBackgroundResource(R.drawable.bg_check_checked)
                checkView.text = "✓"
            } else {
                checkView.setBackgroundResource(R.drawable.bg_check_unchecked)
                checkView.text = ""
            }
        }
    }

    class TrashViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * Marker that tells the payload bind to redraw only the check view.
         */
        const val SELECTION_PAYLOAD = "SELECTION"

        /**
         * The date comes from diaryDate, or from createTime when diaryDate is empty, and the
         * weekday is derived from that same string, so time and weekday always describe one date.
         * The mood is mapped through getMoodLabel, and the category label comes only from
         * categoryNameMap, with an empty label when the key is absent.
         */
        fun diaryToTrash(diary: DiaryItem, categoryNameMap: Map<String, String>): TrashItem {
            val dateStr = diary.diaryDate.ifEmpty { DateUtil.formatDate(diary.createTime) }
            val timeStr = DateUtil.formatCommonTime(dateStr)
            val weekday = getWeekday(dateStr)
            val mood = diary.mood?.takeIf { it.isNotEmpty() }?.let { getMoodLabel(it) } ?: ""
            return TrashItem(
                id = diary.id,
                title = diary.title,
                timeStr = timeStr,
                weekday = weekday,
                mood = mood,
                weather = diary.weather?.takeIf { it.isNotEmpty() } ?: "",
                summary = diary.contentSummary?.takeIf { it.isNotEmpty() } ?: "",
                thumbnailUrl = diary.thumbnailUrl?.takeIf { it.isNotEmpty() } ?: "",
                categoryLabel = categoryNameMap[diary.category] ?: "",
                categoryColor = 0xFF4A90E2.toInt(),
                source = TrashItem.Source.DIARY
            )
        }

        /**
         * isFun chooses both the label source (getFunTypeLabel instead of getCategoryName) and the
         * badge color. A null category becomes an empty key. Unlike diaries, the mood is shown as
         * stored without getMoodLabel.
         */
        fun articleToTrash(article: ArticleItem, categoryNameMap: Map<String, String>, isFun: Boolean = false): TrashItem {
            val timeStr = DateUtil.formatCommonTime(article.createTime)
            val weekday = getWeekday(article.createTime)
            val mood = article.mood?.takeIf { it.isNotEmpty() } ?: ""
            val catLabel = if (isFun) getFunTypeLabel(article.category ?: "") else getCategoryName(article.category ?: "", categoryNameMap)
            val catColor = if (isFun) 0xFF4A90E2.toInt() else 0xFF9C27B0.toInt()

            return TrashItem(
                id = article.id,
                title = article.title ?: "",
                timeStr = timeStr,
                weekday = weekday,
                mood = mood,
                weather = article.weather?.takeIf { it.isNotEmpty() } ?: "",
                summary = article.contentSummary?.takeIf { it.isNotEmpty() } ?: "",
                thumbnailUrl = article.thumbnailUrl?.takeIf { it.isNotEmpty() } ?: "",
                categoryLabel = catLabel,
                categoryColor = catColor,
                source = TrashItem.Source.ARTICLE
            )
        }

        /**
         * Lookup order is the caller's map, then the built-in table, then the raw key. For
         * example, "travel" missing from the map comes from the table, while an unknown "xyz" is
         * shown as "xyz".
         */
        private fun getCategoryName(category: String, categoryNameMap: Map<String, String>): String {
            if (category.isEmpty()) return ""
            categoryNameMap[category]?.let { return it }
            val all = mapOf("autobiography" to "自传", "autobiography_source" to "原文", "life" to "生活", "work" to "工作", "study" to "学习", "travel" to "旅行", "food" to "美食", "sport" to "运动", "movie" to "影视", "reading" to "阅读", "other" to "其他")
            return all[category] ?: category
        }

        /**
         * Accepts any value DateUtil.toDate understands and returns empty when it is null or
         * cannot be parsed, so the weekday view is hidden.
         */
        private fun getWeekday(date: Any?): String {
            if (date == null) return ""
            val d = DateUtil.toDate(date) ?: return ""
            val days = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1
            // indexes the array, which starts at Sunday; a Monday gives 2 - 1 = 1.
            return days[Calendar.getInstance().apply { time = d }.get(Calendar.DAY_OF_WEEK) - 1]
        }
    }
}
