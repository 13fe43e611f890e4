package com.vellevex.user.ui.autobiography

/**
 * A button action that does nothing, for a modal button that only needs to close.
 */
object SaveModalBtnAction : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing
    }
}
