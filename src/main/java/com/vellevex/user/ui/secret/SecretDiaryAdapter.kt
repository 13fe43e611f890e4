/*
 * Binds a list of DiaryItem rows plus an optional trailing footer row whose text reports either
 * loading or the end of the list. submitList replaces the items and the hasMore flag, and
 * setLoadingMore toggles the loading text; both redraw the whole list. hasFooter decides from
 * these two flags whether the extra row exists. Taps and long presses go back to the caller
 * through the two constructor callbacks.
 */
package com.vellevex.user.ui.secret

import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vellevex.user.common.config.MOOD_ICON_MAP
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.model.DiaryItem
import com.vellevex.user.databinding.ItemSecretDiaryBinding

/**
 * 一个私密分类页里的日记列表（item_secret_diary），列表有内容时底部一行显示“加载中…”或“没有更多了”。
 */
class SecretDiaryAdapter(
    private val onItemClick: (DiaryItem) -> Unit,
    private val onItemLongClick: (DiaryItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_DIARY = 0
        private const val TYPE_FOOTER = 1
    }

    private var items: List<DiaryItem> = emptyList()
    /**
     * Starts true, so no end-of-list footer appears before the first submitList.
     */
    private var hasMore = true
    private var loadingMore = false

    fun submitList(list: List<DiaryItem>?, hasMore: Boolean) {
        items = list ?: emptyList()
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    fun setLoadingMore(loading: Boolean) {
        // Skips a full redraw when the flag does not change.
        if (loadingMore == loading) return
        loadingMore = loading
        notifyDataSetChanged()
    }

    /**
     * With 10 items, hasMore true and no load running, itemCount is 10. While loading more, or
     * once hasMore is false, it is 11, with the footer at position 10. An empty list never gets a
     * footer.
     */
    private fun hasFooter(): Boolean = items.isNotEmpty() && (loadingMore || !hasMore)

    override fun getItemCount(): Int = items.size + if (hasFooter()) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (position < items.size) TYPE_DIARY else TYPE_FOOTER

    class DiaryVH(val binding: ItemSecretDiaryBinding) : RecyclerView.ViewHolder(binding.root)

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
        return DiaryVH(ItemSecretDiaryBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterVH) {
            // The loading text takes priority over the end-of-list text.
            holder.textView.text = if (loadingMore) "加载中..." else "没有更多了"
            return
        }
        val b = (holder as DiaryVH).binding
        val item = items[position]

        b.tvTitle.text = item.title.ifEmpty { "无标题" }

        // diaryTime is used when positive, otherwise diaryDate; the same value feeds both the date
        // and the weekday text.
        val time: Any = if (item.diaryTime > 0) item.diaryTime else item.diaryDate
        b.tvDate.text = DateUtil.formatCommonTime(time)
        val weekday = DateUtil.getDiaryWeekday(time)
        b.tvWeekday.text = weekday
        b.tvWeekday.visibility = if (weekday.isNotEmpty()) View.VISIBLE else View.GONE
        // Each separator follows its field's visibility, so no stray separator remains when a
        // field is empty.
        b.tvSepWeekday.visibility = b.tvWeekday.visibility

        // When moodText is empty, the mood falls back to the MOOD_ICON_MAP entry for item.mood; an
        // unknown or null mood gives empty text and hides the view.
        val moodText = item.moodText.ifEmpty { MOOD_ICON_MAP[item.mood.orEmpty()].orEmpty() }
        b.tvMood.text = moodText
        b.tvMood.visibility = if (moodText.isNotEmpty()) View.VISIBLE else View.GONE
        b.tvSepMood.visibility = b.tvMood.visibility

        val weather = item.weather.orEmpty().trim()
        b.tvWeather.text = weather
        b.tvWeather.visibility = if (weather.isNotEmpty()) View.VISIBLE else View.GONE
        b.tvSepWeather.visibility = b.tvWeather.visibility

        // Without a summary, the HTML content is flattened to text, the U+FFFC placeholders
        // Html.fromHtml leaves for embedded objects are removed, and the result is trimmed.
        val summary = item.contentSummary.orEmpty().ifEmpty {
            Html.fromHtml(item.content, Html.FROM_HTML_MODE_LEGACY).toString().replace("\uFFFC", "").trim()
        }
        b.tvContent.text = summary
        b.tvContent.visibility = if (summary.isNotEmpty()) View.VISIBLE else View.GONE

        val thumb = item.thumbnailUrl.orEmpty()
        if (thumb.isNotEmpty()) {
            b.ivThumbnail.visibility = View.VISIBLE
            Glide.with(b.ivThumbnail).load(thumb).into(b.ivThumbnail)
        } else {
            b.ivThumbnail.visibility = View.GONE
        }

        b.root.setOnClickListener { onItemClick(item) }
        b.root.setOnLongClickListener {
            onItemLongClick(item)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }
}
