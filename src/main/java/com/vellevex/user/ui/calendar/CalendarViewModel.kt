/*
 * Runs a month calendar screen that marks the days having entries and lists the entries of one
 * selected day, for three kinds of content picked by a type string. Moving between months clears
 * the marked days and fetches that month's dates through launchRequest and ApiRepository.
 * Switching type first tries calendarDateCache, which is keyed by type and month. Selecting a date
 * or switching type refetches that day's list into the LiveData for the type. A fetched set of
 * dates is published only if its type is still current, and loadAll does the first load.
 */
package com.vellevex.user.ui.calendar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.DiaryItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.common.BaseViewModel
import java.util.Calendar

class CalendarViewModel : BaseViewModel() {

    // Current browsing month
    var currentYear = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH counts from 0, so the +1 makes currentMonth 1 to 12. getDaysInMonth subtracts
     * it back.
     */
    var currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1 // 1~12

    // Currently selected date (YYYY-MM-DD)
    val selectedDate = MutableLiveData(
        Calendar.getInstance().let {
            // The selected date starts as today. formatDate pads month and day to two digits but
            // not the year, so (7, 3, 5) gives "7-03-05".
            formatDate(it.get(Calendar.YEAR), it.get(Calendar.MONTH) + 1, it.get(Calendar.DAY_OF_MONTH))
        }
    )

    // Current type: "autobiography", "article", anything else = private diary
    val currentType = MutableLiveData("autobiography")

    // Calendar date cache: key = "<type>_<YYYY-MM>"
    private val calendarDateCache = mutableMapOf<String, List<String>>()

    // Dates that have entries in the current month
    val diaryDateSet = MutableLiveData<List<String>>(emptyList())

    // Private diary list
    private val _privateDiaries = MutableLiveData<List<DiaryItem>>(emptyList())
    val privateDiaries: LiveData<List<DiaryItem>> = _privateDiaries

    // 자서전 일기 목록 (ArticleItem으로 파싱)
    private val _autobiographyDiaries = MutableLiveData<List<ArticleItem>>(emptyList())
    val autobiographyDiaries: LiveData<List<ArticleItem>> = _autobiographyDiaries

    // 일기글 목록 (ArticleItem으로 파싱)
    private val _articleDiaries = MutableLiveData<List<ArticleItem>>(emptyList())
    val articleDiaries: LiveData<List<ArticleItem>> = _articleDiaries

    // Loading state
    val listLoading = MutableLiveData(false)

    // 개인 일기 분류 라벨용: 활성화된 분류 key→name 맵
    val privateCategoryMap = MutableLiveData<Map<String, String>>(emptyMap())

    // ============ 월/일 이동 ============

    fun formatDate(year: Int, month: Int, day: Int): String =
        "%d-%02d-%02d".format(year, month, day)

    /**
     * Month 1 wraps to month 12 of the year before. The marks are cleared before the fetch so the
     * old month's days don't show while it runs, and this path never reads the cache.
     */
    fun prevMonth() {
        if (currentMonth == 1) {
            currentYear--
            currentMonth = 12
        } else {
            currentMonth--
        }
        diaryDateSet.value = emptyList()
        loadCalendarDates()
    }

    fun nextMonth() {
        if (currentMonth == 12) {
            currentYear++
            currentMonth = 1
        } else {
            currentMonth++
        }
        diaryDateSet.value = emptyList()
        loadCalendarDates()
    }

    /**
     * Day lists are never cached, so every selection calls the API again.
     */
    fun selectDate(date: String) {
        selectedDate.value = date
        loadDiaryList()
    }

    fun switchType(type: String) {
        // An unchanged type returns early, so the lists are not wiped and nothing is reloaded.
        if (currentType.value == type) return
        currentType.value = type
        // 이전 목록 초기화
        _privateDiaries.value = emptyList()
        _autobiographyDiaries.value = emptyList()
        _articleDiaries.value = emptyList()
        // 캐시 적용 또는 API 호출
        val key = getCacheKey(type)
        val cached = calendarDateCache[key]
        // An empty cached list counts as a miss, so a month with no entries is fetched again on
        // each switch.
        if (cached != null && cached.isNotEmpty()) {
            diaryDateSet.value = normalizeDates(cached)
        } else {
            diaryDateSet.value = emptyList()
            loadCalendarDates()
        }
        // The day list reloads on every real switch, whether or not dates were cached.
        loadDiaryList()
    }

    /**
     * Reads the month at call time, so type "article" in year 2024, month 3 gives
     * "article_2024-03".
     */
    private fun getCacheKey(type: String) =
        "${type}_${currentYear}-${"%02d".format(currentMonth)}"

    // ============ 초기 로드 ============

    fun loadCalendarDates() {
        val type = currentType.value ?: "autobiography"
        // The key and the range are taken before the request starts, so a late response is cached
        // under the month it asked for.
        val cacheKey = getCacheKey(type)
        val from = formatDate(currentYear, currentMonth, 1)
        // For year 2024, month 2, the range ends at day 29.
        val to = formatDate(currentYear, currentMonth, getDaysInMonth(currentYear, currentMonth))

        launchRequest(false) {
            // "article" asks the article calendar for "recommend" and "autobiography" asks it for
            // "autobiography". Any other type goes to getCalendarDates.
            val response = when (type) {
                "article" -> ApiRepository.getArticleCalendarDates("recommend", startDate = from, endDate = to)
                "autobiography" -> ApiRepository.getArticleCalendarDates("autobiography", startDate = from, endDate = to)
                else -> ApiRepository.getCalendarDates(startDate = from, endDate = to)
            }
            // A failed response or one with null data leaves both the cache and diaryDateSet
            // unchanged.
            if (response.isSuccess && response.data != null) {
                val dates = response.data.dates
                calendarDateCache[cacheKey] = dates
                // Only the type is compared, not the month.
                if (type == currentType.value) {
                    diaryDateSet.value = normalizeDates(dates)
                }
            }
        }
    }

    // Strips the time part and zero-pads month/day; unparseable entries are kept as they are
    private fun normalizeDates(dates: List<String>): List<String> =
        dates.mapNotNull { raw ->
            val dateOnly = raw.split(" ").firstOrNull() ?: return@mapNotNull null
            // "2024-3-5 10:00" becomes "2024-03-05", while "2024/03/05" has no three dash parts
            // and is returned unchanged.
            val parts = dateOnly.split("-")
            if (parts.size != 3) return@mapNotNull raw
            val m = parts[1].toIntOrNull() ?: return@mapNotNull raw
            val d = parts[2].toIntOrNull() ?: return@mapNotNull raw
            "%s-%02d-%02d".format(parts[0], m, d)
        }

    fun getDaysInMonth(year: Int, month: Int): Int {
        val cal = Calendar.getInstance()
        // The day is set to 1 so the month cannot roll over when today is a later day such as the
        // 31st.
        cal.set(year, month - 1, 1)
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    fun loadDiaryList() {
        val type = currentType.value ?: "autobiography"
        // With no selected date nothing loads and listLoading is left as it was.
        val date = selectedDate.value ?: return
        // Each branch sets listLoading back to false in both its success and error callbacks.
        listLoading.value = true

        launchRequest(false) {
            when (type) {
                "autobiography" -> {
                    // Only page 1, with at most 15 items, is asked for.
                    callApi(
                        apiCall = { ApiRepository.getMyArticleListByDate(category = "autobiography", date = date, page = 1, limit = 15) },
                        onSuccess = { data -> _autobiographyDiaries.value = data?.list ?: emptyList(); listLoading.value = false },
                        onError = { _, _ -> _autobiographyDiaries.value = emptyList(); listLoading.value = false }
                    )
                }
                "article" -> {
                    // Asks for every category except "autobiography".
                    callApi(
                        apiCall = { ApiRepository.getMyArticleListByDate(excludeCategory = "autobiography", date = date, page = 1, limit = 15) },
                        onSuccess = { data -> _articleDiaries.value = data?.list ?: emptyList(); listLoading.value = false },
                        onError = { _, _ -> _articleDiaries.value = emptyList(); listLoading.value = false }
                    )
                }
                else -> {
                    callApi(
                        apiCall = { ApiRepository.searchDiaries(date = date, limit = 15) },
                        onSuccess = { data -> _privateDiaries.value = data?.list ?: emptyList(); listLoading.value = false },
                        onError = { _, _ -> _privateDiaries.value = emptyList(); listLoading.value = false }
                    )
                }
            }
        }
    }

    /** 개인 일기 분류 라벨용: 활성화된 분류의 key→name 매핑 로드 */
    fun loadPrivateCategoryMap() {
        // Keeps only enabled categories, and a null list gives an empty map.
        launchRequest(false) {
            callApi(
                apiCall = { ApiRepository.getPrivateCategories() },
                onSuccess = { cats ->
                    val map = mutableMapOf<String, String>()
                    cats?.forEach { if (it.enabled) map[it.key] = it.name }
                    privateCategoryMap.value = map
                }
            )
        }
    }

    /**
     * Starts the dates, day list and category loads for the current type, month and selected date.
     */
    fun loadAll() {
        loadCalendarDates()
        loadDiaryList()
        loadPrivateCategoryMap()
    }
}
