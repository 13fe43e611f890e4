/*
 * Returns the first capture group of a regex match, whitespace-trimmed.
 */
package com.vellevex.user.ui.fundiary

import kotlin.text.MatchResult

internal object ExtractSrcGroup : Function1<MatchResult, String> {
    override fun invoke(m: MatchResult): String = m.groupValues[1].trim()
}
