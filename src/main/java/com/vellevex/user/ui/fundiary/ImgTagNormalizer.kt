/*
 * Rebuilds an img tag from capture group 1. It adds default style and alt attributes only when
 * they are missing, and ends the tag as self-closing.
 */
package com.vellevex.user.ui.fundiary

import kotlin.text.MatchResult

internal object ImgTagNormalizer : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        val tag = match.groupValues[1]
        val sb = StringBuilder(tag)
        if (!tag.contains("style=", ignoreCase = true)) sb.append(" style=\"margin-top:10px;max-width:100%;\"")
        if (!tag.contains("alt=", ignoreCase = true)) sb.append(" alt=\"image\"")
        val attrs = sb.toString().trimEnd()
        return if (attrs.endsWith("/>")) "<img $attrs" else "<img$attrs />"
    }
}
