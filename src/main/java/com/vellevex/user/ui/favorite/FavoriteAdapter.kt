/*
 * Binds ArticleItem records into item_favorite cards in a RecyclerView, hiding each optional row
 * when its source field is empty. The adapter owns the list: submitList replaces it with a full
 * refresh, appendList adds a page with a range-insert notification, and removeItem drops one entry
 * by the id that getArticleId resolves. Each bind wires a press-scale animation plus click and
 * long-click callbacks carrying the bound item. It then fills the avatar, category badge, title,
 * and a date line with optional weekday, mood and weather parts, followed by a challenge progress
 * row, summary, thumbnail and count.
 */
package com.vellevex.user.ui.favorite

import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vellevex.user.R
import com.vellevex.user.common.config.getMoodLabel
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.model.ArticleItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class FavoriteAdapter(
    private val onItemClick: (ArticleItem) -> Unit,
    private val onItemLongClick: (ArticleItem) -> Unit
) : RecyclerView.Adapter<FavoriteAdapter.VH>() {

    /**
     * This private list changes only through the three methods below, so each change is paired
     * with the matching adapter notification.
     */
    private val dataList = mutableListOf<ArticleItem>()

    fun submitList(list: List<ArticleItem>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun appendList(list: List<ArticleItem>) {
        val start = dataList.size
        dataList.addAll(list)
        // The range starts at the old size; for example, 10 existing items plus 5 new ones
        // notifies positions 10 through 14.
        notifyItemRangeInserted(start, list.size)
    }

    fun removeItem(articleId: Int) {
        // Matches on articleId when it is positive, else on id, and removes only the first match;
        // if nothing matches, the list and views stay unchanged.
        val index = dataList.indexOfFirst { getArticleId(it) == articleId }
        if (index >= 0) {
            dataList.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount(): Int = dataList.size

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layoutAvatar: LinearLayout = itemView.findViewById(R.id.layoutAvatar)
        val ivCreatorAvatar: ImageView = itemView.findViewById(R.id.ivCreatorAvatar)
        val tvCreatorNickname: TextView = itemView.findViewById(R.id.tvCreatorNickname)
        val tvTypeBadge: TextView = itemView.findViewById(R.id.tvTypeBadge)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvWeekdaySep: TextView = itemView.findViewById(R.id.tvWeekdaySep)
        val tvWeekday: TextView = itemView.findViewById(R.id.tvWeekday)
        val tvMoodSep: TextView = itemView.findViewById(R.id.tvMoodSep)
        val tvMood: TextView = itemView.findViewById(R.id.tvMood)
        val tvWeatherSep: TextView = itemView.findViewById(R.id.tvWeatherSep)
        val tvWeather: TextView = itemView.findViewById(R.id.tvWeather)
        val layoutChallenge: LinearLayout = itemView.findViewById(R.id.layoutChallenge)
        val tvChallengeTitle: TextView = itemView.findViewById(R.id.tvChallengeTitle)
        val tvChallengeSep: TextView = itemView.findViewById(R.id.tvChallengeSep)
        val tvChallengeDays: TextView = itemView.findViewById(R.id.tvChallengeDays)
        val tvSummary: TextView = itemView.findViewById(R.id.tvSummary)
        val ivThumbnail: ImageView = itemView.findViewById(R.id.ivThumbnail)
        val tvFragmentCount: TextView = itemView.findViewById(R.id.tvFragmentCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_favorite, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = dataList[position]

        // Returning false leaves the event unconsumed, so the click and long-click listeners still
        // fire after the scale animation starts. CANCEL restores the scale when a scroll takes
        // over the gesture.
        holder.itemView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    holder.itemView.animate().scaleX(0.92f).scaleY(0.92f)
                        .setDuration(120).setInterpolator(DecelerateInterpolator()).start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    holder.itemView.animate().scaleX(1f).scaleY(1f)
                        .setDuration(120).setInterpolator(DecelerateInterpolator()).start()
                }
            }
            false
        }

        // These listeners capture the item of this bind, and rebinding the holder replaces them
        // with ones for the new item.
        holder.itemView.setOnClickListener { onItemClick(item) }
        holder.itemView.setOnLongClickListener { onItemLongClick(item); true }

        // 创作者头像：始终有默认头像
        holder.layoutAvatar.visibility = View.VISIBLE
        // A null or empty nickname shows the fallback label instead.
        holder.tvCreatorNickname.text = item.creatorNickname?.takeIf { it.isNotEmpty() } ?: "匿名"
        if (!item.creatorAvatar.isNullOrEmpty()) {
            Glide.with(holder.itemView.context)
                .load(item.creatorAvatar)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.ivCreatorAvatar)
        } else {
            // Clearing the Glide request before setting the default stops a load started for an
            // earlier item in this recycled holder from overwriting the default avatar.
            Glide.with(holder.itemView.context).clear(holder.ivCreatorAvatar)
            holder.ivCreatorAvatar.setImageResource(R.drawable.bg_circle_default_avatar)
        }

        // 类型徽章
        when (item.category) {
            "emotion" -> { holder.tvTypeBadge.visibility = View.VISIBLE; holder.tvTypeBadge.text = "\uD83D\uDCAB"; holder.tvTypeBadge.setTextColor(Color.parseColor("#e91e8c")) }
            "love" -> { holder.tvTypeBadge.visibility = View.VISIBLE; holder.tvTypeBadge.text = "\uD83D\uDC95"; holder.tvTypeBadge.setTextColor(Color.parseColor("#e91e63")) }
            "capsule" -> { holder.tvTypeBadge.visibility = View.VISIBLE; holder.tvTypeBadge.text = "\u231B"; holder.tvTypeBadge.setTextColor(Color.parseColor("#3aabca")) }
            "challenge" -> { holder.tvTypeBadge.visibility = View.VISIBLE; holder.tvTypeBadge.text = "\uD83C\uDFC6"; holder.tvTypeBadge.setTextColor(Color.parseColor("#ff5722")) }
            else -> holder.tvTypeBadge.visibility = View.GONE
        }

        // 标题
        if (!item.title.isNullOrEmpty()) {
            holder.tvTitle.visibility = View.VISIBLE
            holder.tvTitle.text = item.title
        } else {
            holder.tvTitle.visibility = View.GONE
        }

        // 时间行：日期 · 星期 · 心情 · 天气
        val timeSrc = if (item.createTime > 0L) item.createTime else item.createdAt
        holder.tvTime.text = DateUtil.formatCommonTime(timeSrc)

        // 星期
        val weekday = DateUtil.getDiaryWeekday(timeSrc)
        // An empty weekday hides both the label and its separator, so the time line never ends in
        // a dangling separator.
        if (weekday.isNotEmpty()) {
            holder.tvWeekdaySep.visibility = View.VISIBLE
            holder.tvWeekday.visibility = View.VISIBLE
            holder.tvWeekday.text = weekday
        } else {
            holder.tvWeekdaySep.visibility = View.GONE
            holder.tvWeekday.visibility = View.GONE
        }

        // 心情
        val moodRaw = if (item.category == "emotion" || item.category == "love") item.currentMood else item.mood ?: ""
        if (moodRaw.isNotEmpty()) {
            holder.tvMoodSep.visibility = View.VISIBLE
            holder.tvMood.visibility = View.VISIBLE
            holder.tvMood.text = getMoodLabel(moodRaw)
        } else {
            holder.tvMoodSep.visibility = View.GONE
            holder.tvMood.visibility = View.GONE
        }

        // 天气
        if (!item.weather.isNullOrBlank()) {
            holder.tvWeatherSep.visibility = View.VISIBLE
            holder.tvWeather.visibility = View.VISIBLE
            holder.tvWeather.text = item.weather
        } else {
            holder.tvWeatherSep.visibility = View.GONE
            holder.tvWeather.visibility = View.GONE
        }

        // 挑战信息区域
        if (item.category == "challenge" && !item.challengeTitle.isNullOrEmpty()) {
            holder.layoutChallenge.visibility = View.VISIBLE
            holder.tvChallengeTitle.text = "\uD83C\uDFC6 ${item.challengeTitle}"
            // When durationMode is 2, a running day count with no target is shown; for example,
            // currentDay 5 gives 已坚持5天. Other modes need both counts positive, so 5 of 21 gives
            // 5/21天. Otherwise the days part and its separator hide.
            if (item.durationMode == 2 && item.currentDay > 0) {
                holder.tvChallengeSep.visibility = View.VISIBLE
                holder.tvChallengeDays.visibility = View.VISIBLE
                holder.tvChallengeDays.text = "已坚持${item.currentDay}天"
            } else if (item.currentDay > 0 && item.targetDays > 0) {
                holder.tvChallengeSep.visibility = View.VISIBLE
                holder.tvChallengeDays.visibility = View.VISIBLE
                holder.tvChallengeDays.text = "${item.currentDay}/${item.targetDays}天"
            } else {
                holder.tvChallengeSep.visibility = View.GONE
                holder.tvChallengeDays.visibility = View.GONE
            }
        } else {
            holder.layoutChallenge.visibility = View.GONE
        }

        // 摘要
        if (!item.contentSummary.isNullOrEmpty()) {
            holder.tvSummary.visibility = View.VISIBLE
            holder.tvSummary.text = item.contentSummary
        } else {
            holder.tvSummary.visibility = View.GONE
        }

        // 缩略图
        if (!item.thumbnailUrl.isNullOrEmpty()) {
            holder.ivThumbnail.visibility = View.VISIBLE
            // RoundedCorners(12) rounds the loaded bitmap itself with a 12 px radius before it is
            // shown.
            Glide.with(holder.itemView.context)
                .load(item.thumbnailUrl)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(12)))
                .into(holder.ivThumbnail)
        } else {
            holder.ivThumbnail.visibility = View.GONE
        }

        // 篇幅标签：始终显示
        holder.tvFragmentCount.text = (item.fragmentCount.takeIf { it > 0 } ?: 1).toString()
    }

    companion object {
        /**
         * Prefers articleId when it is positive and falls back to id; for example, articleId 0
         * with id 42 resolves to 42, the value removeItem compares against.
         */
        fun getArticleId(item: ArticleItem): Int =
            item.articleId.takeIf { it > 0 } ?: item.id
    }
}
