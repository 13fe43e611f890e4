/*
 * Shows a paged list of feedback cards in a RecyclerView, with a single empty-state row when
 * nothing was returned and a trailing footer row for load-more status. Callers hand over whole
 * lists through submitList, which works out whether the change is a fresh load, a refresh or an
 * append, and records that as an animation mode plus a generation counter. onBindViewHolder then
 * reads that mode to stagger entry animations, and each bound view posts a reset back to NONE so
 * that only the first layout pass animates. Card taps, long presses and like toggles go out
 * through the three optional constructor callbacks.
 */
package com.vellevex.user.ui.productmanager

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vellevex.user.R
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.common.utils.FeedbackLikeCache
import com.bumptech.glide.Glide

/**
 * Each callback is nullable and invoked with ?., so a screen can pass only the interactions it
 * handles.
 */
class ProductManagerAdapter(
    private val onItemClick: ((FeedbackUIData) -> Unit)? = null,
    private val onLikeClick: ((FeedbackUIData, Boolean) -> Unit)? = null,
    private val onItemLongClick: ((FeedbackUIData) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ITEM_NORMAL = 0
        private const val ITEM_EMPTY = 1
        private const val ITEM_FOOTER = 2
    }

    var items = listOf<FeedbackUIData>()
        private set
    /**
     * Ids already shown since the last reset; an append compares against this set to find which
     * rows are new.
     */
    private val renderedIds = mutableSetOf<Int>()
    /**
     * Position of the first newly added row in APPEND mode; rows before it are drawn without
     * animation.
     */
    private var appendStartIndex = 0
    private var suppressNotify = false

    private enum class AnimMode { NONE, FIRST_LOAD, REFRESH, APPEND }

    private var animMode: AnimMode = AnimMode.NONE
    /**
     * Bumped on every submitList so that reset callbacks posted during an earlier pass cannot
     * clear a newer mode.
     */
    private var animGeneration = 0

    var hasLoaded = false
        private set
    var emptyMessage = "暂无反馈"
    var isLoadingMore = false
    var hasMore = true
    /**
     * The footer row only exists while this is true; submitList sets it whenever the new list is
     * non-empty.
     */
    var showFooter = false

    /**
     * resetAnim true means the list is replaced (first load or pull-to-refresh); false means
     * newItems is the old list with a page appended. hasMoreData decides whether the footer can
     * later show its no-more text.
     */
    fun submitList(newItems: List<FeedbackUIData>, resetAnim: Boolean = true, hasMoreData: Boolean = true) {
        animGeneration++
        if (resetAnim) {
            // An empty id set means nothing has been shown yet, so the cards fade in; otherwise
            // they only slide.
            animMode = if (renderedIds.isEmpty()) AnimMode.FIRST_LOAD else AnimMode.REFRESH
            renderedIds.clear()
            renderedIds.addAll(newItems.map { it.id })
            appendStartIndex = 0
        } else {
            // Example: shown ids {1,2,3}, newItems ids 1..5 gives newIds {4,5}, and
            // appendStartIndex becomes 3, the index of id 4.
            val newIds = newItems.map { it.id }.toSet() - renderedIds
            if (newIds.isNotEmpty()) {
                appendStartIndex = newItems.indexOfFirst { it.id in newIds }
                animMode = AnimMode.APPEND
            } else {
                animMode = AnimMode.NONE
            }
            // The set keeps growing across appends and is cleared only on a reset.
            renderedIds.addAll(newItems.map { it.id })
        }

        val oldSize = items.size
        // Footer presence before the update, needed to choose between removing, inserting and
        // changing the footer row.
        val oldHadFooter = isLoadingMore || showFooter

        suppressNotify = true
        items = newItems
        hasLoaded = true
        isLoadingMore = false
        hasMore = hasMoreData
        showFooter = newItems.isNotEmpty()
        suppressNotify = false

        // Granular notifications are used only for appends onto an existing list, so the rows
        // already on screen are not rebound.
        if (!resetAnim && oldSize > 0) {
            val newSize = newItems.size
            // Example: oldSize 20, newSize 40 inserts positions 20 to 39; the old footer sat at 20
            // and is now at 40.
            if (newSize > oldSize) notifyItemRangeInserted(oldSize, newSize - oldSize)
            val newHasFooter = isLoadingMore || showFooter
            // isLoadingMore was just cleared above, so newHasFooter here equals showFooter, which
            // is true whenever items exist.
            if (oldHadFooter && !newHasFooter) {
                notifyItemRemoved(oldSize)
            } else if (!oldHadFooter && newHasFooter) {
                notifyItemInserted(newSize)
            } else if (oldHadFooter && newHasFooter) {
                notifyItemChanged(newSize)
            }
        } else {
            // Resets, and the first fill of an empty list, redraw everything so the FIRST_LOAD or
            // REFRESH stagger runs on every visible row.
            notifyDataSetChanged()
        }
    }

    /**
     * Before the first submitList and for an empty list, every position maps to the empty row;
     * past the last item it is the footer.
     */
    override fun getItemViewType(position: Int) = when {
        !hasLoaded -> ITEM_EMPTY
        items.isEmpty() -> ITEM_EMPTY
        position < items.size -> ITEM_NORMAL
        else -> ITEM_FOOTER
    }

    /**
     * Nothing is shown until the first load; an empty result gives exactly one empty-state row.
     */
    override fun getItemCount() = when {
        !hasLoaded -> 0
        items.isEmpty() -> 1
        showFooter -> items.size + 1
        else -> items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_EMPTY -> EmptyVH(
                LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_empty, parent, false)
            )
            ITEM_FOOTER -> FooterViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_footer, parent, false)
            )
            else -> FeedbackVH(
                LayoutInflater.from(parent.context).inflate(R.layout.item_feedback, parent, false)
            )
        }
    }

    /**
     * The footer is bound with the current load state and item count so it picks its own
     * visibility.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is EmptyVH -> holder.bind(emptyMessage)

            is FooterViewHolder -> holder.bind(isLoadingMore, hasMore, items.size)

            is FeedbackVH -> {
                val item = items[position]
                holder.bind(item)

                // Posting runs after this layout pass; the generation check keeps a stale post
                // from cancelling a mode set by a later submitList.
                if (animMode != AnimMode.NONE) {
                    val gen = animGeneration
                    holder.itemView.post { if (gen == animGeneration) animMode = AnimMode.NONE }
                }
                when (animMode) {
                    // Staggered fade-and-rise: the row at position 3 starts after 150 ms and ends
                    // at 500 ms.
                    AnimMode.FIRST_LOAD -> {
                        holder.itemView.alpha = 0f
                        holder.itemView.translationY = 15f
                        holder.itemView.animate()
                            .alpha(1f).translationY(0f)
                            .setDuration(350)
                            .setStartDelay(position * 50L)
                            .start()
                    }
                    // A refresh keeps rows opaque and only slides them up 12 px, 40 ms apart per
                    // position.
                    AnimMode.REFRESH -> {
                        holder.itemView.alpha = 1f
                        holder.itemView.translationY = 12f
                        holder.itemView.animate()
                            .translationY(0f)
                            .setDuration(300)
                            .setStartDelay(position * 40L)
                            .start()
                    }
                    // The stagger counts from the first new row, so with appendStartIndex 20 the
                    // row at 22 waits 100 ms.
                    AnimMode.APPEND -> {
                        if (position >= appendStartIndex) {
                            holder.itemView.alpha = 0f
                            holder.itemView.translationY = 15f
                            holder.itemView.animate()
                                .alpha(1f).translationY(0f)
                                .setDuration(350)
                                .setStartDelay(((position - appendStartIndex) * 50L))
                                .start()
                        } else {
                            holder.itemView.alpha = 1f
                            holder.itemView.translationY = 0f
                        }
                    }
                    AnimMode.NONE -> {
                        holder.itemView.alpha = 1f
                        holder.itemView.translationY = 0f
                    }
                }
            }
        }
    }

    /**
     * Cancels any running entry animation and restores alpha and offset, so a reused view never
     * stays faded or shifted.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is FeedbackVH) {
            holder.itemView.animate().cancel()
            holder.itemView.alpha = 1f
            holder.itemView.translationY = 0f
        }
    }

    /**
     * Looks up every child view once in the holder; bind sets each one on every call because
     * holders are reused across items.
     */
    inner class FeedbackVH(view: View) : RecyclerView.ViewHolder(view) {
        private val layoutAvatarSection: View = view.findViewById(R.id.layoutAvatarSection)
        private val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
        private val layoutAvatarPlaceholder: View = view.findViewById(R.id.layoutAvatarPlaceholder)
        private val tvNickname: TextView = view.findViewById(R.id.tvNickname)
        private val tvTime: TextView = view.findViewById(R.id.tvTime)
        private val layoutMonthlyBadge: View = view.findViewById(R.id.layoutMonthlyBadge)
        private val tvContent: TextView = view.findViewById(R.id.tvContent)
        private val layoutReply: View = view.findViewById(R.id.layoutReply)
        private val tvReply: TextView = view.findViewById(R.id.tvReply)
        private val tvVipReward: TextView = view.findViewById(R.id.tvVipReward)
        private val tvTypeBadge: TextView = view.findViewById(R.id.tvTypeBadge)
        private val tvStatusBadge: TextView = view.findViewById(R.id.tvStatusBadge)
        private val layoutLike: View = view.findViewById(R.id.layoutLike)
        private val ivLike: ImageView = view.findViewById(R.id.ivLike)
        private val tvLikeCount: TextView = view.findViewById(R.id.tvLikeCount)

        /**
         * Adds the theme's ripple as a foreground so the card background set in bind can change
         * without losing press feedback.
         */
        init {
            val ta = TypedValue()
            view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, ta, true)
            view.foreground = view.context.getDrawable(ta.resourceId)
            view.isClickable = true
            view.isFocusable = true
        }

        fun bind(item: FeedbackUIData) {
            val context = itemView.context

            // With showAvatar false the whole section is hidden and the nickname is left as it
            // was.
            layoutAvatarSection.visibility = if (item.showAvatar) View.VISIBLE else View.GONE
            if (item.showAvatar) {
                if (item.avatar.isNotEmpty()) {
                    ivAvatar.visibility = View.VISIBLE
                    layoutAvatarPlaceholder.visibility = View.GONE
                    // Glide loads the avatar URL and crops it to a circle; an empty URL shows the
                    // placeholder view.
                    Glide.with(context)
                        .load(item.avatar)
                        .circleCrop()
                        .into(ivAvatar)
                } else {
                    ivAvatar.visibility = View.GONE
                    layoutAvatarPlaceholder.visibility = View.VISIBLE
                }
                // An empty nickname is shown as the anonymous label.
                tvNickname.text = item.nickname.takeIf { it.isNotEmpty() } ?: "匿名"
            }

            tvTime.text = DateUtil.formatCommonTime(item.createTime)
            // isMonthlyPm must equal exactly 1 for the badge and highlighted card; any other value
            // is treated as a normal card.
            layoutMonthlyBadge.visibility = if (item.isMonthlyPm == 1) View.VISIBLE else View.GONE
            tvContent.text = item.content

            if (item.reply.isNotEmpty()) {
                layoutReply.visibility = View.VISIBLE
                tvReply.text = item.reply
            } else {
                layoutReply.visibility = View.GONE
            }

            if (item.vipRewardDays > 0) {
                tvVipReward.visibility = View.VISIBLE
                tvVipReward.text = "+${item.vipRewardDays}天VIP"
            } else {
                tvVipReward.visibility = View.GONE
            }

            bindTypeBadge(tvTypeBadge, item.type)
            bindStatusBadge(tvStatusBadge, item.adoptStatus)

            // 月度PM黄金高亮
            if (item.isMonthlyPm == 1) {
                itemView.setBackgroundResource(R.drawable.bg_feedback_monthly_best)
                // 4 dp converted to pixels with the screen density.
                itemView.elevation = 4 * itemView.resources.displayMetrics.density
            } else {
                itemView.setBackgroundResource(R.drawable.bg_list_card)
                itemView.elevation = 0f
            }

            // 卡片统一点击交互
            itemView.setOnClickListener { onItemClick?.invoke(item) }
            // Returning true consumes the long press, so a tap is not also fired when the finger
            // lifts.
            itemView.setOnLongClickListener {
                onItemLongClick?.invoke(item)
                true
            }

            // 按压缩放过渡：用 Touch 监听器叠加，不消费事件
            itemView.setOnTouchListener { v, event ->
                when (event.action) {
                    android.view.MotionEvent.ACTION_DOWN -> {
                        v.animate().scaleX(0.98f).scaleY(0.98f).setDuration(150).start()
                    }
                    android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> {
                        v.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
                    }
                }
                // Returning false lets the click and long-click listeners still receive the touch
                // after the scale animation starts.
                false
            }

            // 点赞交互：独立于卡片事件，带弹跳动画
            val isLiked = FeedbackLikeCache.isLiked(context, item.id)
            // The liked state comes from FeedbackLikeCache keyed by item id, not from the item
            // data, so the count is adjusted against it below.
            ivLike.setImageResource(
                if (isLiked) R.drawable.ic_like_filled else R.drawable.ic_like_outline
            )
            tvLikeCount.text = item.likeCount.toString()
            tvLikeCount.setTextColor(
                if (isLiked) 0xFFFF4081.toInt() else 0xFFBBBBBB.toInt()
            )

            // The handler changes only the displayed icon, count and colour; any change to the
            // cache or server is left to onLikeClick.
            layoutLike.setOnClickListener {
                val newLiked = !FeedbackLikeCache.isLiked(it.context, item.id)
                ivLike.setImageResource(
                    if (newLiked) R.drawable.ic_like_filled else R.drawable.ic_like_outline
                )
                // The count is worked out from item.likeCount and the state seen at bind time.
                // Example: likeCount 10 and not liked at bind gives 11 once liked; liked at bind
                // gives 9 once unliked; the result is never below 0.
                val newCount = (item.likeCount + (if (newLiked) 1 else 0) - (if (isLiked) 1 else 0)).coerceAtLeast(0)
                tvLikeCount.text = newCount.toString()
                tvLikeCount.setTextColor(
                    if (newLiked) 0xFFFF4081.toInt() else 0xFFBBBBBB.toInt()
                )

                // Each step is chained in the previous one's end action: shrink to 0.8, overshoot
                // to 1.2, then settle at 1, 80 ms each.
                ivLike.animate().scaleX(0.8f).scaleY(0.8f).setDuration(80).withEndAction {
                    ivLike.animate().scaleX(1.2f).scaleY(1.2f).setDuration(80).withEndAction {
                        ivLike.animate().scaleX(1f).scaleY(1f).setDuration(80).start()
                    }.start()
                }.start()

                // Receives the state the user switched to, not the earlier one.
                onLikeClick?.invoke(item, newLiked)
            }
        }

        /**
         * Type 1 and 2 get their own labels and colours; every other value, unknown codes
         * included, falls back to the third badge.
         */
        private fun bindTypeBadge(tv: TextView, type: Int) {
            when (type) {
                1 -> {
                    tv.text = "功能建议"
                    tv.setTextColor(0xFF1E88E5.toInt())
                    tv.setBackgroundResource(R.drawable.bg_feedback_type_feature)
                }
                2 -> {
                    tv.text = "设计建议"
                    tv.setTextColor(0xFF7C4DFF.toInt())
                    tv.setBackgroundResource(R.drawable.bg_feedback_type_design)
                }
                else -> {
                    tv.text = "问题反馈"
                    tv.setTextColor(0xFFFF7043.toInt())
                    tv.setBackgroundResource(R.drawable.bg_feedback_type_bug)
                }
            }
        }

        /**
         * A new rounded drawable is built on each bind so the colour set here does not leak into
         * other badges; status 2 and 1 have their own styles and anything else shows the pending
         * label.
         */
        private fun bindStatusBadge(tv: TextView, status: Int) {
            val radius = 4 * tv.resources.displayMetrics.density
            val bg = GradientDrawable().apply { cornerRadius = radius }

            when (status) {
                2 -> {
                    tv.text = "已处理"
                    tv.setTextColor(0xFF1E88E5.toInt())
                    bg.setColor(0xFFE3F2FD.toInt())
                }
                1 -> {
                    tv.text = "已采纳"
                    tv.setTextColor(0xFF00C853.toInt())
                    bg.setColor(0xFFE8F5E9.toInt())
                }
                else -> {
                    tv.text = "待审核"
                    tv.setTextColor(0xFF999999.toInt())
                    bg.setColor(0xFFF5F5F5.toInt())
                }
            }

            tv.background = bg
        }
    }

    /**
     * Shows emptyMessage, which the adapter reads again on every bind, so changing it takes effect
     * at the next rebind.
     */
    inner class EmptyVH(view: View) : RecyclerView.ViewHolder(view) {
        private val tvEmptyMessage: TextView = view.findViewById(R.id.tvEmptyMessage)

        fun bind(message: String) {
            tvEmptyMessage.text = message
        }
    }

    inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val layoutLoading: View = view.findViewById(R.id.layoutFooterLoading)
        private val tvNoMore: TextView = view.findViewById(R.id.tvFooterNoMore)

        /**
         * Loading takes priority; the no-more text appears only when hasMore is false and more
         * than 15 items are listed, otherwise the footer shows nothing.
         */
        fun bind(isLoading: Boolean, hasMore: Boolean, itemCount: Int) {
            when {
                isLoading -> {
                    layoutLoading.visibility = View.VISIBLE
                    tvNoMore.visibility = View.GONE
                }
                !hasMore && itemCount > 15 -> {
                    layoutLoading.visibility = View.GONE
                    tvNoMore.visibility = View.VISIBLE
                }
                else -> {
                    layoutLoading.visibility = View.GONE
                    tvNoMore.visibility = View.GONE
                }
            }
        }
    }
}
