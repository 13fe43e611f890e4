/*
 * Shows diary entries in a RecyclerView, with a rounded ripple, a slight shrink on press and a
 * staggered fade-in for the first batch of rows. submitList replaces the whole list and turns the
 * fade-in flag on only when the new list has items. onBindViewHolder reads that flag, and a
 * callback it posts turns the flag off, so later binds skip the animation. A tap on a row passes
 * that row's item to the onClick lambda.
 */
package com.vellevex.user.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.data.model.DiaryItem

class DiaryAdapter(
    private val onClick: (DiaryItem) -> Unit
) : RecyclerView.Adapter<DiaryAdapter.VH>() {

    /**
     * Replaced wholesale by submitList with no diffing, so every change rebinds all rows.
     */
    private var items: List<DiaryItem> = emptyList()
    /**
     * True while newly bound rows should fade in; it starts true and is re-armed by each non-empty
     * submitList.
     */
    private var animFirstLoad = true

    fun submitList(list: List<DiaryItem>) {
        items = list
        // An empty list turns the fade-in off, and the next non-empty list turns it back on.
        animFirstLoad = list.isNotEmpty()
        notifyDataSetChanged()
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_diary, parent, false)
        // Converts the 10 dp corner radius to pixels, e.g. 10 × 2.0 = 20 px at density 2.
        val density = parent.context.resources.displayMetrics.density
        val rippleColor = android.content.res.ColorStateList.valueOf(0x1F000000)
        val rippleDrawable = android.graphics.drawable.RippleDrawable(
            rippleColor, null, android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                cornerRadius = 10 * density
                setColor(0xFFFFFFFF.toInt())
            }
        )
        view.foreground = rippleDrawable
        
        // Returning false leaves the event unconsumed, so click handling and the ripple still run.
        // ACTION_CANCEL restores the scale when a scroll takes over the gesture.
        view.setOnTouchListener { v, event ->
            when (event.action) {
                android.view.MotionEvent.ACTION_DOWN -> {
                    v.animate().scaleX(0.98f).scaleY(0.98f).setDuration(150).start()
                }
                android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start()
                }
            }
            false
        }
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]

        // 标题不为空才显示
        if (item.title.isNotEmpty()) {
            holder.tvTitle.visibility = View.VISIBLE
            holder.tvTitle.text = item.title
        } else {
            holder.tvTitle.visibility = View.GONE
        }

        // 摘要（没有就用内容前50字）
        holder.tvContent.text = (item.contentSummary ?: "").ifEmpty { item.content.take(50) }

        // 显示日记时间，没有则用日记日期
        val timeStr = if (item.diaryTime > 0) {
            // A diaryTime of zero or less counts as unset, so diaryDate is formatted instead.
            DateUtil.formatCommonTime(item.diaryTime)
        } else {
            DateUtil.formatCommonTime(item.diaryDate)
        }
        holder.tvDate.text = timeStr

        // Set on every bind because holders are reused, so the lambda always captures the row's
        // current item.
        holder.itemView.setOnClickListener { onClick(item) }
        
        if (animFirstLoad) {
            holder.itemView.alpha = 0f
            holder.itemView.translationY = 15f
            // The delay grows with position, e.g. the row at position 3 waits 150 ms before its
            // 350 ms fade.
            holder.itemView.animate().alpha(1f).translationY(0f)
                .setDuration(350)
                .setStartDelay((position * 50).toLong())
                .start()
            // Only the rows bound in the first layout pass fade in; rows bound later by scrolling
            // show at full alpha.
            holder.itemView.post { animFirstLoad = false }
        } else {
            // A recycled view may still hold a half-finished fade, so alpha and offset are reset
            // explicitly.
            holder.itemView.alpha = 1f
            holder.itemView.translationY = 0f
        }
    }

    override fun getItemCount(): Int = items.size
}
