/*
 * Returns a match's first capture group with surrounding whitespace trimmed.
 */
package com.vellevex.user.ui.autobiography

import kotlin.text.MatchResult

object LocalSrcExtractor : (MatchResult) -> String {
    override fun invoke(it: MatchResult): String = it.groupValues[1].trim()
}
