/*
 * Lists the user's check-in history in a RecyclerView, one row per record showing the date with
 * its weekday, the check-in time and the streak count at that point. Callers push a complete list
 * through submitList, and every bind reads from that list.
 */
package com.vellevex.user.ui.sign

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.model.SignHistoryItem
import com.vellevex.user.databinding.ItemSignHistoryBinding

/**
 * 报到历史（item_sign_history）：日期与星期、报到时刻、当时的连续天数。
 */
class SignHistoryAdapter : RecyclerView.Adapter<SignHistoryAdapter.VH>() {

    /**
     * Starts empty, so the list shows no rows until submitList is called. The list is kept as the
     * given reference and is not copied.
     */
    private var items: List<SignHistoryItem> = emptyList()

    /**
     * Replaces the whole list and rebinds every row. There is no diffing, so passing the same
     * content again still redraws everything.
     */
    fun submitList(list: List<SignHistoryItem>) {
        items = list
        notifyDataSetChanged()
    }

    class VH(val binding: ItemSignHistoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemSignHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val b = holder.binding
        val weekday = DateUtil.getDiaryWeekday(item.checkinDate)
        /**
         * When DateUtil returns an empty weekday, only the date is shown. Otherwise the weekday
         * follows the date after one space.
         */
        b.tvDate.text = if (weekday.isNotEmpty()) "${item.checkinDate} $weekday" else item.checkinDate
        b.tvTime.text = item.checkinTime
        b.tvStreak.text = "连续 ${item.streak} 天"
    }

    override fun getItemCount(): Int = items.size
}
