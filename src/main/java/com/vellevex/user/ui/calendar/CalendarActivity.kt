/*
 * Builds a diary calendar screen with a 42-cell month grid above a three-tab pager of diary lists,
 * all inside a collapsing app bar. onCreate creates the view model, builds the grid, month
 * buttons, pager, app bar listener and back button, then observes the view model and starts the
 * first load. renderCalendar rebuilds the grid from the view model's year, month, selected date
 * and diary date set. It stores a CalendarDayData in each cell's tag, and the click handler reads
 * it back from there. Two flags kept by the app bar listener decide when each page's pull-refresh
 * lets the parent scroll, and list results go to the matching child adapter and stop that page's
 * spinner.
 */
package com.vellevex.user.ui.calendar

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.vellevex.user.common.widget.PullRefreshLayout
import com.vellevex.user.databinding.ActivityCalendarBinding
import com.vellevex.user.ui.common.BaseActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.Calendar
import java.util.GregorianCalendar
import kotlin.math.abs

/**
 * 日记日历页
 *
 * 架构：
 * - AppBarLayout + 日历区 + Tab 栏
 * - 日历区：月份切换 + 6 周日期网格（独立于 Tab body）
 * - Tab body 只承载三个日记列表
 *
 * 页面标识：CalendarPage
 */
class CalendarActivity : BaseActivity() {

    /** 日历数据类 */
    private data class CalendarDayData(
        val day: Int,           // 日期数字（1-31）
        val fullDate: String,   // 完整日期字符串
        val isOtherMonth: Boolean, // 是否为非本月日期（前/后月的填充日）
        val isToday: Boolean    // 是否为今天
    )

    override val pageName: String = "CalendarPage"

    private lateinit var binding: ActivityCalendarBinding
    private lateinit var pagerAdapter: CalendarPagerAdapter
    /**
     * Assigned in onCreate before any setup method runs, because the grid, pager and month-button
     * listeners and the observers all call it.
     */
    private lateinit var vm: CalendarViewModel

    /** 三个 Tab 标题 */
    private val tabTitles = listOf("自传日记", "私密日记", "趣味日记")

    /** 三个 Tab 类型（与 Tab 标题一一对应） */
    private val tabTypes = listOf("autobiography", "private", "article")

    /** 三个独立的子列表 Adapter 实例 */
    private val childAdapters: List<CalendarChildAdapter> = tabTypes.map { CalendarChildAdapter(it) }

    /** AppBar 完全展开标记 */
    private var appBarFullyExpanded = true
    /** AppBar 完全折叠标记 */
    private var appBarFullyCollapsed = false

    /** 下拉刷新实例（三个 page：0=自传, 1=私密, 2=趣味） */
    private val pullRefreshes = arrayOfNulls<PullRefreshLayout>(3)

    /** 日历格子视图列表（42 个） */
    private val cellViews = mutableListOf<LinearLayout>()

    /**
     * The order of steps matters. setupCalendarGrid must run before renderCalendar, which indexes
     * cellViews 0 to 41. The view model must exist before observeVM and the first render read its
     * values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCalendarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupStatusBar()

        vm = ViewModelProvider(this)[CalendarViewModel::class.java]

        setupCalendarGrid()
        setupMonthNav()
        setupViewPager()
        setupAppBarOffsetListener()
        setupBackButton()
        observeVM()

        // 首次加载
        vm.loadAll()
        // 首次渲染日历
        renderCalendar()
        // 更新月份标签
        updateMonthYearLabel()
    }

    /**
     * Runs on every return to this page, so changes made on other screens show up. The
     * diaryDateSet observer then redraws the grid.
     */
    override fun onResume() {
        super.onResume()
        // 每次返回日历页都重新加载列表
        vm.loadDiaryList()
        // 日历格子也要刷新
        vm.loadCalendarDates()
    }

    // ==================== 沉浸式 ====================

    private fun setupStatusBar() {
        // Transparent bars together with the layout flags below let content draw behind both
        // system bars. The padding and margin set next keep controls out from under them.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // 状态栏默认浅色（白色区域）→ 深色图标
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        val statusBarHeight = getStatusBarHeight()
        // Top padding equal to the status bar height keeps the app bar's content below the
        // transparent status bar.
        binding.appBarLayout.setPadding(0, statusBarHeight, 0, 0)

        // 返回按钮底部边距：20dp 基础 + 系统导航栏高度
        val baseMarginDp = 20
        // For example, at density 3 the 20dp base becomes 60px, so a 48px navigation bar gives a
        // 108px bottom margin.
        val basePx = (baseMarginDp * resources.displayMetrics.density).toInt()
        // The margin is recomputed from base plus inset on every insets dispatch, so it does not
        // grow on repeated calls. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val params = binding.btnBack.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = basePx + navInsets.bottom
            insets
        }
    }

    // ==================== 日历网格 ====================

    private fun setupCalendarGrid() {
        // The cell width is the screen width minus 12dp padding on each side, split into 7 columns
        // with integer division. For example, 1080px at density 3 gives (1080 - 72) / 7 = 144px
        // per cell, and each cell is 132px high.
        val dm = resources.displayMetrics
        val gridPaddingDp = 12
        val gridPaddingPx = (gridPaddingDp * dm.density).toInt()
        val availableWidth = dm.widthPixels - gridPaddingPx * 2
        val cellWidth = availableWidth / 7
        val cellHeight = (44 * dm.density).toInt()

        // Both the grid and the list are cleared, so a second call still leaves exactly 42 cells.
        binding.calendarGrid.removeAllViews()
        cellViews.clear()

        // 42 cells means 6 weeks of 7 days, enough for any month. renderCalendar hides the sixth
        // row when the month does not reach it.
        for (i in 0 until 42) {
            val cell = createCalendarCell(cellWidth, cellHeight)
            val lp = GridLayout.LayoutParams().apply {
                width = cellWidth
                height = cellHeight
            }
            binding.calendarGrid.addView(cell, lp)
            cellViews.add(cell)

            // The tag is only present after renderCalendar has run, so an early tap is ignored.
            // Taps on greyed days from the previous or next month are also ignored and do not
            // switch the month.
            cell.setOnClickListener {
                val data = cell.tag as? CalendarDayData ?: return@setOnClickListener
                if (!data.isOtherMonth) {
                    vm.selectDate(data.fullDate)
                    updateCellSelection(data.fullDate)
                }
            }
        }
    }

    /**
     * The child order is relied on elsewhere: renderCalendar takes child 0 as the day number
     * TextView and child 1 as the diary dot.
     */
    private fun createCalendarCell(cellWidth: Int, cellHeight: Int): LinearLayout {
        val dm = resources.displayMetrics
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL

            val circleSize = (36 * dm.density).toInt()
            val numView = TextView(this@CalendarActivity).apply {
                layoutParams = LinearLayout.LayoutParams(circleSize, circleSize).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                gravity = Gravity.CENTER
                textSize = 15f
                setTextColor(Color.parseColor("#333333"))
                id = View.generateViewId()
            }
            addView(numView)

            val dotSize = (6 * dm.density).toInt()
            val dotView = View(this@CalendarActivity).apply {
                layoutParams = LinearLayout.LayoutParams(dotSize, dotSize).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = (2 * dm.density).toInt()
                }
                id = View.generateViewId()
            }
            addView(dotView)
        }
    }

    private fun renderCalendar() {
        val year = vm.currentYear
        val month = vm.currentMonth
        // GregorianCalendar months are zero-based, hence month - 1. DAY_OF_WEEK runs from 1
        // (Sunday) to 7, so subtracting one gives a Sunday-first column from 0 to 6, and a month
        // starting on Wednesday gets startDow 3.
        val startDow = GregorianCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - 1
        val daysInMonth = vm.getDaysInMonth(year, month)
        val prevMonth = if (month == 1) 12 else month - 1
        val prevYear = if (month == 1) year - 1 else year
        val daysInPrevMonth = vm.getDaysInMonth(prevYear, prevMonth)
        val totalDays = startDow + daysInMonth
        // This is the ceiling of totalDays / 7. A 31-day month starting on Friday gives (5 + 31 +
        // 6) / 7 = 6 weeks, and a 28-day February starting on Sunday gives 4.
        val totalWeeks = (totalDays + 6) / 7

        val cal = Calendar.getInstance()
        val todayStr = vm.formatDate(
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH) + 1,
            cal.get(Calendar.DAY_OF_MONTH)
        )
        // With no selection yet, today's date is highlighted as selected.
        val selected = vm.selectedDate.value ?: todayStr
        val diaryDates = vm.diaryDateSet.value ?: emptyList()

        for (i in 0 until 42) {
            val cell = cellViews[i]
            // The first 35 cells always show, so a 4-week February still renders 5 rows, and the
            // sixth row appears only for 6-week months.
            val visible = i < 35 || totalWeeks > 5
            cell.visibility = if (!visible) View.GONE else View.VISIBLE
            if (!visible) continue

            val numView = cell.getChildAt(0) as TextView
            val dotView = cell.getChildAt(1)

            var day: Int
            var fullDate: String
            var isOtherMonth: Boolean

            when {
                i < startDow -> {
                    // Leading cells count up to the last day of the previous month. With startDow
                    // 3 and a 30-day previous month, cells 0, 1 and 2 show 28, 29 and 30.
                    day = daysInPrevMonth - startDow + i + 1
                    val pm = if (month == 1) 12 else month - 1
                    val py = if (month == 1) year - 1 else year
                    fullDate = vm.formatDate(py, pm, day)
                    isOtherMonth = true
                }
                i < startDow + daysInMonth -> {
                    day = i - startDow + 1
                    fullDate = vm.formatDate(year, month, day)
                    isOtherMonth = false
                }
                else -> {
                    // Trailing cells restart at 1 in the next month. December rolls over to
                    // January of the next year.
                    day = i - startDow - daysInMonth + 1
                    val nm = if (month == 12) 1 else month + 1
                    val ny = if (month == 12) year + 1 else year
                    fullDate = vm.formatDate(ny, nm, day)
                    isOtherMonth = true
                }
            }

            // Selection, today and diary markers match only when strings are identical, so every
            // date must come from vm.formatDate in the same format.
            val isSelected = fullDate == selected
            val isToday = fullDate == todayStr
            val hasDiary = diaryDates.contains(fullDate)

            // This tag is what the cell's click handler reads.
            cell.tag = CalendarDayData(day, fullDate, isOtherMonth, isToday)

            numView.text = day.toString()
            numView.alpha = if (isOtherMonth) 0.5f else 1f

            // Precedence is selected, then today, then plain, so a selected today gets the filled
            // circle. In every branch a date with a diary is shown in bold.
            when {
                isSelected -> {
                    numView.background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(Color.parseColor("#3f51b5"))
                    }
                    numView.setTextColor(Color.WHITE)
                    numView.setTypeface(null, if (hasDiary) Typeface.BOLD else Typeface.NORMAL)
                }
                isToday -> {
                    numView.background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(Color.parseColor("#1A3F51B5"))
                        setStroke((1 * resources.displayMetrics.density).toInt(), Color.parseColor("#3f51b5"))
                    }
                    numView.setTextColor(Color.parseColor("#333333"))
                    numView.setTypeface(null, if (hasDiary) Typeface.BOLD else Typeface.NORMAL)
                }
                else -> {
                    numView.background = null
                    numView.setTextColor(
                        if (isOtherMonth) Color.parseColor("#CCCCCC") else Color.parseColor("#333333")
                    )
                    numView.setTypeface(null, if (hasDiary) Typeface.BOLD else Typeface.NORMAL)
                }
            }

            // 点状标记
            if (hasDiary) {
                dotView.background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(if (isSelected) Color.WHITE else Color.parseColor("#3f51b5"))
                }
                dotView.visibility = View.VISIBLE
            } else {
                dotView.background = null
                // INVISIBLE rather than GONE keeps the dot's slot, so every cell keeps the same
                // height and the numbers stay aligned.
                dotView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The argument is ignored. All 42 cells are redrawn, and they read the selection back from
     * vm.selectedDate rather than from this parameter.
     */
    private fun updateCellSelection(selectedDate: String) {
        // 选中日期变化后重绘整个日历
        renderCalendar()
    }

    /**
     * Called after each month change and once in onCreate.
     */
    private fun updateMonthYearLabel() {
        binding.tvMonthYear.text = "${vm.currentYear}年${vm.currentMonth}月"
    }

    // ==================== ViewPager2 ====================

    private fun setupViewPager() {
        val childAdapters = this.childAdapters

        pagerAdapter = CalendarPagerAdapter(childAdapters)

        // Runs as each page is bound and stores its refresh layout by page index, matching the
        // order of tabTypes, so the observers can stop the right spinner later.
        pagerAdapter.onPageBound = { pageIndex, pullRefresh, _ ->
            pullRefreshes[pageIndex] = pullRefresh

            pullRefresh.pullDownBounceEnabled = true

            // AppBar 未完全折叠时上滑交给父级；未完全展开时下滑交给父级
            pullRefresh.canParentConsumeUp = { !appBarFullyCollapsed }
            pullRefresh.canParentConsumeDown = { !appBarFullyExpanded }

            pullRefresh.setOnRefreshListener {
                // A pull on any page reloads both the list and the calendar's diary dates.
                vm.loadDiaryList()
                vm.loadCalendarDates()
            }
        }

        binding.viewPager.adapter = pagerAdapter

        // TabLayout 绑定 ViewPager2
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.customView = createTabView(tabTitles[position], position == 0)
        }.attach()

        // Tab 选中样式：选中状态加粗
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabStyle(tab, true)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab, false)
            }
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // ViewPager2 翻页回调：同步 Tab 类型到 VM
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The check skips switchType when the view model already holds this type, for example
            // on the initial selection of page 0.
            override fun onPageSelected(position: Int) {
                val type = tabTypes[position]
                if (vm.currentType.value != type) {
                    vm.switchType(type)
                }
            }
        })
    }

    /**
     * Only position 0 starts styled as selected, because the pager opens on the first page. These
     * styles must stay in step with updateTabStyle.
     */
    private fun createTabView(title: String, selected: Boolean): TextView {
        return TextView(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            text = title
            gravity = Gravity.CENTER
            if (selected) {
                textSize = 16f
                setTextColor(Color.parseColor("#333333"))
                typeface = Typeface.DEFAULT_BOLD
            } else {
                textSize = 14f
                setTextColor(Color.parseColor("#666666"))
                typeface = Typeface.DEFAULT
            }
        }
    }

    private fun updateTabStyle(tab: TabLayout.Tab, selected: Boolean) {
        val tv = tab.customView as? TextView ?: return
        if (selected) {
            tv.textSize = 16f
            tv.setTextColor(Color.parseColor("#333333"))
            tv.typeface = Typeface.DEFAULT_BOLD
        } else {
            tv.textSize = 14f
            tv.setTextColor(Color.parseColor("#666666"))
            tv.typeface = Typeface.DEFAULT
        }
    }

    // ==================== AppBar 偏移/状态栏 ====================

    private fun setupAppBarOffsetListener() {
        binding.appBarLayout.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val totalScrollRange = appBarLayout.totalScrollRange
                // For example, a range of 600 and an offset of -300 gives 0.5, which counts as not
                // collapsed. With a range of 0 the float division yields NaN or Infinity rather
                // than throwing.
                val collapseFraction = abs(verticalOffset).toFloat() / totalScrollRange

                updateStatusBarAppearance(collapseFraction >= 1f)

                // Both flags are read by every page's canParentConsume lambdas on each gesture, so
                // scrolling follows the latest offset.
                appBarFullyExpanded = (verticalOffset == 0)
                appBarFullyCollapsed = (abs(verticalOffset) >= totalScrollRange)
            }
        )
    }

    private fun updateStatusBarAppearance(isCollapsed: Boolean) {
        // When the bar is fully collapsed, a white status bar keeps the dark icons readable over
        // the scrolled content.
        window.statusBarColor = if (isCollapsed) Color.WHITE else Color.TRANSPARENT
    }

    // ==================== 返回 ====================

    private fun setupBackButton() {
        binding.btnBack.setOnClickListener {
            finish()
        }
        // Returning false lets the click listener still receive the tap after the press-scale
        // animation.
        binding.btnBack.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
            false
        }
    }

    // ==================== 月份切换 ====================

    private fun setupMonthNav() {
        // Only the label is updated here. The grid is redrawn by renderCalendar, which runs when
        // diaryDateSet emits or a cell is tapped.
        binding.btnPrevMonth.setOnClickListener {
            vm.prevMonth()
            updateMonthYearLabel()
        }
        binding.btnNextMonth.setOnClickListener {
            vm.nextMonth()
            updateMonthYearLabel()
        }
    }

    // ==================== ViewModel 观察 ====================

    private fun observeVM() {
        // 日历格子日记日期集合
        vm.diaryDateSet.observe(this) { renderCalendar() }

        // 私密日记
        vm.privateDiaries.observe(this) { items ->
            childAdapters[1].submitPrivateDiaries(items)
            // The safe call skips pages not yet bound, whose refresh layout is still null.
            pullRefreshes[1]?.setRefreshing(false)
        }

        // 自传日记
        vm.autobiographyDiaries.observe(this) { items ->
            childAdapters[0].submitArticleDiaries(items)
            pullRefreshes[0]?.setRefreshing(false)
        }

        // 趣味日记
        vm.articleDiaries.observe(this) { items ->
            childAdapters[2].submitArticleDiaries(items)
            pullRefreshes[2]?.setRefreshing(false)
        }

        // 分类映射表
        vm.privateCategoryMap.observe(this) { map -> childAdapters[1].updateCategoryMap(map) }

        // 日期选中变化：自动加载对应日期的日记列表
        vm.selectedDate.observe(this) { _ ->
            vm.loadDiaryList()
        }
    }
}
