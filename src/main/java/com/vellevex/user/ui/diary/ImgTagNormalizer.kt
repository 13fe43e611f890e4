/*
 * Rebuilds a matched img tag from its captured attributes. It adds a default style and alt text
 * only when they are missing, checking case-insensitively, and always emits a self-closing tag.
 */
package com.vellevex.user.ui.diary

import kotlin.text.MatchResult

private object ImgTagNormalizer : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        val attrs = match.groupValues[1]
        val attrsLower = attrs

        val sb = StringBuilder(attrs)
        if (!attrsLower.contains("style=", ignoreCase = true)) {
            sb.append(" style=\"margin-top:10px;max-width:100%;\"")
        }
        if (!attrsLower.contains("alt=", ignoreCase = true)) {
            sb.append(" alt=\"image\"")
        }
        val finalAttrs = sb.toString().trimEnd()
        // Attributes already ending in "/>" are only prefixed; otherwise " />" is appended.
        return if (finalAttrs.endsWith("/>")) {
            "<img $finalAttrs"
        } else {
            "<img$finalAttrs />"
        }
    }
}
