/*
 * Shows search results in a RecyclerView. Rows are diaries or articles in a general result layout,
 * or articles in a "participated" layout, with an optional "no more" footer after the data. The
 * caller picks the layout with setMode, loads pages with submitList and appendList, and toggles
 * the footer with setNoMore. getItemCount and getItemViewType both read items and showNoMore, so
 * the footer position always equals items.size. Each bind method writes every text and visibility
 * in both directions, because row views are recycled between items.
 */
package com.vellevex.user.ui.search

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import com.vellevex.user.common.config.getFunTypeLabel
import com.vellevex.user.common.config.getMoodLabel
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.DiaryItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

/**
 * Row taps are passed back through the two callbacks. The adapter does no navigation itself.
 */
class SearchResultAdapter(
    private val onDiaryClick: (DiaryItem) -> Unit,
    private val onArticleClick: (ArticleItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds DiaryItem and ArticleItem objects only. Other types are accepted but bind to nothing
     * in onBindViewHolder.
     */
    private val items = mutableListOf<Any>()

    companion object {
        // This view type must differ from any mode passed to setMode, or data rows would be built
        // as footers.
        private const val VIEW_TYPE_FOOTER = 99
    }

    /**
     * The same value is returned for every data row, so all rows share one layout at a time.
     */
    private var viewTypeMode = 0 // 2=participated, 其他=result
    /**
     * When true, one extra footer row sits at position items.size.
     */
    private var showNoMore = false

    /**
     * This does not notify RecyclerView. The new mode only affects rows created later, for example
     * after submitList's full refresh.
     */
    fun setMode(mode: Int) { viewTypeMode = mode }

    /**
     * Notifies only on a real change, so calling it twice with the same value does nothing. With
     * 10 items, turning the footer on inserts position 10, and turning it off removes position 10.
     */
    fun setNoMore(noMore: Boolean) {
        // The old value is kept so the single-row notification can match the direction of the
        // change.
        val wasShowing = showNoMore
        showNoMore = noMore
        if (!wasShowing && noMore) notifyItemInserted(items.size)
        else if (wasShowing && !noMore) notifyItemRemoved(items.size)
    }

    /**
     * Replaces the whole list and always drops the footer. Call setNoMore after this if the first
     * page is already the last one.
     */
    fun submitList(list: List<Any>) {
        showNoMore = false
        items.clear()
        items.addAll(list)
        // A full refresh is used because the old and new lists are not compared.
        notifyDataSetChanged()
    }

    /**
     * Adds a page at the end. The footer must be removed first, so that the inserted range starts
     * where the footer was.
     */
    fun appendList(list: List<Any>) {
        // Example: with 10 items and the footer shown, the footer at position 10 is removed, then
        // 5 new items are reported as inserted at positions 10 to 14.
        if (showNoMore) {
            showNoMore = false
            notifyItemRemoved(items.size)
        }
        val startPos = items.size
        items.addAll(list)
        notifyItemRangeInserted(startPos, list.size)
    }

    override fun getItemViewType(position: Int): Int {
        // Only the slot just past the data can be the footer. Every other position takes the
        // current mode.
        if (showNoMore && position == items.size) return VIEW_TYPE_FOOTER
        return viewTypeMode
    }

    /**
     * Example: 10 items with the footer shown gives 11 rows.
     */
    override fun getItemCount(): Int = items.size + if (showNoMore) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Mode 2 builds the participated layout. Any mode other than 2 and the footer value
            // falls to the result layout.
            2 -> {
                val view = inflater.inflate(R.layout.item_search_participated, parent, false)
                ParticipatedVH(view)
            }
            VIEW_TYPE_FOOTER -> {
                val tv = TextView(parent.context).apply {
                    // The 48 dp height is converted to pixels. At density 2.75 this gives 132 px,
                    // which is used as the row height rather than as padding.
                    val pad = (48 * parent.context.resources.displayMetrics.density).toInt()
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, pad)
                    gravity = android.view.Gravity.CENTER
                    text = "没有更多了"
                    setTextColor(Color.parseColor("#999999"))
                    textSize = 13f
                }
                // The footer needs no holder class of its own, because onBindViewHolder never
                // binds it.
                object : RecyclerView.ViewHolder(tv) {}
            }
            else -> {
                val view = inflater.inflate(R.layout.item_search_result, parent, false)
                ResultVH(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer has no backing item, so indexing items here would go out of range.
        if (showNoMore && position == items.size) return
        when (holder) {
            is ResultVH -> {
                // A ResultVH row can show either a diary or an article, so the item's runtime type
                // picks the binder.
                when (val item = items[position]) {
                    is DiaryItem -> bindDiary(holder, item)
                    is ArticleItem -> bindArticle(holder, item)
                }
            }
            is ParticipatedVH -> {
                // Only articles are bound in the participated layout.
                when (val item = items[position]) {
                    is ArticleItem -> bindParticipated(holder, item)
                }
            }
        }
    }

    /**
     * Fills the shared result layout from a diary. Parts that only articles use are hidden, so a
     * recycled article row does not leak into it.
     */
    private fun bindDiary(holder: ResultVH, item: DiaryItem) {
        // 第一行：标题（有则显示，无则隐藏）
        holder.tvTitle.text = item.title.ifEmpty { "" }
        holder.tvTitle.visibility = if (item.title.isEmpty()) View.GONE else View.VISIBLE

        // 第二行：日期
        val displayDate = if (item.diaryTime > 0) item.diaryTime else item.diaryDate
        // diaryTime is preferred when it is positive. Otherwise diaryDate is used, and the same
        // choice drives the weekday below.
        holder.tvDate.text = DateUtil.formatCommonTime(displayDate)

        // 第三行：星期
        val weekday = DateUtil.getDiaryWeekday(if (item.diaryTime > 0) item.diaryTime else item.diaryDate)
        // Each part of the third line carries its own "| " prefix, so an empty part leaves no
        // stray separator.
        holder.tvWeekday.text = if (weekday.isNotEmpty()) "| $weekday" else ""

        // 第三行：心情
        holder.tvMood.text = if (!item.mood.isNullOrEmpty()) "| ${item.mood}" else ""

        // 第三行：天气
        holder.tvWeather.text = if (!item.weather.isNullOrEmpty()) "| ${item.weather}" else ""

        // 内容摘要
        holder.tvSummary.text = item.contentSummary
        holder.tvSummary.visibility = if (item.contentSummary.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 缩略图
        if (!item.thumbnailUrl.isNullOrEmpty()) {
            holder.ivThumbnail.visibility = View.VISIBLE
            // 8 dp in pixels. At density 3.0 the corner radius is 24 px.
            val radius8dp = (8 * holder.itemView.resources.displayMetrics.density).toInt()
            holder.ivThumbnail.clipToOutline = true
            // The outline reads the view's size at draw time, so the rounded corners follow the
            // final laid-out size of the thumbnail.
            holder.ivThumbnail.outlineProvider = object : android.view.ViewOutlineProvider() {
                override fun getOutline(view: View, outline: android.graphics.Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius8dp.toFloat())
                }
            }
            Glide.with(holder.itemView).load(item.thumbnailUrl).into(holder.ivThumbnail)
        } else {
            // Hiding the view on this branch stops a recycled row from showing an earlier
            // thumbnail.
            holder.ivThumbnail.visibility = View.GONE
        }

        // 右下角分类
        holder.tvCategoryBadge.text = getCategoryName(item.category)
        // The badge is hidden when the category name resolves to an empty string. That happens
        // only for an empty category or a mapped empty name.
        holder.tvCategoryBadge.visibility = if (getCategoryName(item.category).isEmpty()) View.GONE else View.VISIBLE

        // 挑战信息行（日记无此信息，隐藏）
        holder.tvChallengeInfo.visibility = View.GONE

        // 心情链和篇幅数量（日记无此信息，隐藏）
        holder.moodChainContainer.visibility = View.GONE
        holder.fragmentCountContainer.visibility = View.GONE

        // The listener is reset on every bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener { onDiaryClick(item) }
    }

    /**
     * Fills the shared result layout from an article. The category decides the mood text, the
     * challenge line and the mood chain.
     */
    private fun bindArticle(holder: ResultVH, item: ArticleItem) {
        // 第一行：标题（有则显示，无则隐藏）
        holder.tvTitle.text = item.title?.ifEmpty { "" } ?: ""
        holder.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 第二行：日期
        val dateStr = if (item.createTime > 0) DateUtil.formatDate(item.createTime) else item.createdAt
        // createTime is used when positive, formatted first into the same kind of string as
        // createdAt, so that both paths feed the same formatters.
        holder.tvDate.text = DateUtil.formatCommonTime(dateStr)

        // 第三行：星期 + 心情 + 天气
        val weekday = DateUtil.getDiaryWeekday(dateStr)
        holder.tvWeekday.text = if (weekday.isNotEmpty()) "| $weekday" else ""
        val articleCategory = item.category ?: ""
        // Example: an "emotion" article with currentMood set shows that mood. With currentMood
        // empty it falls to the last branch and shows no mood, even if mood is set. A "life"
        // article uses the mood field.
        val moodLabel = when {
            // emotion/love: 优先显示 currentMood
            (articleCategory == "emotion" || articleCategory == "love") && item.currentMood.isNotEmpty() -> {
                getMoodLabel(item.currentMood)
            }
            // autobiography/challenge/life: 有 mood 字段则显示
            articleCategory == "autobiography" || articleCategory == "challenge"
                    || articleCategory == "life" -> {
                val moodVal = item.mood
                if (!moodVal.isNullOrEmpty()) getMoodLabel(moodVal) else ""
            }
            // 其他分类：不显示心情
            else -> ""
        }
        holder.tvMood.text = if (moodLabel.isNotEmpty()) "| $moodLabel" else ""
        holder.tvWeather.text = if (!item.weather.isNullOrEmpty()) "| ${item.weather}" else ""

        // 挑战信息行（只在 category=challenge 时显示）
        when (item.category) {
            "challenge" -> {
                if (!item.challengeTitle.isNullOrEmpty()) {
                    holder.tvChallengeInfo.visibility = View.VISIBLE
                    // Daily mode (durationMode 2) with currentDay 5 appends " | 已坚持5天". Otherwise
                    // currentDay 5 and targetDays 21 append " | 5/21天". If either count is zero,
                    // only the title is shown.
                    var info = "🏆 ${item.challengeTitle}"
                    // 打卡：天数式 > 总天数式
                    if (item.durationMode == 2 && item.currentDay > 0) {
                        info += " | 已坚持${item.currentDay}天"
                    } else if (item.currentDay > 0 && item.targetDays > 0) {
                        info += " | ${item.currentDay}/${item.targetDays}天"
                    }
                    holder.tvChallengeInfo.text = info
                } else {
                    holder.tvChallengeInfo.visibility = View.GONE
                }
            }
            else -> { holder.tvChallengeInfo.visibility = View.GONE }
        }

        // 心情链（emotion 有当前心情或 love 开启心情链时显示，其他隐藏）
        val isEmotion = item.category == "emotion"
        val isLove = item.category == "love"
        // Emotion rows need a current mood and show the arrow only when a next mood exists. Love
        // rows depend only on moodChainEnabled being 1, and always show the arrow.
        when {
            isEmotion && item.currentMood.isNotEmpty() -> {
                holder.moodChainContainer.visibility = View.VISIBLE
                holder.tvCurrentMood.text = getMoodLabel(item.currentMood)
                holder.tvCurrentMood.setTextColor(android.graphics.Color.parseColor("#667eea"))
                if (item.nextMood.isNotEmpty()) {
                    holder.tvMoodArrow.visibility = View.VISIBLE
                    holder.tvNextMood.text = getMoodLabel(item.nextMood)
                    holder.tvNextMood.setTextColor(android.graphics.Color.parseColor("#52c41a"))
                } else {
                    // Clearing the arrow and the next mood here keeps a recycled row from showing
                    // a previous item's next mood.
                    holder.tvMoodArrow.visibility = View.GONE
                    holder.tvNextMood.text = ""
                }
            }
            isLove && item.moodChainEnabled == 1 -> {
                holder.moodChainContainer.visibility = View.VISIBLE
                holder.tvCurrentMood.text = getMoodLabel(item.currentMood)
                holder.tvCurrentMood.setTextColor(android.graphics.Color.parseColor("#e91e63"))
                holder.tvMoodArrow.visibility = View.VISIBLE
                holder.tvNextMood.text = getMoodLabel(item.nextMood)
                holder.tvNextMood.setTextColor(android.graphics.Color.parseColor("#667eea"))
            }
            else -> holder.moodChainContainer.visibility = View.GONE
        }

        // 内容摘要
        holder.tvSummary.text = item.contentSummary
        holder.tvSummary.visibility = if (item.contentSummary.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 缩略图
        if (!item.thumbnailUrl.isNullOrEmpty()) {
            holder.ivThumbnail.visibility = View.VISIBLE
            val radius8dp = (8 * holder.itemView.resources.displayMetrics.density).toInt()
            holder.ivThumbnail.clipToOutline = true
            holder.ivThumbnail.outlineProvider = object : android.view.ViewOutlineProvider() {
                override fun getOutline(view: View, outline: android.graphics.Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius8dp.toFloat())
                }
            }
            Glide.with(holder.itemView).load(item.thumbnailUrl).into(holder.ivThumbnail)
        } else {
            holder.ivThumbnail.visibility = View.GONE
        }

        // 篇幅数量
        holder.fragmentCountContainer.visibility = View.GONE

        // 右下角分类
        holder.tvCategoryBadge.text = getFunTypeLabel(item.category ?: "")
        // Unlike diaries, the article badge is always visible, whatever label getFunTypeLabel
        // returns.
        holder.tvCategoryBadge.visibility = View.VISIBLE

        holder.itemView.setOnClickListener { onArticleClick(item) }
    }

    /**
     * Fills the participated layout. It adds the creator's avatar and name and the fragment count,
     * and has no challenge line.
     */
    private fun bindParticipated(holder: ParticipatedVH, item: ArticleItem) {
        // 创建者头像
        if (!item.creatorAvatar.isNullOrEmpty()) {
            Glide.with(holder.itemView)
                .load(item.creatorAvatar)
                .apply(RequestOptions.bitmapTransform(
                    CircleCrop()))
                .into(holder.ivCreatorAvatar)
        } else {
            // Clearing cancels any pending load into this recycled view and removes the image it
            // showed before.
            Glide.with(holder.itemView).clear(holder.ivCreatorAvatar)
        }
        // A null or empty nickname both become "匿名".
        holder.tvCreatorName.text = item.creatorNickname?.ifEmpty { "匿名" } ?: "匿名"

        // 第一行：标题
        holder.tvTitle.text = item.title?.ifEmpty { "" } ?: ""
        holder.tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 第二行：日期
        val dateStr = if (item.createTime > 0) DateUtil.formatDate(item.createTime) else item.createdAt
        holder.tvDate.text = DateUtil.formatCommonTime(dateStr)

        // 第三行：星期 + 心情 + 天气
        val weekday = DateUtil.getDiaryWeekday(dateStr)
        holder.tvWeekday.text = if (weekday.isNotEmpty()) "| $weekday" else ""
        // Unlike bindArticle, the mood here always comes from the mood field, whatever the
        // category.
        val moodLabel = if (!item.mood.isNullOrEmpty()) getMoodLabel(item.mood) else ""
        holder.tvMood.text = if (moodLabel.isNotEmpty()) "| $moodLabel" else ""
        holder.tvWeather.text = if (!item.weather.isNullOrEmpty()) "| ${item.weather}" else ""

        // 心情链
        val isEmotionP = item.category == "emotion"
        val isLoveP = item.category == "love"
        when {
            isEmotionP && item.currentMood.isNotEmpty() -> {
                holder.moodChainContainer.visibility = View.VISIBLE
                holder.tvCurrentMood.text = getMoodLabel(item.currentMood)
                holder.tvCurrentMood.setTextColor(android.graphics.Color.parseColor("#667eea"))
                if (item.nextMood.isNotEmpty()) {
                    holder.tvMoodArrow.visibility = View.VISIBLE
                    holder.tvNextMood.text = getMoodLabel(item.nextMood)
                    holder.tvNextMood.setTextColor(android.graphics.Color.parseColor("#52c41a"))
                } else {
                    holder.tvMoodArrow.visibility = View.GONE
                    holder.tvNextMood.text = ""
                }
            }
            isLoveP && item.moodChainEnabled == 1 -> {
                holder.moodChainContainer.visibility = View.VISIBLE
                holder.tvCurrentMood.text = getMoodLabel(item.currentMood)
                holder.tvCurrentMood.setTextColor(android.graphics.Color.parseColor("#e91e63"))
                holder.tvMoodArrow.visibility = View.VISIBLE
                holder.tvNextMood.text = getMoodLabel(item.nextMood)
                holder.tvNextMood.setTextColor(android.graphics.Color.parseColor("#667eea"))
            }
            else -> holder.moodChainContainer.visibility = View.GONE
        }

        // 内容摘要
        holder.tvSummary.text = item.contentSummary
        holder.tvSummary.visibility = if (item.contentSummary.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 缩略图
        if (!item.thumbnailUrl.isNullOrEmpty()) {
            holder.ivThumbnail.visibility = View.VISIBLE
            val radius8dp = (8 * holder.itemView.resources.displayMetrics.density).toInt()
            holder.ivThumbnail.clipToOutline = true
            holder.ivThumbnail.outlineProvider = object : android.view.ViewOutlineProvider() {
                override fun getOutline(view: View, outline: android.graphics.Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius8dp.toFloat())
                }
            }
            Glide.with(holder.itemView).load(item.thumbnailUrl).into(holder.ivThumbnail)
        } else {
            holder.ivThumbnail.visibility = View.GONE
        }

        // 篇幅数量
        val fCount = item.fragmentCount.coerceAtLeast(1)
        // The fragment count is raised to at least 1, so a count of 0 or less is shown as "1".
        holder.tvFragmentCount.text = "$fCount"

        // 右下角分类
        holder.tvCategoryBadge.text = getFunTypeLabel(item.category ?: "")

        holder.itemView.setOnClickListener { onArticleClick(item) }
    }

    /** 设置分类映射名称 */
    fun setCategoryNames(map: Map<String, String>) {
        // The map is replaced as a whole. Names from earlier calls do not survive unless they are
        // in the new map.
        categoryNameMap.clear()
        categoryNameMap.putAll(map)
    }

    /**
     * The lookup order is: an empty key gives "", then the map set by setCategoryNames, then the
     * built-in names. An unknown key such as "pets" is returned unchanged.
     */
    private fun getCategoryName(category: String): String {
        if (category.isEmpty()) return ""
        categoryNameMap[category]?.let { return it }
        // 静态兜底
        return when (category) {
            "travel" -> "旅行"; "food" -> "美食"; "life" -> "生活"; "work" -> "工作"
            "movie" -> "影视"; "other" -> "其他"; "sport" -> "运动"; "study" -> "学习"
            "reading" -> "阅读"; "autobiography" -> "自传"; "autobiography_source" -> "原文"
            else -> category
        }
    }

    /**
     * This is created with the adapter, before any bind can call getCategoryName, even though it
     * is declared after the methods that use it.
     */
    private val categoryNameMap = mutableMapOf<String, String>()

    /** 已参与条目的 ViewHolder */
    class ParticipatedVH(view: View) : RecyclerView.ViewHolder(view) {
        val ivCreatorAvatar: ImageView = view.findViewById(R.id.ivCreatorAvatar)
        val tvCreatorName: TextView = view.findViewById(R.id.tvCreatorName)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        val tvWeekday: TextView = view.findViewById(R.id.tvWeekday)
        val tvMood: TextView = view.findViewById(R.id.tvMood)
        val tvWeather: TextView = view.findViewById(R.id.tvWeather)
        val moodChainContainer: LinearLayout = view.findViewById(R.id.moodChainContainer)
        val tvCurrentMood: TextView = view.findViewById(R.id.tvCurrentMood)
        val tvMoodArrow: TextView = view.findViewById(R.id.tvMoodArrow)
        val tvNextMood: TextView = view.findViewById(R.id.tvNextMood)
        val tvSummary: TextView = view.findViewById(R.id.tvSummary)
        val ivThumbnail: ImageView = view.findViewById(R.id.ivThumbnail)
        val fragmentCountContainer: LinearLayout = view.findViewById(R.id.fragmentCountContainer)
        val tvFragmentCount: TextView = view.findViewById(R.id.tvFragmentCount)
        val tvCategoryBadge: TextView = view.findViewById(R.id.tvCategoryBadge)
    }

    /**
     * This holder is shared by diary and article rows, so both binders must set every field listed
     * here.
     */
    class ResultVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        val tvWeekday: TextView = view.findViewById(R.id.tvWeekday)
        val tvMood: TextView = view.findViewById(R.id.tvMood)
        val tvWeather: TextView = view.findViewById(R.id.tvWeather)
        val tvChallengeInfo: TextView = view.findViewById(R.id.tvChallengeInfo)
        val moodChainContainer: LinearLayout = view.findViewById(R.id.moodChainContainer)
        val tvCurrentMood: TextView = view.findViewById(R.id.tvCurrentMood)
        val tvMoodArrow: TextView = view.findViewById(R.id.tvMoodArrow)
        val tvNextMood: TextView = view.findViewById(R.id.tvNextMood)
        val tvSummary: TextView = view.findViewById(R.id.tvSummary)
        val ivThumbnail: ImageView = view.findViewById(R.id.ivThumbnail)
        val fragmentCountContainer: LinearLayout = view.findViewById(R.id.fragmentCountContainer)
        val tvCategoryBadge: TextView = view.findViewById(R.id.tvCategoryBadge)
    }
}
