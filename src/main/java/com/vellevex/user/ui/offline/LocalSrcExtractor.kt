/*
 * Returns the first capture group of a match with its edge whitespace trimmed, so the pattern must
 * define group 1.
 */
package com.vellevex.user.ui.offline

/**
 * 从HTML中提取图片本地路径
 */
internal object LocalSrcExtractor : (MatchResult) -> String {
    override fun invoke(it: MatchResult): String {
        return it.groupValues[1].trim()
    }
}
