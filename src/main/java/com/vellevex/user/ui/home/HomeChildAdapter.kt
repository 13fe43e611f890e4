/*
 * Feeds a RecyclerView with diary or article cards for one category tab, plus an optional extra
 * row at the end that reads either "no more" or "loading more". submitList replaces the data and
 * recomputes the footer flag and the entrance-animation watermark. appendList adds rows at the
 * end, and the isLoadingMore setter switches which footer text is shown. getItemCount and
 * getItemViewType both treat position items.size as the footer slot, which exists only when the
 * list is non-empty and one of the two flags is set. onBindViewHolder fills each card, hiding rows
 * whose data is empty, shows type badges only in the "recommend" tab, and plays a fade-in for
 * positions at or beyond lastAnimatedCount.
 */
package com.vellevex.user.ui.home

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vellevex.user.R
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.login.LoginActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * category is the tab key; binding compares it only with "recommend", which turns on the type
 * badges.
 */
class HomeChildAdapter(private val category: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list is always replaced by a new reference and never mutated, so the old reference that
     * submitList keeps stays usable for comparison.
     */
    private var items: List<ArticleItem> = emptyList()

    companion object {
        // VIEW_TYPE_FOOTER and VIEW_TYPE_LOADING share the single extra position after the last
        // item; getItemViewType picks one of them from isLoadingMore.
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_FOOTER = 1
        private const val VIEW_TYPE_LOADING = 2
    }

    /**
     * Looks up every child view of the item_diary layout once, when the holder is created, so
     * binding only sets values.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
        val tvNickname: TextView = view.findViewById(R.id.tvNickname)
        val tvTypeBadge: TextView = view.findViewById(R.id.tvTypeBadge)
        val tvAiBadge: TextView = view.findViewById(R.id.tvAiBadge)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        val tvWeekdaySep: TextView = view.findViewById(R.id.tvWeekdaySep)
        val tvWeekday: TextView = view.findViewById(R.id.tvWeekday)
        val tvMoodSep: TextView = view.findViewById(R.id.tvMoodSep)
        val tvMood: TextView = view.findViewById(R.id.tvMood)
        val tvWeatherSep: TextView = view.findViewById(R.id.tvWeatherSep)
        val tvWeather: TextView = view.findViewById(R.id.tvWeather)
        val layoutChallengeInfo: LinearLayout = view.findViewById(R.id.layoutChallengeInfo)
        val tvChallengeTitle: TextView = view.findViewById(R.id.tvChallengeTitle)
        val tvChallengeDays: TextView = view.findViewById(R.id.tvChallengeDays)
        val tvMoodChain: TextView = view.findViewById(R.id.tvMoodChain)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val ivThumbnail: ImageView = view.findViewById(R.id.ivThumbnail)
        val tvFragmentCount: TextView = view.findViewById(R.id.tvFragmentCount)
    }

    // 加载更多相关状态
    var isLoadingMore: Boolean = false
        set(value) {
            // Acts only on a real change. The full refresh is posted to the main looper instead of
            // run at once, so it happens after the current call returns, even when the flag is set
            // from a scroll or layout callback in which RecyclerView does not allow adapter
            // notifications.
            if (field != value) {
                field = value
                // 通过 Handler.post() 在主线程下一轮消息中刷新 Footer
                val handler = android.os.Handler(android.os.Looper.getMainLooper())
                handler.post {
                    notifyDataSetChanged()
                }
            }
        }

    /**
     * Only submitList writes this flag; outside code can read it but not set it.
     */
    var showNoMore: Boolean = false
        private set
    /**
     * Positions below this value have already played their entrance animation; onBindViewHolder
     * raises it and submitList may reset it to 0.
     */
    private var lastAnimatedCount = 0

    /**
     * isRefresh tells a pull-to-refresh apart from a paged load, and hasMore tells whether the
     * server has further pages; both feed the footer flag and the animation reset.
     */
    fun submitList(list: List<ArticleItem>, isRefresh: Boolean = true, hasMore: Boolean = true) {
        val oldList = items
        items = list

        // Through the setter this posts a second full refresh only if loading was on, in addition
        // to the direct notify below.
        isLoadingMore = false
        showNoMore = false  // 先重置

        if (oldList.isEmpty()) {
            lastAnimatedCount = 0
            // The "no more" footer needs at least 15 items: 10 items with hasMore false give no
            // footer, while 20 items give one.
            showNoMore = list.isNotEmpty() && !hasMore && list.size >= 15
            notifyDataSetChanged()
        } else {
            // True only for a refresh that brings more items than before; the loop then compares
            // ids position by position over the old length.
            val isInsertAtTop = isRefresh && list.size > oldList.size
            var sameDataMoved = false
            if (isInsertAtTop && oldList.isNotEmpty()) {
                for (i in oldList.indices) {
                    // The identity key is articleId when positive, otherwise id; the click handler
                    // uses the same rule.
                    val oldId = if (oldList[i].articleId > 0) oldList[i].articleId else oldList[i].id
                    val newId = if (list[i].articleId > 0) list[i].articleId else list[i].id
                    // Example: old [A,B] with new [A,B,C] finds no mismatch, so the counter is
                    // kept and only C animates; new [C,A,B] mismatches at index 0, so every
                    // visible card animates again.
                    if (oldId != newId) {
                        sameDataMoved = true
                        break
                    }
                }
            }

            // 刷新时，除非新列表只是在旧列表末尾追加，否则重置入场动画计数
            if (isRefresh && (!isInsertAtTop || sameDataMoved)) {
                lastAnimatedCount = 0
            }

            showNoMore = list.isNotEmpty() && !hasMore && list.size >= 15
            notifyDataSetChanged()
        }
    }

    /**
     * Adds to the end and reports only the inserted range, starting at the old size, so existing
     * rows are not rebound; the footer flags are left as they are.
     */
    fun appendList(list: List<ArticleItem>) {
        val oldSize = items.size
        items = items + list
        notifyItemRangeInserted(oldSize, list.size)
        // 注意：appendList 不 set isLoadingMore，完成后由 submitList 最终重置
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // "没有更多了" Footer
        if (viewType == VIEW_TYPE_FOOTER) {
            val tv = TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (48 * parent.context.resources.displayMetrics.density).toInt())
                gravity = android.view.Gravity.CENTER
                text = "没有更多了"
                setTextColor(Color.parseColor("#999999"))
                textSize = 13f
            }
            // An anonymous holder is enough, because onBindViewHolder returns before touching the
            // footer position.
            return object : RecyclerView.ViewHolder(tv) {}
        }
        // "加载更多..." Footer
        if (viewType == VIEW_TYPE_LOADING) {
            val tv = TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (48 * parent.context.resources.displayMetrics.density).toInt())
                gravity = android.view.Gravity.CENTER
                text = "正在加载更多…"
                setTextColor(Color.parseColor("#999999"))
                textSize = 13f
            }
            return object : RecyclerView.ViewHolder(tv) {}
        }

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_diary, parent, false)
        val density = parent.context.resources.displayMetrics.density
        // A translucent black ripple over a white rounded-rectangle layer with a 10dp radius, set
        // as the card's foreground.
        val rippleColor = ColorStateList.valueOf(0x1F000000)
        val rCard = 10 * density

        val backgroundShape = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = rCard
            setColor(Color.WHITE)
        }

        val rippleDrawable = RippleDrawable(rippleColor, null, backgroundShape)
        view.foreground = rippleDrawable

        // 卡片按压缩放动效（只改 ScaleX/ScaleY）
        view.setOnTouchListener { v: View, event: android.view.MotionEvent ->
            when (event.action) {
                android.view.MotionEvent.ACTION_DOWN -> {
                    v.animate().scaleX(0.98f).scaleY(0.98f).setDuration(150).start()
                    false
                }
                android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
                    false
                }
                else -> false
            }
        }

        return VH(view)
    }

    /**
     * Position items.size can only be requested when getItemCount has added the footer row.
     */
    override fun getItemViewType(position: Int): Int {
        // 最后一个位置根据状态返回不同 ViewType
        if (position == items.size) {
            return if (isLoadingMore) VIEW_TYPE_LOADING else VIEW_TYPE_FOOTER
        }
        return VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer/Loading ViewType 不绑定数据，直接返回
        if (position == items.size) return

        // Every position below items.size has the item view type, which onCreateViewHolder always
        // builds as VH.
        val h = holder as VH
        val item = items[position]
        val ctx = h.itemView.context

        var displayTitle = item.title ?: ""

        // Each optional field sets visibility in both branches because holders are recycled, and a
        // GONE left by an earlier item would otherwise persist.
        if (displayTitle.isNotEmpty()) {
            h.tvTitle.visibility = View.VISIBLE
            h.tvTitle.text = displayTitle
        } else {
            h.tvTitle.visibility = View.GONE
        }

        // createTime is used when positive, otherwise the createdAt string, otherwise an empty
        // string; DateUtil takes it as Any for both the date and the weekday.
        val rawDate: Any = if (item.createTime > 0) item.createTime else (item.createdAt ?: "")
        h.tvDate.text = DateUtil.formatCommonTime(rawDate)

        val weekday = DateUtil.getDiaryWeekday(rawDate)
        if (weekday.isNotEmpty()) {
            h.tvWeekdaySep.visibility = View.VISIBLE
            h.tvWeekday.visibility = View.VISIBLE
            h.tvWeekday.text = weekday
        } else {
            h.tvWeekdaySep.visibility = View.GONE
            h.tvWeekday.visibility = View.GONE
        }

        val moodLabel = item.mood ?: ""
        if (moodLabel.isNotEmpty()) {
            h.tvMoodSep.visibility = View.VISIBLE
            h.tvMood.visibility = View.VISIBLE
            h.tvMood.text = com.vellevex.user.common.config.getMoodLabel(moodLabel)
        } else {
            h.tvMoodSep.visibility = View.GONE
            h.tvMood.visibility = View.GONE
        }

        val weatherStr = item.weather?.trim() ?: ""
        if (weatherStr.isNotEmpty()) {
            h.tvWeatherSep.visibility = View.VISIBLE
            h.tvWeather.visibility = View.VISIBLE
            h.tvWeather.text = weatherStr
        } else {
            h.tvWeatherSep.visibility = View.GONE
            h.tvWeather.visibility = View.GONE
        }

        var typeBadgeText = ""
        // Grey is only a default, because the badge stays hidden when no case sets text.
        var typeBadgeColor = 0xFF999999.toInt()
        val itemCategory = item.category ?: ""
        // Other tabs never set badge text, so the badge is hidden there.
        if (this.category == "recommend") {
            when (itemCategory) {
                "life" -> { typeBadgeText = "🏠"; typeBadgeColor = 0xFF4CAF50.toInt() }
                "love" -> { typeBadgeText = "💕"; typeBadgeColor = 0xFFE91E63.toInt() }
                "emotion" -> { typeBadgeText = "💫"; typeBadgeColor = 0xFFE91E8C.toInt() }
                "challenge" -> {
                    val challengeStatusStr = item.challengeStatus ?: ""
                    // "completed" and "success" both count as done; with durationMode 2 the text
                    // is 挑战完成, otherwise 挑战成功.
                    val isCompleted = (challengeStatusStr == "completed" || challengeStatusStr == "success")
                    typeBadgeText = if (isCompleted) {
                        if (item.durationMode == 2) "挑战完成 🏆" else "挑战成功 🏆"
                    } else if (challengeStatusStr == "failed") {
                        "挑战失败 🏆"
                    } else {
                        "🏆"
                    }
                    // Done is green, "failed" is red, and any other status is orange.
                    typeBadgeColor = if (isCompleted) 0xFF4CAF50.toInt() else if (challengeStatusStr == "failed") 0xFFFF5252.toInt() else 0xFFFF5722.toInt()
                }
                "capsule" -> { typeBadgeText = "⌛"; typeBadgeColor = 0xFF3AABCA.toInt() }
            }
        }

        if (typeBadgeText.isNotEmpty()) {
            h.tvTypeBadge.visibility = View.VISIBLE
            h.tvTypeBadge.text = typeBadgeText
            h.tvTypeBadge.setTextColor(typeBadgeColor)
        } else {
            h.tvTypeBadge.visibility = View.GONE
        }

        // The challenge row shows only for challenge items that have a non-empty challengeTitle.
        if (itemCategory == "challenge") {
            val cTitle = item.challengeTitle ?: ""
            if (cTitle.isNotEmpty()) {
                h.layoutChallengeInfo.visibility = View.VISIBLE
                h.tvChallengeTitle.text = "🏆 ${item.challengeTitle}"

                // durationMode 2 shows only elapsed days; otherwise both counts must be positive,
                // for example currentDay 3 and targetDays 21 give " | 3/21天".
                if (item.durationMode == 2 && item.currentDay > 0) {
                    h.tvChallengeDays.visibility = View.VISIBLE
                    h.tvChallengeDays.text = " | 已坚持${item.currentDay}天"
                } else if (item.currentDay > 0 && item.targetDays > 0) {
                    h.tvChallengeDays.visibility = View.VISIBLE
                    h.tvChallengeDays.text = " | ${item.currentDay}/${item.targetDays}天"
                } else {
                    h.tvChallengeDays.visibility = View.GONE
                }

                h.layoutChallengeInfo.setOnClickListener {
                    try {
                        // The target activity is looked up by class name at runtime; any exception
                        // during lookup or start is caught and ignored, so the tap then does
                        // nothing.
                        val detailActivityClass = Class.forName("com.vellevex.user.ui.challenge.ChallengeThemeActivity")
                        val intent = android.content.Intent(h.itemView.context, detailActivityClass)
                        intent.putExtra("challenge_id", item.challengeId.toString())
                        intent.putExtra("challenge_title", item.challengeTitle)
                        h.itemView.context.startActivity(intent)
                    } catch (e: Exception) { }
                }
            } else {
                h.layoutChallengeInfo.visibility = View.GONE
                // Clearing the listener stops a recycled holder from keeping the previous item's
                // click action.
                h.layoutChallengeInfo.setOnClickListener(null)
            }
        } else {
            h.layoutChallengeInfo.visibility = View.GONE
            h.layoutChallengeInfo.setOnClickListener(null)
        }

        // ===== 情绪链 + 情侣日记动态变化链 =====
        val currentMood = item.currentMood ?: ""
        val nextMood = item.nextMood ?: ""

        // The emotion chain needs a non-empty currentMood and adds the arrow and next label only
        // when nextMood is set. The love chain depends only on moodChainEnabled == 1 and always
        // appends both labels, even when the moods are empty.
        if (itemCategory == "emotion" && currentMood.isNotEmpty()) {
            val curLabel = com.vellevex.user.common.config.getMoodLabel(currentMood)
            val nextLabel = com.vellevex.user.common.config.getMoodLabel(nextMood)
            val builder = android.text.SpannableStringBuilder()
            builder.append(curLabel, android.text.style.ForegroundColorSpan(0xFF667EEA.toInt()), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (nextMood.isNotEmpty()) {
                builder.append(" → ", android.text.style.ForegroundColorSpan(0xFFBBBBBB.toInt()), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(nextLabel, android.text.style.ForegroundColorSpan(0xFF52C41A.toInt()), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            h.tvMoodChain.visibility = View.VISIBLE
            h.tvMoodChain.text = builder
        } else if (itemCategory == "love" && item.moodChainEnabled == 1) {
            val curLabel = com.vellevex.user.common.config.getMoodLabel(currentMood)
            val nextLabel = com.vellevex.user.common.config.getMoodLabel(nextMood)
            val builder = android.text.SpannableStringBuilder()
            builder.append(curLabel, android.text.style.ForegroundColorSpan(0xFFE91E63.toInt()), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(" → ", android.text.style.ForegroundColorSpan(0xFFBBBBBB.toInt()), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(nextLabel, android.text.style.ForegroundColorSpan(0xFF667EEA.toInt()), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            h.tvMoodChain.visibility = View.VISIBLE
            h.tvMoodChain.text = builder
        } else {
            h.tvMoodChain.visibility = View.GONE
        }
        // ===== 情绪链处理结束 =====

        val summary = item.contentSummary ?: ""
        val itemContent = item.content ?: ""
        // The summary wins when present; otherwise content longer than 60 characters is cut to 60
        // plus "...", so 100 characters show 63 and exactly 60 show unchanged.
        val snippet = if (summary.isNotEmpty()) summary else if (itemContent.length > 60) itemContent.take(60) + "..." else itemContent

        if (snippet.isNotEmpty()) {
            h.tvContent.visibility = View.VISIBLE
            h.tvContent.text = snippet
        } else {
            h.tvContent.visibility = View.GONE
        }

        val thumbnailUrl = item.thumbnailUrl ?: ""
        if (thumbnailUrl.isNotEmpty()) {
            h.ivThumbnail.visibility = View.VISIBLE
            val density = ctx.resources.displayMetrics.density
            // Thumbnail corners are 6dp in pixels; the rounded placeholder drawable is shown while
            // loading and on error.
            val cornerPx = (6 * density).toInt()

            Glide.with(ctx)
                .load(thumbnailUrl)
                .apply(RequestOptions()
                    .transform(RoundedCorners(cornerPx))
                    .placeholder(R.drawable.bg_thumbnail_round)
                    .error(R.drawable.bg_thumbnail_round)
                )
                .into(h.ivThumbnail)
        } else {
            h.ivThumbnail.visibility = View.GONE
            // Clearing cancels any pending load on this recycled view, so an image for an earlier
            // item cannot land here.
            Glide.with(ctx).clear(h.ivThumbnail)
        }

        // The count shown is at least 1 when the field is zero or negative.
        val fragmentCount = if (item.fragmentCount > 0) item.fragmentCount else 1
        h.tvFragmentCount.text = fragmentCount.toString()

        val nickname = item.creatorNickname ?: ""
        h.tvNickname.text = nickname.ifEmpty { "匿名" }

        val avatarUrl = item.creatorAvatar ?: ""
        if (avatarUrl.isNotEmpty()) {
            Glide.with(ctx).load(avatarUrl).apply(RequestOptions().circleCrop()).into(h.ivAvatar)
        } else {
            // Without an avatar URL the view is cleared, so a recycled holder does not show the
            // previous creator's image.
            Glide.with(ctx).clear(h.ivAvatar)
        }

        val articleId = if (item.articleId > 0) item.articleId else item.id
        // Login is checked when the card is tapped, not when it is bound, so a login made after
        // binding takes effect at once.
        h.itemView.setOnClickListener {
            if (StorageManager.getInstance().isLoggedIn()) {
                ArticleDetailActivity.start(ctx, articleId)
            } else {
                ctx.startActivity(android.content.Intent(ctx, LoginActivity::class.java))
            }
        }

        if (position >= lastAnimatedCount) {
            // 入场动画：alpha + translationY 组合，按与上次已动画位置的距离逐条延迟 50ms
            val delay = (position - lastAnimatedCount).coerceAtLeast(0) * 50L
            h.itemView.animate()
                .withStartAction {
                    h.itemView.alpha = 0f
                    h.itemView.translationY = 15f
                }
                .alpha(1f)
                .translationY(0f)
                .setDuration(350)
                .setStartDelay(delay)
                .start()
            if (position >= lastAnimatedCount) {
                lastAnimatedCount = position + 1
            }
        } else {
            // Cards that have already animated are put back at rest and any running animation is
            // cancelled, so a recycled holder does not keep a half-finished fade.
            h.itemView.alpha = 1f
            h.itemView.translationY = 0f
            h.itemView.animate().cancel()
        }
    }

    override fun getItemCount(): Int {
        // 有数据且需要显示 Footer（"没有更多"或"加载更多"）
        if (items.isNotEmpty() && (showNoMore || isLoadingMore)) return items.size + 1
        return items.size
    }
}
