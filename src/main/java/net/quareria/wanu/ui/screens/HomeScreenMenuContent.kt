/*
 * Renders the overflow menu's single settings entry: a click sets the shared showMenu state to
 * false, then calls onSettingsClick. The click lambda is remembered keyed only on onSettingsClick.
 */
package net.quareria.wanu.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Content of the top bar overflow menu: a single entry that closes the menu and opens the settings
internal class HomeScreenMenuContent(
    private val onSettingsClick: () -> Unit,
    private val showMenu: MutableState<Boolean>,
) {
    private fun closeMenuAndOpenSettings(onSettingsClick: () -> Unit, showMenu: MutableState<Boolean>) {
        // Hiding the menu first means it is already closed if onSettingsClick throws.
        showMenu.value = false
        onSettingsClick()
    }

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The lambda is reused across recompositions until onSettingsClick changes.
        val onClick = remember(onSettingsClick) {
            { closeMenuAndOpenSettings(onSettingsClick, showMenu) }
        }
        DropdownMenuItem(
            text = { Text("Settings") },
            onClick = onClick,
        )
    }
}
