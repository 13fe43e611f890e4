/*
 * Maps a regex match to its full matched text, ignoring groups.
 */
package com.vellevex.user.ui.fundiary

internal val ImgTagValue: (MatchResult) -> String = { it.value }
