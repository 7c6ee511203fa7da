package net.quareria.wanu.ui.screens

// Errors reported when validating a wagon id
sealed class WagonIdError {
    /**
     * Singleton with no data; one shared instance per error kind.
     */
    object Duplicate : WagonIdError()
    object InvalidChecksum : WagonIdError()
}
