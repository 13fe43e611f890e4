/*
 * Pairs each stored mood value with its display label and its emoji.
 */
package com.vellevex.user.common.config

data class MoodItem(val value: String, val label: String, val emoji: String)
