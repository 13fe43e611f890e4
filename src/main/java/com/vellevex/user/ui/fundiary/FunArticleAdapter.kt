package com.vellevex.user.ui.fundiary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.vellevex.user.common.config.getMoodLabel
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.databinding.ItemFunArticleBinding

/**
 * Fun diary cards (item_fun_article). type is the fun type of the list ("emotion" and "love" show
 * the mood chain); getStatus is the list's filter, and a "created" list hides the creator row.
 */
class FunArticleAdapter(
    private val type: String,
    private val onLoadMore: () -> Unit = {},
    private val onItemClick: (ArticleItem) -> Unit,
    private val onItemLongClick: (ArticleItem) -> Unit = {},
    private val onAvatarClick: (ArticleItem) -> Unit = {},
    private val getStatus: () -> String = { "" },
) : ListAdapter<ArticleItem, FunArticleAdapter.VH>(DIFF) {

    class VH(val binding: ItemFunArticleBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemFunArticleBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        val b = holder.binding
        val ctx = b.root.context

        if (getStatus() == "created") {
            b.layoutAvatar.visibility = View.GONE
        } else {
            b.layoutAvatar.visibility = View.VISIBLE
            b.tvCreatorNickname.text = (item.nickname ?: item.creatorNickname).takeUnless { it.isNullOrEmpty() } ?: "匿名"
            val avatar = item.avatar ?: item.creatorAvatar
            if (!avatar.isNullOrEmpty()) {
                Glide.with(ctx).load(avatar).apply(RequestOptions().circleCrop()).into(b.ivCreatorAvatar)
            } else {
                Glide.with(ctx).clear(b.ivCreatorAvatar)
                b.ivCreatorAvatar.setImageDrawable(null)
            }
            b.layoutAvatar.setOnClickListener { onAvatarClick(item) }
        }

        b.tvTitle.showText(item.title)
        b.tvTime.text = DateUtil.formatCommonTime(item.createTime)
        val weekday = DateUtil.getDiaryWeekday(item.createTime)
        b.tvWeekday.text = weekday
        b.tvWeekdaySep.visibility = if (weekday.isNotEmpty()) View.VISIBLE else View.GONE
        b.tvWeekday.visibility = b.tvWeekdaySep.visibility
        b.tvMood.showText(getMoodLabel(item.mood), b.tvMoodSep)
        b.tvWeather.showText(item.weather?.trim(), b.tvWeatherSep)

        if ((type == "emotion" || type == "love") && item.currentMood.isNotEmpty()) {
            b.layoutMoodChain.visibility = View.VISIBLE
            b.tvCurrentMood.text = getMoodLabel(item.currentMood)
            b.tvNextMood.showText(getMoodLabel(item.nextMood), b.tvMoodArrow)
        } else {
            b.layoutMoodChain.visibility = View.GONE
        }

        b.tvSummary.showText(item.contentSummary)
        if (!item.thumbnailUrl.isNullOrEmpty()) {
            b.ivThumbnail.visibility = View.VISIBLE
            val radius = (6 * ctx.resources.displayMetrics.density).toInt()
            Glide.with(ctx).load(item.thumbnailUrl).apply(RequestOptions().transform(RoundedCorners(radius))).into(b.ivThumbnail)
        } else {
            b.ivThumbnail.visibility = View.GONE
        }
        b.layoutFragmentCount.visibility = if (item.fragmentCount > 0) View.VISIBLE else View.GONE
        b.tvFragmentCount.text = "💬 ${item.fragmentCount}"

        b.root.setOnClickListener { onItemClick(item) }
        b.root.setOnLongClickListener {
            onItemLongClick(item)
            true
        }
        // Binding the last row asks for the next page.
        if (position == itemCount - 1) onLoadMore()
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ArticleItem>() {
            override fun areItemsTheSame(old: ArticleItem, new: ArticleItem) = old.id == new.id
            override fun areContentsTheSame(old: ArticleItem, new: ArticleItem) = old == new
        }
    }
}

/** Shows the text, or hides the view (and its separator) when there is none. */
internal fun TextView.showText(text: String?, separator: View? = null) {
    val visible = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    this.text = text ?: ""
    this.visibility = visible
    separator?.visibility = visible
}
