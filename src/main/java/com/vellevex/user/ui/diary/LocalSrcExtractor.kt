/*
 * Returns a match's first captured group, trimmed of surrounding whitespace.
 */
package com.vellevex.user.ui.diary

import kotlin.text.MatchResult

private object LocalSrcExtractor : (MatchResult) -> String {
    override fun invoke(m: MatchResult): String = m.groupValues[1].trim()
}
