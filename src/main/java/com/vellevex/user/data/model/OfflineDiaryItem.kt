package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Model for offline saved diaries
 */
data class OfflineDiaryItem(
    @SerializedName("draft_id")
    val draftId: String = "",
    
    @SerializedName("edit_diary_id")
    val editDiaryId: Int? = null,  // Set if editing existing diary
    
    @SerializedName("title")
    val title: String = "",
    
    @SerializedName("content")
    val content: String = "",
    
    @SerializedName("category")
    val category: String = "",
    
    @SerializedName("diary_date")
    val diaryDate: String = "",
    
    @SerializedName("diary_time")
    val diaryTime: String = "",
    
    @SerializedName("font_style")
    val fontStyle: String = "",
    
    @SerializedName("font_color")
    val fontColor: String = "",
    
    @SerializedName("font_size")
    val fontSize: String = "",
    
    @SerializedName("background_color")
    val backgroundColor: String = "",
    
    @SerializedName("create_time")
    val createTime: String = "",
    
    @SerializedName("fun_type")
    val funType: String? = null,
    
    @SerializedName("mood")
    val mood: String? = null,
    
    @SerializedName("weather")
    val weather: String? = null,
    
    @SerializedName("thumbnail_url")
    val thumbnailUrl: String? = null,
    
    @SerializedName("visible_mode")
    val visibleMode: Any? = null,
    
    @SerializedName("is_public")
    val isPublic: Int? = null,
    
    @SerializedName("challenge_topic_title")
    val challengeTopicTitle: String? = null,
    
    @SerializedName("challenge_topic_id")
    val challengeTopicId: Int? = null,
    
    @SerializedName("is_creating_new_topic")
    val isCreatingNewTopic: Boolean? = null,
    
    @SerializedName("challenge_duration_mode")
    val challengeDurationMode: Int? = null,
    
    @SerializedName("challenge_target_days")
    val challengeTargetDays: Int? = null,
    
    @SerializedName("next_mood")
    val nextMood: String? = null,
    
    @SerializedName("capsule_open_time")
    val capsuleOpenTime: Long? = null
)
