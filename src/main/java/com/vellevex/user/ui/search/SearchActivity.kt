/*
 * Runs a paged search over the user's diaries and articles. The keyword box, the type popup and
 * the two date buttons all feed search(), which resets paging and calls loadPage(1). The scroll
 * listener then calls loadPage for each later page. The fields keyword, page, hasMore, isLoading
 * and searchJob carry the paging state between these calls, and keyword is captured once in
 * search() for every later page. loadPage picks the API by searchType, fills SearchResultAdapter,
 * and moves the screen between the welcome, loading, empty and result containers through
 * showState.
 */
package com.vellevex.user.ui.search

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.PaginatedData
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivitySearchBinding
import com.vellevex.user.databinding.DialogBottomDatePickerBinding
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.diary.DiaryDetailActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * 搜索日记页
 *
 * - 关键词 + 类型筛选（私密日记 / 趣味日记 / 我参与的）+ 可选起止日期
 * - 私密日记走 diary/search，趣味日记与参与的走 article/myList（带 keyword）
 * - 欢迎 / 加载中 / 无结果 三种状态，结果分页加载，末页显示“没有更多了”
 *
 * 页面标识：SearchPage
 */
class SearchActivity : BaseActivity() {

    /** 搜索类型：label 显示在筛选按钮上，mode 交给 SearchResultAdapter.setMode（2=参与样式） */
    private enum class SearchType(val label: String, val mode: Int) {
        /**
         * Declaration order matters: setupTypeFilter adds the popup options in values() order, and
         * showTypePopup maps child index i back to values()[i].
         */
        PRIVATE("私密日记", 0),
        FUN("趣味日记", 1),
        PARTICIPATED("我参与的", 2)
    }

    /**
     * WELCOME, LOADING and EMPTY share stateScrollView; only RESULT shows the list container.
     */
    private enum class State { WELCOME, LOADING, EMPTY, RESULT }

    override val pageName: String = "SearchPage"

    private lateinit var binding: ActivitySearchBinding
    private lateinit var adapter: SearchResultAdapter

    /**
     * Defaults to PRIVATE; selectType changes it, and search() passes its mode to the adapter
     * before loading.
     */
    private var searchType = SearchType.PRIVATE
    /**
     * Both dates are yyyy-MM-dd strings from showDatePicker, or null; either one being set is
     * enough to search with an empty keyword.
     */
    private var startDate: String? = null
    private var endDate: String? = null

    /**
     * Trimmed text captured by search(); later pages reuse it even if the box has been edited
     * since.
     */
    private var keyword = ""
    /**
     * Last page that loaded successfully; it only changes on success, so a failed next page is
     * requested again with the same number.
     */
    private var page = 1
    private var hasMore = false
    /**
     * Set when a request starts and cleared when it finishes or is cancelled, so the scroll
     * listener does not start overlapping page loads.
     */
    private var isLoading = false
    /**
     * The running request; cancelSearch cancels it before a new search, so a late response from an
     * old query cannot overwrite new results.
     */
    private var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupImmersiveLayout()
        setupList()
        setupSearchBox()
        setupTypeFilter()
        setupDateButtons()
        binding.backButton.setOnClickListener { finish() }

        // Starts in the welcome state; the category-name request runs alongside and does not
        // depend on any search.
        showState(State.WELCOME)
        loadCategoryNames()
    }

    private fun setupImmersiveLayout() {
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // 返回按钮底部距离 = 20dp + 底部导航栏高度
        val dp20 = (20 * resources.displayMetrics.density).toInt()
        // The listener runs again whenever insets change, so the margin follows the navigation
        // bar; returning the insets unconsumed lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            (binding.backButton.layoutParams as FrameLayout.LayoutParams).bottomMargin = dp20 + nav.bottom
            insets
        }
    }

    // ==================== 列表 ====================

    private fun setupList() {
        // A positive articleId is opened when present, otherwise the item's own id.
        adapter = SearchResultAdapter(
            onDiaryClick = { DiaryDetailActivity.start(this, it.id) },
            onArticleClick = { ArticleDetailActivity.start(this, if (it.articleId > 0) it.articleId else it.id) }
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // 滑到底部加载下一页
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lm = recyclerView.layoutManager as LinearLayoutManager
                // Prefetches when the last visible position is within two of itemCount: with 10
                // items, reaching position 8 loads page + 1.
                if (hasMore && !isLoading && lm.findLastVisibleItemPosition() >= adapter.itemCount - 2) {
                    loadPage(page + 1)
                }
            }
        })
    }

    /** 私密日记的分类名（用于右下角分类标签） */
    private fun loadCategoryNames() {
        lifecycleScope.launch {
            try {
                val response = ApiRepository.getPrivateCategories()
                // A failed response or a thrown error is ignored, and results then simply show
                // without category names.
                if (response.isSuccess) {
                    adapter.setCategoryNames(response.data.orEmpty().associate { it.key to it.name })
                }
            } catch (_: Exception) {
            }
        }
    }

    // ==================== 搜索框 ====================

    private fun setupSearchBox() {
        // Only clearing the text (with no dates set) acts at once, cancelling any request and
        // returning to welcome; typing alone never starts a search.
        binding.etSearch.doAfterTextChanged {
            val text = it?.toString()?.trim().orEmpty()
            binding.btnClear.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            if (text.isEmpty() && startDate == null && endDate == null) {
                cancelSearch()
                showState(State.WELCOME)
            }
        }
        // The IME search action is the only way a typed keyword triggers search(); returning true
        // consumes that action.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                search()
                true
            } else {
                false
            }
        }
        // Clearing the text fires doAfterTextChanged, which hides this button and resets the
        // state.
        binding.btnClear.setOnClickListener { binding.etSearch.text?.clear() }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
    }

    // ==================== 类型筛选 ====================

    private fun setupTypeFilter() {
        val d = resources.displayMetrics.density
        // Existing children are removed first, so a repeated call does not duplicate the options.
        binding.typePopup.removeAllViews()
        for (type in SearchType.values()) {
            val option = TextView(this).apply {
                text = type.label
                textSize = 14f
                gravity = Gravity.CENTER_VERTICAL
                setPadding((16 * d).toInt(), (10 * d).toInt(), (16 * d).toInt(), (10 * d).toInt())
                setOnClickListener { selectType(type) }
            }
            binding.typePopup.addView(option)
        }
        binding.tvTypeFilter.text = searchType.label
        // Works as a toggle: a click while the popup is visible closes it.
        binding.btnTypeFilter.setOnClickListener { showTypePopup(binding.typePopup.visibility != View.VISIBLE) }
        // The overlay behind the popup closes it on a tap outside.
        binding.typePopupOverlay.setOnClickListener { showTypePopup(false) }
    }

    private fun showTypePopup(show: Boolean) {
        if (show) {
            // Highlights the current type before showing the popup; this relies on child i
            // matching SearchType.values()[i].
            for (i in 0 until binding.typePopup.childCount) {
                val option = binding.typePopup.getChildAt(i) as TextView
                val selected = SearchType.values()[i] == searchType
                option.setTextColor(Color.parseColor(if (selected) "#3F51B5" else "#333333"))
            }
        }
        binding.typePopup.visibility = if (show) View.VISIBLE else View.GONE
        binding.typePopupOverlay.visibility = if (show) View.VISIBLE else View.GONE
        binding.tvTypeArrow.text = if (show) "▴" else "▾"
    }

    private fun selectType(type: SearchType) {
        showTypePopup(false)
        // Picking the current type only closes the popup and does not search again.
        if (type == searchType) return
        searchType = type
        binding.tvTypeFilter.text = type.label
        search()
    }

    // ==================== 日期 ====================

    private fun setupDateButtons() {
        binding.btnStartDate.setOnClickListener {
            // Each pick stores the date and reruns the search through onDatesChanged.
            showDatePicker(startDate) { startDate = it; onDatesChanged() }
        }
        binding.btnEndDate.setOnClickListener {
            showDatePicker(endDate) { endDate = it; onDatesChanged() }
        }
        binding.btnClearDate.setOnClickListener {
            startDate = null
            endDate = null
            onDatesChanged()
        }
    }

    private fun onDatesChanged() {
        // The buttons show the chosen date or their placeholder. The clear button appears while
        // either date is set. search() then returns to welcome if both dates and the keyword are
        // empty.
        binding.btnStartDate.text = startDate ?: "开始日期"
        binding.btnEndDate.text = endDate ?: "结束日期"
        binding.btnClearDate.visibility = if (startDate != null || endDate != null) View.VISIBLE else View.GONE
        search()
    }

    /** 底部年月日选择器；确定后回调 yyyy-MM-dd */
    private fun showDatePicker(current: String?, onPicked: (String) -> Unit) {
        val cal = Calendar.getInstance()
        // Parses the stored yyyy-MM-dd value, so 2024-03-05 gives 2024, 3 and 5. A null value
        // falls back to today's fields, and the + 1 is needed because Calendar months start at 0.
        val parts = current?.split("-")?.mapNotNull { it.toIntOrNull() }
        val year = parts?.getOrNull(0) ?: cal.get(Calendar.YEAR)
        val month = parts?.getOrNull(1) ?: (cal.get(Calendar.MONTH) + 1)
        val day = parts?.getOrNull(2) ?: cal.get(Calendar.DAY_OF_MONTH)

        val dialog = BottomSheetDialog(this)
        val picker = DialogBottomDatePickerBinding.inflate(LayoutInflater.from(this))

        // The year wheel covers 2000..2099, with labels indexed from minValue; wrapping is off, so
        // it stops at both ends.
        picker.npYear.minValue = 2000
        picker.npYear.maxValue = 2099
        picker.npYear.value = year
        picker.npYear.displayedValues = (2000..2099).map { "${it}年" }.toTypedArray()
        picker.npYear.wrapSelectorWheel = false

        picker.npMonth.minValue = 1
        picker.npMonth.maxValue = 12
        picker.npMonth.value = month
        picker.npMonth.displayedValues = (1..12).map { String.format("%02d月", it) }.toTypedArray()

        // 日数随年月变化
        fun updateDays() {
            // Asks Calendar for the last day of the chosen month, using a 0-based month index,
            // hence the - 1. February 2023 gives 28, so a kept 31 is clamped to 28.
            val max = Calendar.getInstance().apply { set(picker.npYear.value, picker.npMonth.value - 1, 1) }
                .getActualMaximum(Calendar.DAY_OF_MONTH)
            val keep = picker.npDay.value
            // displayedValues is cleared before the range changes, so the picker never pairs the
            // new range with the old label array of a different size.
            picker.npDay.displayedValues = null
            picker.npDay.minValue = 1
            picker.npDay.maxValue = max
            picker.npDay.displayedValues = (1..max).map { String.format("%02d日", it) }.toTypedArray()
            picker.npDay.value = keep.coerceIn(1, max)
        }
        // updateDays runs first so the day range fits the starting month. Only then is the stored
        // day applied; against the picker's initial range it would be clamped.
        updateDays()
        picker.npDay.value = day
        picker.npYear.setOnValueChangedListener { _, _, _ -> updateDays() }
        picker.npMonth.setOnValueChangedListener { _, _, _ -> updateDays() }

        picker.btnCancel.setOnClickListener { dialog.dismiss() }
        picker.btnConfirm.setOnClickListener {
            dialog.dismiss()
            // Zero-padded as yyyy-MM-dd, so 2024, 3 and 5 become 2024-03-05, the same form
            // showDatePicker parses back.
            onPicked(String.format("%04d-%02d-%02d", picker.npYear.value, picker.npMonth.value, picker.npDay.value))
        }
        dialog.setContentView(picker.root)
        dialog.show()
    }

    // ==================== 搜索 ====================

    private fun cancelSearch() {
        // The flags are reset here because a cancelled job leaves through the rethrown
        // CancellationException and never reaches its own isLoading = false.
        searchJob?.cancel()
        isLoading = false
        hasMore = false
    }

    /** 按当前关键词、类型、日期重新搜索第一页；关键词和日期都为空时回到欢迎状态 */
    private fun search() {
        keyword = binding.etSearch.text?.toString()?.trim().orEmpty()
        cancelSearch()
        // With no keyword and no dates there is nothing to filter on, so the welcome state is
        // shown instead of sending a request.
        if (keyword.isEmpty() && startDate == null && endDate == null) {
            showState(State.WELCOME)
            return
        }
        // The mode is set and old results are cleared before loading, so page 1 renders in the new
        // type's style.
        adapter.setMode(searchType.mode)
        adapter.submitList(emptyList())
        showState(State.LOADING)
        loadPage(1)
    }

    private fun loadPage(target: Int) {
        isLoading = true
        // The type is captured at launch, so the branch matches the request even if searchType
        // changes while it is in flight.
        val type = searchType
        searchJob = lifecycleScope.launch {
            val response: ApiResponse<out PaginatedData<out Any>>? = try {
                // Private diaries use searchDiaries; the other two types both use getMyArticleList
                // and differ only by status and the recommend category. An empty keyword is sent
                // as null.
                when (type) {
                    SearchType.PRIVATE -> ApiRepository.searchDiaries(
                        keyword = keyword.ifEmpty { null }, startDate = startDate, endDate = endDate,
                        page = target, limit = PAGE_SIZE
                    )
                    SearchType.FUN -> ApiRepository.getMyArticleList(
                        keyword = keyword.ifEmpty { null }, category = "recommend", status = "created",
                        startDate = startDate, endDate = endDate, page = target, limit = PAGE_SIZE
                    )
                    SearchType.PARTICIPATED -> ApiRepository.getMyArticleList(
                        keyword = keyword.ifEmpty { null }, status = "participated",
                        startDate = startDate, endDate = endDate, page = target, limit = PAGE_SIZE
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancelled request ends silently instead of taking the failure path
                // below and showing an error.
                throw e
            } catch (e: Exception) {
                // Any other error becomes null and is handled like a failed response.
                null
            }
            isLoading = false
            val data = response?.data
            // On failure only page 1 switches to EMPTY. A failed later page keeps the shown
            // results and leaves page and hasMore unchanged, so the next scroll retries it.
            if (response == null || !response.isSuccess || data == null) {
                if (target == 1) showState(State.EMPTY)
                showError(response?.msg, "搜索失败")
                return@launch
            }
            page = target
            // Prefers the nested pagination total and falls back to the top-level total.
            val total = data.pagination?.total ?: data.total
            if (target == 1) adapter.submitList(data.list) else adapter.appendList(data.list)
            // Counts the items loaded so far. Page 3 with 10 items after two full pages gives 30;
            // with a total of 35, hasMore stays true. A 5-item page 4 then ends paging because it
            // is shorter than PAGE_SIZE.
            val loaded = (target - 1) * PAGE_SIZE + data.list.size
            hasMore = data.list.size >= PAGE_SIZE && loaded < total
            if (target == 1 && data.list.isEmpty()) {
                showState(State.EMPTY)
                return@launch
            }
            showState(State.RESULT)
            // Once results are shown, the adapter's no-more footer follows hasMore.
            adapter.setNoMore(!hasMore)
        }
    }

    private fun showState(state: State) {
        binding.bounceContainer.visibility = if (state == State.RESULT) View.VISIBLE else View.GONE
        binding.stateScrollView.visibility = if (state == State.RESULT) View.GONE else View.VISIBLE
        binding.welcomeContainer.visibility = if (state == State.WELCOME) View.VISIBLE else View.GONE
        binding.loadingContainer.visibility = if (state == State.LOADING) View.VISIBLE else View.GONE
        binding.emptyContainer.visibility = if (state == State.EMPTY) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Used both as the request limit and to count how many items have been loaded.
         */
        private const val PAGE_SIZE = 10
    }
}
