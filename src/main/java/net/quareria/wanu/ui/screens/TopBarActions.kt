/*
 * Shows an icon button that sets the shared showMenu state to true, and a DropdownMenu whose
 * expanded flag reads that same state. Dismissing the menu sets the state to false, and so does
 * the settings entry in HomeScreenMenuContent, which gets the same MutableState.
 */
package net.quareria.wanu.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Top app bar actions: a button that opens the overflow menu and the menu itself
internal class TopBarActions(
    private val showMenu: MutableState<Boolean>,
    private val onSettingsClick: () -> Unit,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Remembered with no keys, so one lambda serves every recomposition at this position.
        val openMenu = remember {
            { showMenu.value = true }
        }
        IconButton(onClick = openMenu) {
            // With a null contentDescription, accessibility services get no label for this button.
            Icon(Icons.Default.MoreVert, contentDescription = null)
        }
        val closeMenu = remember {
            { showMenu.value = false }
        }
        DropdownMenu(
            expanded = showMenu.value,
            onDismissRequest = closeMenu,
        ) {
            // A new HomeScreenMenuContent is built on each recomposition of the menu content and
            // invoked with the menu's ColumnScope.
            HomeScreenMenuContent(onSettingsClick, showMenu)(this)
        }
    }
}
