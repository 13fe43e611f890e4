/*
 * Renders a list of locally saved diary drafts, each row being a selection checkbox beside a
 * content card, with a placeholder row when the list is empty. Callers push data through
 * submitList, which replaces the shared items list and redraws every row. DraftVH builds its whole
 * view tree in code once per holder, and bind then only changes text, colors and visibility, so
 * each bind must reset every view that a recycled row may have changed. What the card shows
 * depends on the adapter's fixed tabType together with fields of the wrapped OfflineDiaryItem.
 * Clicks on the card and on the checkbox are passed back through the two constructor callbacks.
 */
package com.vellevex.user.ui.offline

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vellevex.user.R
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.OfflineDiaryItem
import com.vellevex.user.data.model.PrivateCategoryItem
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * tabType is fixed for the adapter's lifetime and decides which mood, challenge and badge rules
 * apply in bind. onItemClick receives the tapped DraftUIItem. onItemSelect receives only the
 * holder's position, and the selection mark is drawn from DraftUIItem.selected when the row is
 * bound.
 */
class DraftAdapter(
    private val tabType: String,
    private val onItemClick: (DraftUIItem) -> Unit,
    private val onItemSelect: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is read only when createEmptyView builds the placeholder, so it must be set before that
     * row is first created. Changing it later does not update a placeholder that already exists.
     */
    var emptyMessage = "暂无草稿"

    /**
     * This list is public and mutable, and the card click handler indexes into it by adapter
     * position. Any change made outside submitList needs a matching notify call.
     */
    val items = mutableListOf<DraftUIItem>()

    companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_EMPTY = 1
    }

    /**
     * The list is replaced as a whole, and notifyDataSetChanged redraws every row. This also lets
     * the single row switch between the placeholder type and normal draft rows when the list
     * becomes empty or non-empty.
     */
    fun submitList(newItems: List<DraftUIItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * When the list is empty every position is treated as the placeholder type. getItemCount
     * reports exactly one such position in that case.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items.isEmpty()) TYPE_EMPTY else TYPE_NORMAL
    }

    /**
     * An empty list still reports one row, so that the placeholder has a position to occupy. For
     * example, zero drafts gives a count of 1, and three drafts gives a count of 3.
     */
    override fun getItemCount(): Int = if (items.isEmpty()) 1 else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_EMPTY) {
            EmptyVH(createEmptyView(parent))
        } else {
            DraftVH(createDraftView(parent))
        }
    }

    /**
     * The position check is needed because the placeholder occupies position 0 while items is
     * empty. EmptyVH has nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DraftVH && position < items.size) {
            holder.bind(items[position])
        }
    }

    /**
     * This returns only the bare horizontal row. DraftVH's init block fills it with the checkbox
     * and the card. Sizes are in dp multiplied by density, so at density 3.0 the 10dp top margin
     * becomes 30px.
     */
    private fun createDraftView(parent: ViewGroup): LinearLayout {
        val ctx = parent.context
        val d = ctx.resources.displayMetrics.density

        return LinearLayout(ctx).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(0, (10 * d).toInt(), 0, 0) }
            orientation = LinearLayout.HORIZONTAL
        }
    }

    /**
     * The placeholder fills the whole RecyclerView with MATCH_PARENT in both directions, and its
     * three centered lines are stacked vertically.
     */
    private fun createEmptyView(parent: ViewGroup): View {
        val ctx = parent.context
        val d = ctx.resources.displayMetrics.density

        return LinearLayout(ctx).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER

            addView(TextView(ctx).apply {
                text = "📋"
                textSize = 40f
                gravity = android.view.Gravity.CENTER
            })
            addView(TextView(ctx).apply {
                text = emptyMessage
                setTextColor(Color.parseColor("#999999"))
                textSize = 14f
                gravity = android.view.Gravity.CENTER
            }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = (16 * d).toInt() })
            addView(TextView(ctx).apply {
                text = "编辑日记时后退会触发保存提示"
                setTextColor(Color.parseColor("#CCCCCC"))
                textSize = 12f
                gravity = android.view.Gravity.CENTER
            }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = (8 * d).toInt() })
        }
    }

    inner class EmptyVH(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Every child view is created once here and reused across binds. The row layout is the
     * checkbox column, then a weighted card. Inside the card a FrameLayout overlays the type badge
     * on the vertical content column.
     */
    inner class DraftVH(private val root: LinearLayout) : RecyclerView.ViewHolder(root) {
        private val d = root.context.resources.displayMetrics.density
        private val checkbox: FrameLayout
        private val checkMark: TextView
        private val contentContainer: FrameLayout
        private val contentColumn: LinearLayout
        private val tvTitle: TextView
        private val tvDateInfo: TextView
        private val tvChallenge: TextView
        private val layoutMoodChain: LinearLayout
        private val tvCurrentMood: TextView
        private val tvMoodArrow: TextView
        private val tvNextMood: TextView
        private val tvSummary: TextView
        private val ivThumbnail: ImageView
        private val tvTypeBadge: TextView

        init {
            // 左侧勾选区域
            checkbox = FrameLayout(root.context).apply {
                // The negative top margin shifts the tap area up by one dp. For example, at
                // density 2.0 that is -2px.
                layoutParams = LinearLayout.LayoutParams((20 * d).toInt(), (40 * d).toInt()).apply {
                    topMargin = (-1 * d).toInt()
                }
                // Clicks anywhere on the 20x40dp area report the holder's current adapter position
                // to onItemSelect. The check mark is not changed here; it changes only after the
                // item is re-bound.
                setOnClickListener {
                    onItemSelect(adapterPosition)
                }
            }
            checkMark = TextView(root.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    (20 * d).toInt(), (20 * d).toInt()
                ).apply { gravity = android.view.Gravity.CENTER }
                background = root.context.getDrawable(R.drawable.bg_check_unchecked)
                gravity = android.view.Gravity.CENTER
                setTextColor(Color.WHITE)
                textSize = 12f
                text = ""
            }
            checkbox.addView(checkMark)
            root.addView(checkbox)

            // 右侧内容区域 - 垂直排列
            contentContainer = FrameLayout(root.context).apply {
                // A width of 0 with weight 1 lets the card take all the row width that the
                // checkbox and its 12dp start margin leave over.
                layoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                ).apply { marginStart = (12 * d).toInt() }
                background = root.context.getDrawable(R.drawable.bg_white_card)
                setPadding((10 * d).toInt(), (10 * d).toInt(), (10 * d).toInt(), (10 * d).toInt())
                // The bounds check keeps the click from indexing items with a stale or negative
                // adapter position, for example while the list is being replaced.
                setOnClickListener {
                    if (adapterPosition >= 0 && adapterPosition < items.size) {
                        onItemClick(items[adapterPosition])
                    }
                }
            }

            contentColumn = LinearLayout(root.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.VERTICAL
            }

            // tvTitle is added without explicit params, so LinearLayout gives it default
            // LinearLayout.LayoutParams. That is why the cast in bind, which sets its bottom
            // margin, succeeds.
            tvTitle = TextView(root.context).apply {
                setTextColor(Color.parseColor("#333333"))
                textSize = 14f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
            tvDateInfo = TextView(root.context).apply {
                setTextColor(Color.parseColor("#999999"))
                textSize = 10f
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            }
            // This starts hidden. bind shows it only for challenge drafts in the "fun" tab.
            tvChallenge = TextView(root.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = (6 * d).toInt(); bottomMargin = (6 * d).toInt() }
                setTextColor(Color.WHITE)
                textSize = 10f
                val bg = GradientDrawable().apply {
                    setColor(Color.parseColor("#667eea"))
                    cornerRadius = 4 * d
                }
                background = bg
                setPadding((8 * d).toInt(), (3 * d).toInt(), (8 * d).toInt(), (3 * d).toInt())
                visibility = View.GONE
            }

            // 情绪链
            layoutMoodChain = LinearLayout(root.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = (4 * d).toInt(); bottomMargin = (6 * d).toInt() }
                orientation = LinearLayout.HORIZONTAL
                visibility = View.GONE
            }
            tvCurrentMood = TextView(root.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                textSize = 10f
                // The unsigned literal is needed because 0xFF667EEA does not fit in a signed Int.
                // The Long literal used below converts to the same kind of ARGB Int.
                setTextColor(0xFF667EEAu.toInt())
            }
            tvMoodArrow = TextView(root.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                text = " → "
                textSize = 10f
                setTextColor(Color.parseColor("#bbbbbb"))
                visibility = View.GONE
            }
            tvNextMood = TextView(root.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                textSize = 10f
                setTextColor(0xFF52C41A.toInt())
                visibility = View.GONE
            }

            tvSummary = TextView(root.context).apply {
                setTextColor(Color.parseColor("#333333"))
                textSize = 14f
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END
                setLineSpacing(2 * d, 1f)
            }

            // 缩略图
            ivThumbnail = ImageView(root.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (200 * d).toInt()
                ).apply { topMargin = (8 * d).toInt() }
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = GradientDrawable().apply {
                    cornerRadius = 8 * d
                }
                clipToOutline = true
                visibility = View.GONE
            }

            // 类型标签
            tvTypeBadge = TextView(root.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { gravity = android.view.Gravity.TOP or android.view.Gravity.END }
                setTextColor(Color.WHITE)
                textSize = 9f
                background = GradientDrawable().apply {
                    setColor(Color.parseColor("#4a90e2"))
                    cornerRadius = 12 * d
                }
                setPadding((6 * d).toInt(), (2 * d).toInt(), (6 * d).toInt(), (2 * d).toInt())
            }

            // 组装
            contentColumn.addView(tvTitle)
            contentColumn.addView(tvDateInfo)
            // 情绪链
            layoutMoodChain.addView(tvCurrentMood)
            layoutMoodChain.addView(tvMoodArrow)
            layoutMoodChain.addView(tvNextMood)
            contentColumn.addView(layoutMoodChain)
            contentColumn.addView(tvChallenge)
            contentColumn.addView(tvSummary)
            contentColumn.addView(ivThumbnail)
            contentContainer.addView(contentColumn)
            contentContainer.addView(tvTypeBadge)
            root.addView(contentContainer)
        }

        /**
         * Each block below sets both the content and the visibility of its view. This way a
         * recycled holder never keeps text or images from the item it showed before.
         */
        fun bind(item: DraftUIItem) {
            val data = item.data
            val isSelected = item.selected

            if (isSelected) {
                checkMark.setBackgroundResource(R.drawable.bg_check_checked)
                checkMark.text = "✓"
            } else {
                checkMark.setBackgroundResource(R.drawable.bg_check_unchecked)
                checkMark.text = ""
            }

            // 标题
            if (data.title.isNotEmpty()) {
                tvTitle.text = data.title
                tvTitle.visibility = View.VISIBLE
                (tvTitle.layoutParams as? LinearLayout.LayoutParams)?.bottomMargin = (4 * d).toInt()
            } else {
                tvTitle.visibility = View.GONE
            }

            // 日期信息
            tvDateInfo.text = buildDateInfo(data)
            // The date line hides itself when buildDateInfo finds no parts at all.
            tvDateInfo.visibility = if (tvDateInfo.text.isNotEmpty()) View.VISIBLE else View.GONE

            // 情绪/情绪链
            val isEmotionMood = tabType == "fun" && data.funType == "emotion" && !data.mood.isNullOrEmpty()
            val isLoveMood = tabType == "fun" && data.funType == "love" && !data.mood.isNullOrEmpty() && !data.nextMood.isNullOrEmpty()

            if (isEmotionMood) {
                tvCurrentMood.text = data.mood
                tvCurrentMood.setTextColor(0xFF667EEAu.toInt())
                if (!data.nextMood.isNullOrEmpty()) {
                    tvMoodArrow.visibility = View.VISIBLE
                    tvNextMood.visibility = View.VISIBLE
                    tvNextMood.text = data.nextMood
                    tvNextMood.setTextColor(0xFF52C41A.toInt())
                } else {
                    tvMoodArrow.visibility = View.GONE
                    tvNextMood.visibility = View.GONE
                }
            } else if (isLoveMood) {
                tvCurrentMood.text = data.mood
                tvCurrentMood.setTextColor(0xFFE91E63.toInt())
                tvMoodArrow.visibility = View.VISIBLE
                tvNextMood.visibility = View.VISIBLE
                tvNextMood.text = data.nextMood
                tvNextMood.setTextColor(0xFF667EEAu.toInt())
            }

            // When neither case applies, hiding the parent is enough. Its children may still hold
            // text from an earlier item, but none of it is visible.
            layoutMoodChain.visibility = if (isEmotionMood || isLoveMood) View.VISIBLE else View.GONE

            // 挑战话题
            if (tabType == "fun" && data.funType == "challenge" && !data.challengeTopicTitle.isNullOrEmpty()) {
                // Mode 1 with targetDays 21 appends the target-days text with 21. Mode 1 with null
                // or 0 days appends nothing. Mode 2 appends the continuous check-in text. Any
                // other mode appends nothing.
                val modeDesc = when {
                    data.challengeDurationMode == 1 && (data.challengeTargetDays ?: 0) > 0 ->
                        " | 挑战${data.challengeTargetDays}天"
                    data.challengeDurationMode == 2 -> " | 持续打卡"
                    else -> ""
                }
                tvChallenge.text = "🏆 ${data.challengeTopicTitle}$modeDesc"
                tvChallenge.visibility = View.VISIBLE
                (tvChallenge.layoutParams as? LinearLayout.LayoutParams)?.let {
                    it.topMargin = (6 * d).toInt()
                    it.bottomMargin = (6 * d).toInt()
                }
            } else {
                tvChallenge.visibility = View.GONE
            }

            // 内容摘要
            val summary = getSummary(data.content)
            if (summary.isNotEmpty()) {
                tvSummary.text = summary
                tvSummary.visibility = View.VISIBLE
            } else {
                tvSummary.visibility = View.GONE
            }

            // 缩略图
            val imageUrl = extractFirstImageUrl(data.content)
            if (!imageUrl.isNullOrEmpty()) {
                ivThumbnail.visibility = View.VISIBLE
                val imageSource: Any = resolveImageSource(imageUrl)
                // Glide loads into the recycled ImageView and shows the rounded placeholder
                // drawable if loading fails. Local files come in as File objects, and anything
                // else comes in as the URL string.
                Glide.with(ivThumbnail.context)
                    .load(imageSource)
                    .centerCrop()
                    .error(R.drawable.bg_thumbnail_round)
                    .into(ivThumbnail)
            } else if (!data.thumbnailUrl.isNullOrEmpty()) {
                ivThumbnail.visibility = View.VISIBLE
                val imageSource: Any = resolveImageSource(data.thumbnailUrl)
                Glide.with(ivThumbnail.context)
                    .load(imageSource)
                    .centerCrop()
                    .error(R.drawable.bg_thumbnail_round)
                    .into(ivThumbnail)
            } else {
                ivThumbnail.visibility = View.GONE
            }

            // 类型标签
            bindTypeBadge(data)
        }

        /**
         * Parts are joined with " | ", and missing parts are skipped. For example, a formatted
         * time, a weekday, mood "happy" and no weather give "time | weekday | happy". No usable
         * parts give an empty string.
         */
        private fun buildDateInfo(data: OfflineDiaryItem): String {
            val parts = mutableListOf<String>()
            // The time is appended after a space only when one exists, so DateUtil receives either
            // "date time" or the date on its own.
            val dateTimeStr = if (data.diaryTime.isNotEmpty()) {
                "${data.diaryDate} ${data.diaryTime}"
            } else {
                data.diaryDate
            }
            val formatted = DateUtil.formatCommonTime(dateTimeStr)
            if (formatted.isNotEmpty()) parts.add(formatted)
            val weekday = getWeekday(data.diaryDate)
            if (weekday.isNotEmpty()) parts.add(weekday)
            if (!data.mood.isNullOrEmpty()) parts.add(data.mood!!)
            if (!data.weather.isNullOrEmpty()) parts.add(data.weather!!)
            return parts.joinToString(" | ")
        }

        /**
         * The date must be in yyyy-MM-dd form. An empty string, a null parse result or a
         * ParseException all give "", which buildDateInfo then leaves out.
         */
        private fun getWeekday(dateStr: String): String {
            return try {
                if (dateStr.isEmpty()) return ""
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val date = sdf.parse(dateStr) ?: return ""
                val cal = Calendar.getInstance()
                cal.time = date
                val names = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the names array
                // starts at Sunday. So subtracting 1 gives indices 0 to 6.
                names[cal.get(Calendar.DAY_OF_WEEK) - 1]
            } catch (e: Exception) {
                ""
            }
        }

        private fun getSummary(content: String): String {
            if (content.isEmpty()) return "（无内容）"
            // Html.fromHtml turns each img tag into the U+FFFC object replacement character. The
            // next line strips those characters so that images do not show up as stray symbols in
            // the summary.
            var text = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT).toString()
            text = text.replace("\uFFFC", "").trim()
            // Longer text is cut to 50 characters plus "...". For example, 60 characters of text
            // become the first 50 followed by the ellipsis.
            if (text.length > 50) text = text.substring(0, 50) + "..."
            return text
        }

        private fun extractFirstImageUrl(content: String): String? {
            if (content.isEmpty()) return null
            val regex = Regex("<img[^>]*src=['\"]([^'\"]*)['\"]")
            val matchResult = regex.find(content)
            if (matchResult != null) {
                val rawUrl = matchResult.groupValues.getOrNull(1)?.trim()
                if (!rawUrl.isNullOrEmpty()) {
                    return normalizeFileUrl(rawUrl)
                }
            }
            return null
        }

        /**
         * A URL written as "file///..." is missing the colon, so the colon is inserted back. Every
         * other string is returned unchanged.
         */
        private fun normalizeFileUrl(url: String): String {
            if (url.startsWith("file///") && !url.startsWith("file:///")) {
                return "file:///" + url.removePrefix("file///")
            }
            return url
        }

        private fun resolveImageSource(url: String): Any {
            val normalizedUrl = normalizeFileUrl(url)
            if (normalizedUrl.startsWith("file:///")) {
                val filePath = normalizedUrl.removePrefix("file://")
                val file = File(filePath)
                if (file.exists()) {
                    return file
                }
            }
            return normalizedUrl
        }

        /**
         * The badge's GradientDrawable belongs to this holder and is reused across binds. That is
         * why every visible branch sets its color again, rather than keeping the color from the
         * previous item.
         */
        private fun bindTypeBadge(data: OfflineDiaryItem) {
            when (tabType) {
                "autobiography" -> {
                    tvTypeBadge.visibility = View.VISIBLE
                    // Within this tab only the exact category autobiography_source is labeled as
                    // source text with one color. Every other category gets the autobiography
                    // label with a different color.
                    if (data.category == "autobiography_source") {
                        tvTypeBadge.text = "原文"
                        (tvTypeBadge.background as? GradientDrawable)?.setColor(Color.parseColor("#4a90e2"))
                    } else {
                        tvTypeBadge.text = "自传"
                        (tvTypeBadge.background as? GradientDrawable)?.setColor(Color.parseColor("#9C27B0"))
                    }
                }
                "fun" -> {
                    // A null funType is mapped to "" first, which getFunTypeLabel then turns into
                    // its fallback label.
                    val label = getFunTypeLabel(data.funType ?: "")
                    if (label.isNotEmpty()) {
                        tvTypeBadge.visibility = View.VISIBLE
                        tvTypeBadge.text = label
                        (tvTypeBadge.background as? GradientDrawable)?.setColor(Color.parseColor("#4a90e2"))
                    } else {
                        tvTypeBadge.visibility = View.GONE
                    }
                }
                "private" -> {
                    val name = getCategoryDisplayName(data.category)
                    if (name.isNotEmpty()) {
                        tvTypeBadge.visibility = View.VISIBLE
                        tvTypeBadge.text = name
                        (tvTypeBadge.background as? GradientDrawable)?.setColor(Color.parseColor("#4a90e2"))
                    } else {
                        tvTypeBadge.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * An empty key gives "", which hides the badge. Otherwise the cached category JSON is
         * parsed on every bind and searched by key. A missing cache, a key not in the list, or any
         * exception while reading or parsing all fall back to getDefaultCategoryName.
         */
        private fun getCategoryDisplayName(key: String): String {
            if (key.isEmpty()) return ""
            return try {
                val cache = StorageManager.getInstance()
                if (cache.hasPrivateCategoriesCache()) {
                    val json = cache.privateCategoriesCache
                    val type = object : TypeToken<List<PrivateCategoryItem>>() {}.type
                    val categories = Gson().fromJson<List<PrivateCategoryItem>>(json, type)
                    categories.find { it.key == key }?.name ?: getDefaultCategoryName(key)
                } else {
                    getDefaultCategoryName(key)
                }
            } catch (e: Exception) {
                getDefaultCategoryName(key)
            }
        }

        /**
         * Known keys map to fixed display names. An unknown key is returned as it is, so the badge
         * shows the raw key rather than disappearing.
         */
        private fun getDefaultCategoryName(key: String): String {
            return when (key) {
                "private_1" -> "日常记"
                "private_2" -> "备忘记"
                "private_3" -> "工作记"
                "private_4" -> "旅行记"
                "private_5" -> "自定义5"
                "life" -> "生活"
                "work" -> "工作"
                "study" -> "学习"
                "travel" -> "旅行"
                "food" -> "美食"
                "mood" -> "心情"
                "other" -> "其他"
                else -> key
            }
        }

        /**
         * Any unlisted funType, including "", gets the generic shared-diary label.
         */
        private fun getFunTypeLabel(funType: String): String {
            return when (funType) {
                "emotion" -> "心情接龙"
                "life" -> "生活拾光"
                "love" -> "恋爱共记"
                "story" -> "故事接龙"
                "capsule" -> "时光胶囊"
                "autobiography" -> "自传日记"
                "challenge" -> "挑战"
                else -> "共记日记"
            }
        }
    }
}
