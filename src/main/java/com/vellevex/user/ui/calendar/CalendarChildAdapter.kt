/*
 * Renders one list of calendar entries as cards in a RecyclerView: either private diaries or
 * article-style entries, chosen by the type string fixed at construction. Callers push data
 * through the two submit methods and updateCategoryMap. Each replaces its field and triggers a
 * full rebind. onBindViewHolder routes each position to one of three bind methods. Each of these
 * fills the shared item_calendar_diary layout, sets the visibility of each optional view and
 * attaches a tap that opens the matching detail screen. Shared helpers load rounded thumbnails
 * with Glide, add a press-scale animation and map category keys to display labels.
 */
package com.vellevex.user.ui.calendar

import android.content.Context
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vellevex.user.R
import com.vellevex.user.common.config.getMoodLabel
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.DiaryItem
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.diary.DiaryDetailActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * type selects both the list that getItemCount counts and the bind method; "private" reads
 * privateItems, and every other value counts articleItems.
 */
class CalendarChildAdapter(
    private val type: String
) : RecyclerView.Adapter<CalendarChildAdapter.VH>() {

    /**
     * Only one of these two lists is read for a given type; the other stays empty unless a caller
     * fills it.
     */
    private var privateItems: List<DiaryItem> = emptyList()
    private var articleItems: List<ArticleItem> = emptyList()
    /**
     * Labels keyed by private diary category, consulted before the built-in getCategoryLabel
     * table; replacing it rebinds so visible badges pick up new labels.
     */
    private var categoryMap: Map<String, String> = emptyMap()

    /**
     * The list reference is stored, not copied, and replaced wholesale rather than diffed, so
     * notifyDataSetChanged rebinds every visible row.
     */
    fun submitPrivateDiaries(list: List<DiaryItem>) {
        privateItems = list
        notifyDataSetChanged()
    }

    fun submitArticleDiaries(list: List<ArticleItem>) {
        articleItems = list
        notifyDataSetChanged()
    }

    fun updateCategoryMap(map: Map<String, String>) {
        categoryMap = map
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return when (type) {
            "private" -> privateItems.size
            else -> articleItems.size
        }
    }

    /**
     * Every row inflates the same layout regardless of type, so each bind method has to set or
     * hide every view it does not use.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_calendar_diary, parent, false)
        return VH(view)
    }

    /**
     * A holder reused from another position keeps its previous text, visibility and listeners,
     * which is why each bind method below sets every view explicitly.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        when (type) {
            "private" -> bindPrivateItem(holder, privateItems[position])
            "article" -> bindArticleItem(holder, articleItems[position])
            "autobiography" -> bindAutobiographyItem(holder, articleItems[position])
        }
    }

    /**
     * Fills a card from a DiaryItem: a one-line title, a three-line preview, no fragment count,
     * and a lock marker when isPasswordProtected equals 1.
     */
    private fun bindPrivateItem(holder: VH, diary: DiaryItem) {
        val ctx = holder.itemView.context

        // ===== 1. 标题 =====
        if (diary.title.isNotEmpty()) {
            holder.tvTitle.text = diary.title
            holder.tvTitle.visibility = View.VISIBLE
        } else {
            holder.tvTitle.visibility = View.GONE
        }
        holder.tvTitle.maxLines = 1

        // ===== 2. 时间 =====
        val displayTimestamp = if (diary.diaryTime > 0) diary.diaryTime else diary.diaryDate
        // A positive diaryTime is treated as epoch seconds; otherwise the stored diaryDate string
        // is used for both the shown date and the weekday lookup.
        val timeStr = if (diary.diaryTime > 0) formatTimestamp(diary.diaryTime) else diary.diaryDate
        // formatTimestamp yields yyyy-MM-dd HH:mm, 16 characters, so take(10) keeps only the
        // yyyy-MM-dd part; a diaryDate of 10 characters or fewer is shown whole.
        holder.tvDate.text = timeStr.take(10)

        // ===== 3. 星期/心情/天气 =====
        // 星期：纯文本
        val weekday = DateUtil.getDiaryWeekday(displayTimestamp)
        holder.tvWeekdaySep.visibility = if (weekday.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvWeekday.visibility = if (weekday.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvWeekday.text = weekday

        // 心情：纯文本
        val moodValue = if (diary.mood.isNullOrEmpty()) "" else diary.mood
        // Visibility follows the raw mood, but the text prefers moodText. If mood is empty the row
        // hides even when moodText is set, and an empty moodText falls back to showing the raw
        // mood.
        holder.tvMoodSep.visibility = if (moodValue.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvMood.visibility = if (moodValue.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvMood.text = diary.moodText.ifEmpty { moodValue }

        // 天气：纯文本
        val weatherValue = if (diary.weather.isNullOrEmpty()) "" else diary.weather
        holder.tvWeatherSep.visibility = if (weatherValue.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvWeather.visibility = if (weatherValue.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvWeather.text = weatherValue

        // 密码锁
        holder.tvLock.visibility = if (diary.isPasswordProtected == 1) View.VISIBLE else View.GONE

        // ===== 4. 内容预览（最多3行）=====
        val contentPreview = diary.contentSummary ?: ""
        // A non-empty summary wins; otherwise the body is cut to 60 characters plus an ellipsis.
        // For example, a 100-character body shows its first 60 followed by ..., while a
        // 60-character body is shown unchanged.
        val displayContent = if (contentPreview.isNotEmpty()) contentPreview else {
            val raw = diary.content
            if (raw.length > 60) raw.take(60) + "..." else raw
        }
        holder.tvContent.visibility = if (displayContent.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvContent.text = displayContent
        holder.tvContent.maxLines = 3

        // ===== 5. 缩略图 =====
        bindThumbnail(ctx, holder.ivThumbnail, diary.thumbnailUrl)

        // ===== 6. 私密日记不显示碎片数量 =====
        holder.layoutFragmentCount.visibility = View.GONE

        // ===== 7. 分类标签 =====
        if (diary.category.isNotEmpty()) {
            // Label lookup order: the map from updateCategoryMap, then the built-in table, which
            // returns the key itself when unknown.
            val category = categoryMap[diary.category]
                ?: getCategoryLabel(diary.category)
            holder.tvTypeBadge.visibility = View.VISIBLE
            holder.tvTypeBadge.text = category
        } else {
            holder.tvTypeBadge.visibility = View.GONE
        }

        // 私密日记不显示挑战日记/情绪链
        holder.tvChallenge.visibility = View.GONE
        holder.tvMoodChain.visibility = View.GONE

        // ===== 8. 点击跳转详情 =====
        holder.itemView.setOnClickListener {
            // diary.id is captured for this bind, and setOnClickListener replaces whatever
            // listener the previous item left on the recycled view.
            DiaryDetailActivity.start(ctx, diary.id)
        }

        bindPressScale(holder.itemView)
    }

    /**
     * Same card for an ArticleItem shown as autobiography: a two-line title, a five-line preview,
     * a fragment count that is always visible, and a badge that is never hidden.
     */
    private fun bindAutobiographyItem(holder: VH, item: ArticleItem) {
        val ctx = holder.itemView.context

        // ===== 1. 标题 =====
        if (!item.title.isNullOrEmpty()) {
            holder.tvTitle.text = item.title
            holder.tvTitle.visibility = View.VISIBLE
        } else {
            holder.tvTitle.visibility = View.GONE
        }
        holder.tvTitle.maxLines = 2

        // ===== 2. 时间 =====
        val timeStr = if (item.createTime > 0) DateUtil.formatDate(item.createTime) else item.createdAt
        // The weekday here is looked up from the formatted date string rather than a raw
        // timestamp. A positive createTime goes through DateUtil.formatDate; otherwise the
        // createdAt string is used.
        val displayTimestamp = timeStr
        holder.tvDate.text = timeStr.take(10)

        // ===== 3. 星期/心情/天气 =====
        val weekday = DateUtil.getDiaryWeekday(displayTimestamp)
        holder.tvWeekdaySep.visibility = if (weekday.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvWeekday.visibility = if (weekday.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvWeekday.text = weekday

        // 心情
        val mood = item.mood ?: ""
        holder.tvMoodSep.visibility = if (mood.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvMood.visibility = if (mood.isNotEmpty()) View.VISIBLE else View.GONE
        // The displayed text is mapped through getMoodLabel, while visibility depends only on
        // whether the raw mood is non-empty.
        holder.tvMood.text = getMoodLabel(mood)

        // 天气
        val weather = item.weather ?: ""
        holder.tvWeatherSep.visibility = if (weather.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvWeather.visibility = if (weather.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvWeather.text = weather

        holder.tvLock.visibility = View.GONE

        // ===== 4. 内容预览 =====
        val autobioPreview = item.contentSummary ?: ""
        val displayContent = if (autobioPreview.isNotEmpty()) autobioPreview else {
            val raw = item.content ?: ""
            if (raw.length > 60) raw.take(60) + "..." else raw
        }
        holder.tvContent.visibility = if (displayContent.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvContent.text = displayContent
        holder.tvContent.maxLines = 5

        // ===== 5. 缩略图 =====
        bindThumbnail(ctx, holder.ivThumbnail, item.thumbnailUrl)

        // ===== 6. 碎片数量 =====
        val fragmentCount = if (item.fragmentCount > 0) item.fragmentCount else 1
        // Counts of zero or below are shown as 1; for example, fragmentCount 0 displays 1.
        holder.layoutFragmentCount.visibility = View.VISIBLE
        holder.tvFragmentCount.text = fragmentCount.toString()

        // ===== 7. 分类标签（无分类时按自传显示）=====
        val funTypeLabel = item.category?.takeIf { it.isNotEmpty() } ?: "autobiography"
        // A null or empty category falls back to the autobiography key, so the badge always has a
        // label; keys missing from getFunTypeLabel appear as the raw key.
        holder.tvTypeBadge.visibility = View.VISIBLE
        holder.tvTypeBadge.text = getFunTypeLabel(funTypeLabel)
        holder.tvChallenge.visibility = View.GONE
        holder.tvMoodChain.visibility = View.GONE

        // ===== 8. 点击跳转详情 =====
        val articleId = if (item.articleId > 0) item.articleId else item.id
        // articleId is used when positive, else the item's own id; for example, articleId 0 and id
        // 42 opens article 42.
        holder.itemView.setOnClickListener {
            ArticleDetailActivity.start(ctx, articleId)
        }

        bindPressScale(holder.itemView)
    }

    /**
     * Article card: like the autobiography card, but it adds the challenge and mood-chain lines
     * and hides the badge when the category is empty.
     */
    private fun bindArticleItem(holder: VH, item: ArticleItem) {
        val ctx = holder.itemView.context

        // ===== 1. 标题（2行）=====
        if (!item.title.isNullOrEmpty()) {
            holder.tvTitle.text = item.title
            holder.tvTitle.visibility = View.VISIBLE
        } else {
            holder.tvTitle.visibility = View.GONE
        }
        holder.tvTitle.maxLines = 2

        // ===== 2. 时间 =====
        val articleTimeStr = if (item.createTime > 0) DateUtil.formatDate(item.createTime) else item.createdAt
        val displayTimestamp = articleTimeStr
        holder.tvDate.text = articleTimeStr.take(10)

        // ===== 3. 星期/心情/天气 =====
        // 星期：纯文本
        val weekday = DateUtil.getDiaryWeekday(displayTimestamp)
        holder.tvWeekdaySep.visibility = if (weekday.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvWeekday.visibility = if (weekday.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvWeekday.text = weekday

        // 心情：纯文本
        val mood = item.mood ?: ""
        holder.tvMoodSep.visibility = if (mood.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvMood.visibility = if (mood.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvMood.text = getMoodLabel(mood)

        // 天气：纯文本
        val weather = item.weather ?: ""
        holder.tvWeatherSep.visibility = if (weather.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvWeather.visibility = if (weather.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvWeather.text = weather

        holder.tvLock.visibility = View.GONE

        // ===== 4. 挑战日记标识 =====
        val category = item.category ?: ""
        // Shown only for category challenge with a non-empty title. durationMode 2 shows a running
        // day count. Otherwise currentDay/targetDays is shown when both are positive, e.g.
        // currentDay 3 and targetDays 21 give "🏆 title | 3/21天". When neither holds, only the
        // trophy and title appear.
        if (category == "challenge" && !item.challengeTitle.isNullOrEmpty()) {
            val sb = StringBuilder()
            sb.append("🏆 ${item.challengeTitle}")
            if (item.durationMode == 2 && item.currentDay > 0) {
                sb.append(" | 已坚持${item.currentDay}天")
            } else if (item.currentDay > 0 && item.targetDays > 0) {
                sb.append(" | ${item.currentDay}/${item.targetDays}天")
            }
            holder.tvChallenge.visibility = View.VISIBLE
            holder.tvChallenge.text = sb.toString()
        } else {
            holder.tvChallenge.visibility = View.GONE
        }

        // ===== 5. 情绪链/恋爱专属标识 =====
        val currentMood = item.currentMood ?: ""
        val nextMood = item.nextMood ?: ""
        // Emotion entries need a current mood and append the next mood only when present. Love
        // entries need moodChainEnabled == 1 and always append the arrow and both labels, even for
        // empty moods. Each branch sets its own text color.
        if (category == "emotion" && currentMood.isNotEmpty()) {
            val chainSb = StringBuilder()
            chainSb.append(getMoodLabel(currentMood))
            if (nextMood.isNotEmpty()) {
                chainSb.append(" → ${getMoodLabel(nextMood)}")
            }
            holder.tvMoodChain.visibility = View.VISIBLE
            holder.tvMoodChain.text = chainSb.toString()
            holder.tvMoodChain.setTextColor(0xFF667EEA.toInt())
        } else if (category == "love" && item.moodChainEnabled == 1) {
            val chainSb = StringBuilder()
            chainSb.append(getMoodLabel(currentMood))
            chainSb.append(" → ${getMoodLabel(nextMood)}")
            holder.tvMoodChain.visibility = View.VISIBLE
            holder.tvMoodChain.text = chainSb.toString()
            holder.tvMoodChain.setTextColor(0xFFE91E63.toInt())
        } else {
            holder.tvMoodChain.visibility = View.GONE
        }

        // ===== 6. 内容预览（最多5行）=====
        val previewText = item.contentSummary ?: ""
        // Same 60-character fallback as the other cards; a null content is treated as empty, which
        // hides the preview when the summary is empty too.
        val displayContent = if (previewText.isNotEmpty()) previewText else {
            val raw = item.content ?: ""
            if (raw.length > 60) raw.take(60) + "..." else raw
        }
        holder.tvContent.visibility = if (displayContent.isNotEmpty()) View.VISIBLE else View.GONE
        holder.tvContent.text = displayContent
        holder.tvContent.maxLines = 5

        // ===== 7. 缩略图 =====
        bindThumbnail(ctx, holder.ivThumbnail, item.thumbnailUrl)

        // ===== 8. 碎片数量 =====
        val fragmentCount = if (item.fragmentCount > 0) item.fragmentCount else 1
        holder.layoutFragmentCount.visibility = View.VISIBLE
        holder.tvFragmentCount.text = fragmentCount.toString()

        // ===== 9. 分类标签 =====
        if (category.isNotEmpty()) {
            holder.tvTypeBadge.visibility = View.VISIBLE
            holder.tvTypeBadge.text = getFunTypeLabel(category)
        } else {
            holder.tvTypeBadge.visibility = View.GONE
        }

        // ===== 10. 点击跳转详情 =====
        val articleId = if (item.articleId > 0) item.articleId else item.id
        holder.itemView.setOnClickListener {
            ArticleDetailActivity.start(ctx, articleId)
        }

        bindPressScale(holder.itemView)
    }

    /** 按压缩放效果 */
    private fun bindPressScale(view: View) {
        // setOnTouchListener replaces any earlier listener, so rebinding a recycled view leaves
        // one touch listener rather than a stack of them.
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Shrinks the card to 98% over 150 ms while the finger is down.
                    v.animate()
                        .scaleX(0.98f)
                        .scaleY(0.98f)
                        .setDuration(150)
                        .start()
                }
                // CANCEL is handled together with UP so the card returns to full size when the
                // gesture is taken away, for example by a scroll; otherwise it would stay shrunk.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    v.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(150)
                        .start()
                }
            }
            false // 让 click 事件继续传递
        }
    }

    /** 智能显隐：有值显示，无值隐藏 */
    private fun showOrGone(view: View, show: Boolean) {
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** 圆角缩略图（通过 outlineProvider 裁剪圆角） */
    private fun bindThumbnail(ctx: Context, iv: ImageView, url: String?) {
        // Clearing through Glide cancels any load still in flight for this recycled view, so an
        // earlier item's image cannot arrive after the view is hidden.
        if (url.isNullOrEmpty()) {
            iv.visibility = View.GONE
            Glide.with(ctx).clear(iv)
        } else {
            iv.visibility = View.VISIBLE
            // 8 dp converted to pixels and truncated; for example, density 2.75 gives 22 px.
            val radiusPx = (8 * ctx.resources.displayMetrics.density).toInt()
            iv.clipToOutline = true
            // The outline reads the view's current width and height whenever it is requested, so
            // the rounded clip follows size changes; clipToOutline must be true for it to crop the
            // image.
            iv.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radiusPx.toFloat())
                }
            }
            // The same rounded background serves as placeholder and error image, so a slow or
            // failed load still shows a card-shaped box.
            Glide.with(ctx)
                .load(url)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.bg_thumbnail_round)
                        .error(R.drawable.bg_thumbnail_round)
                )
                .into(iv)
        }
    }

    /**
     * ts is in seconds; multiplying by 1000 gives the milliseconds Date expects. The result uses
     * the device's default time zone and locale, and a new formatter is built on each call.
     */
    private fun formatTimestamp(ts: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        return sdf.format(Date(ts * 1000))
    }

    companion object {
        /**
         * Maps fun-diary category keys to display labels. Any unknown key, including an empty one,
         * is returned unchanged. Being in the companion, it can be called without an adapter
         * instance.
         */
        fun getFunTypeLabel(type: String): String {
            return when (type) {
                "autobiography" -> "自传"
                "emotion" -> "心情接龙"
                "challenge" -> "挑战日记"
                "life" -> "生活拾光"
                "love" -> "恋爱共记"
                "capsule" -> "时光胶囊"
                "recommend" -> "趣味日记"
                else -> type
            }
        }

        /**
         * Built-in fallback for private diary categories that categoryMap lacks; unknown keys come
         * back unchanged.
         */
        fun getCategoryLabel(category: String): String {
            return when (category) {
                "daily" -> "日常记"
                "family" -> "家庭记"
                "emotion" -> "心情记"
                "study" -> "学习记"
                "work" -> "工作记"
                "travel" -> "旅行记"
                "food" -> "美食记"
                "pet" -> "宠物记"
                "fitness" -> "健身记"
                "movie" -> "观影记"
                "music" -> "音乐记"
                "reading" -> "读书记"
                "baby" -> "育儿记"
                "secret" -> "秘密记"
                else -> category
            }
        }
    }

    /**
     * Looks up every child view once when the holder is created. The layout must contain each id,
     * because a missing one returns null and fails the non-null property during construction.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        // 星期、心情、天气
        val tvWeekdaySep: TextView = view.findViewById(R.id.tvWeekdaySep)
        val tvWeekday: TextView = view.findViewById(R.id.tvWeekday)
        val tvMoodSep: TextView = view.findViewById(R.id.tvMoodSep)
        val tvMood: TextView = view.findViewById(R.id.tvMood)
        val tvWeatherSep: TextView = view.findViewById(R.id.tvWeatherSep)
        val tvWeather: TextView = view.findViewById(R.id.tvWeather)
        val tvLock: TextView = view.findViewById(R.id.tvLock)
        val tvChallenge: TextView = view.findViewById(R.id.tvChallenge)
        val tvMoodChain: TextView = view.findViewById(R.id.tvMoodChain)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        // 图片 + 碎片数量 + 分类标签
        val ivThumbnail: ImageView = view.findViewById(R.id.ivThumbnail)
        val tvFragmentCount: TextView = view.findViewById(R.id.tvFragmentCount)
        val layoutFragmentCount: LinearLayout = view.findViewById(R.id.layoutFragmentCount)
        val tvTypeBadge: TextView = view.findViewById(R.id.tvTypeBadge)
    }
}
