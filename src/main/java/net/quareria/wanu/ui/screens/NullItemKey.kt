package net.quareria.wanu.ui.screens

// Default content type for list items: every item gets the content type null
object NullItemKey : Function1<Any?, Nothing?> {
    /**
     * Ignores its argument, so every item shares the same content type.
     */
    override operator fun invoke(item: Any?) = null
}
