/*
 * Holds one article record as Gson reads it from the API, covering list, favorite, mood-chain,
 * challenge-progress and autobiography responses in a single shape. Several fields carry the same
 * idea under different keys (userId and user_id, create_time and createdAt, nickname and
 * creator_nickname), so callers read whichever key their endpoint fills.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Gson uses it, and
 * any key missing from a response keeps the default shown here: 0, 0L, false, "" or an empty list.
 * A JSON key that is present but null still goes in as null, even for non-null types. Flags such
 * as has_unread and mood_chain_enabled stay Int, while isPublic and isFavorite are Boolean.
 * visible_mode is typed Any?, so Gson hands back a Double, a String or a map depending on the
 * JSON, and readers must check its type.
 */
data class ArticleItem(
    @SerializedName("id") val id: Int = 0,
     //数据库id
    @SerializedName("article_id") val articleId: Int = 0,
    @SerializedName("userId") val userId: Int = 0,
    @SerializedName("user_id") val userIdSnake: Int = 0,
    @SerializedName("title") val title: String? = null,
    //纪录标题
    @SerializedName("category") val category: String? = null,
    //分类
    @SerializedName("content_summary") val contentSummary: String? = null,
    //纪录摘要
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    //封面图片
    @SerializedName("creator_nickname") val creatorNickname: String? = null,
   //发布者昵称
    @SerializedName("creator_avatar") val creatorAvatar: String? = null,
  //发布者头像
    @SerializedName("create_time") val createTime: Long = 0L,
   //创建时间
    @SerializedName("fragment_count") val fragmentCount: Int = 0,
      //数量
    @SerializedName("has_unread") val hasUnread: Int = 0,
    //是否有未读消息 关联AB
    @SerializedName("favorite_time") val favoriteTime: Long = 0L,
    //收藏时间
    @SerializedName("isPublic") val isPublic: Boolean = false,
   //接口返回的是否公开
    @SerializedName("isFavorite") val isFavorite: Boolean = false,
    //接口返回的是否收藏
    @SerializedName("createdAt") val createdAt: String = "",
    @SerializedName("updatedAt") val updatedAt: String = "",
    @SerializedName("update_time") val updateTime: Long = 0L,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("fragments") val fragments: List<ArticleFragment> = emptyList(),

    // 情绪接龙图谱字段
    @SerializedName("current_mood") val currentMood: String = "",
    @SerializedName("next_mood") val nextMood: String = "",
    @SerializedName("mood_chain_enabled") val moodChainEnabled: Int = 0,
    @SerializedName("visible_mode") val visibleMode: Any? = null,
    @SerializedName("open_time") val openTime: Long = 0L,

    // 挑战进度扩展字段
    @SerializedName("challenge_title") val challengeTitle: String? = null,
    @SerializedName("challenge_id") val challengeId: Int = 0,
    @SerializedName("challenge_status") val challengeStatus: String? = null,
    @SerializedName("current_day") val currentDay: Int = 0,
    @SerializedName("target_days") val targetDays: Int = 0,
    @SerializedName("duration_mode") val durationMode: Int = 0,
    @SerializedName("first_fragment_id") val firstFragmentId: Int = 0,
    @SerializedName("chain_count") val chainCount: Int = 0,
    @SerializedName("content") val content: String? = null,
    @SerializedName("mood") val mood: String? = null,
    @SerializedName("weather") val weather: String? = null,
    @SerializedName("search_content") val searchContent: String? = null,
    @SerializedName("creator_id") val creatorId: Int = 0,
    @SerializedName("creator_uid") val creatorUid: String? = null,
    @SerializedName("relation_status") val relationStatus: Int = 0,
    /** B端自传分页信息 */
    @SerializedName("fragment_pagination") val fragmentPagination: FragmentPagination? = null,
    // 是否有关联自传 + 来源日记
    @SerializedName("has_autobiography") val hasAutobiography: Boolean = false,
    @SerializedName("source_diary_id") val sourceDiaryId: Int = 0,
    // 来源日记当前的可见状态
    @SerializedName("source_visible") val sourceVisible: Int = 0
)
