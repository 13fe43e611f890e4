package com.vellevex.user.ui.fundiary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.vellevex.user.common.config.getMoodLabel
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.model.ChallengeItem
import com.vellevex.user.databinding.ItemFunChallengeBinding

/**
 * Challenge diary cards (item_fun_challenge). getStatus is the list's filter; a "created" list
 * hides the creator row. The challenge line opens onChallengeInfoClick when one is given.
 */
class FunChallengeAdapter(
    private val onLoadMore: () -> Unit = {},
    private val onItemClick: (ChallengeItem) -> Unit,
    private val onItemLongClick: (ChallengeItem) -> Unit = {},
    private val onAvatarClick: (ChallengeItem) -> Unit = {},
    private val onChallengeInfoClick: ((ChallengeItem) -> Unit)? = null,
    private val getStatus: () -> String = { "" },
) : ListAdapter<ChallengeItem, FunChallengeAdapter.VH>(DIFF) {

    class VH(val binding: ItemFunChallengeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemFunChallengeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        val b = holder.binding
        val ctx = b.root.context

        if (getStatus() == "created") {
            b.layoutAvatar.visibility = View.GONE
        } else {
            b.layoutAvatar.visibility = View.VISIBLE
            b.tvCreatorNickname.text = item.nickname.takeUnless { it.isNullOrEmpty() } ?: "匿名"
            if (!item.avatar.isNullOrEmpty()) {
                Glide.with(ctx).load(item.avatar).apply(RequestOptions().circleCrop()).into(b.ivCreatorAvatar)
            } else {
                Glide.with(ctx).clear(b.ivCreatorAvatar)
                b.ivCreatorAvatar.setImageDrawable(null)
            }
            b.layoutAvatar.setOnClickListener { onAvatarClick(item) }
        }

        b.tvTitle.showText(item.title)
        // The diary time is shown when there is one, otherwise the creation time.
        val displayTime = if (item.diaryTime > 0) item.diaryTime else item.createTime
        b.tvTime.text = DateUtil.formatCommonTime(displayTime)
        b.tvWeekday.showText(DateUtil.getDiaryWeekday(displayTime), b.tvWeekdaySep)
        b.tvMood.showText(getMoodLabel(item.mood), b.tvMoodSep)
        b.tvWeather.showText(item.weather?.trim(), b.tvWeatherSep)

        if (!item.challengeTitle.isNullOrEmpty()) {
            b.layoutChallengeInfo.visibility = View.VISIBLE
            b.tvChallengeTitle.text = "🏆 ${item.challengeTitle}"
            b.tvChallengeDays.showText(
                when {
                    item.currentDay <= 0 -> null
                    item.durationMode == 2 -> " | 已坚持${item.currentDay}天"
                    item.targetDays > 0 -> " | ${item.currentDay}/${item.targetDays}天"
                    else -> " | ${item.currentDay}天"
                }
            )
            val infoClick = onChallengeInfoClick
            if (infoClick != null) b.layoutChallengeInfo.setOnClickListener { infoClick(item) }
            else b.layoutChallengeInfo.setOnClickListener(null)
        } else {
            b.layoutChallengeInfo.visibility = View.GONE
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
        private val DIFF = object : DiffUtil.ItemCallback<ChallengeItem>() {
            override fun areItemsTheSame(old: ChallengeItem, new: ChallengeItem) = old.id == new.id
            override fun areContentsTheSame(old: ChallengeItem, new: ChallengeItem) = old == new
        }
    }
}
