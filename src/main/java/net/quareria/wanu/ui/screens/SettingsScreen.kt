/*
 * Shows the two input-check switches, a link to label management and the app version. Each
 * switch's state is read once from SettingsManager when the screen enters composition and, on
 * every change, updated both in local state and in preferences, so the screen redraws at once and
 * the choice persists. Back and the label link are passed on to the caller's callbacks.
 */
package net.quareria.wanu.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.quareria.wanu.R
import net.quareria.wanu.data.SettingsManager

@Composable
fun SettingsScreen(
    onBackClick: () -> Unit,
    onLabelSettingsClick: () -> Unit
) {
    val context = LocalContext.current
    // remember without keys reads preferences only once per visit; a change made elsewhere while
    // this screen is shown would not appear.
    var uicCheck by remember { mutableStateOf(SettingsManager.isUicCheckEnabled(context)) }
    var duplicateCheck by remember { mutableStateOf(SettingsManager.isDuplicateCheckEnabled(context)) }
    // The version is looked up once through the package manager for this app's own package.
    val versionName = remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings_title)) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
        ) {
            // The UIC switch comes before the duplicate switch; tests address them by this order
            // as the first and second toggleable.
            SettingsCategory(stringResource(R.string.settings_category_general))
            SettingsSwitch(
                title = stringResource(R.string.settings_uic_check_title),
                description = stringResource(R.string.settings_uic_check_desc),
                checked = uicCheck,
                onCheckedChange = {
                    uicCheck = it
                    SettingsManager.setUicCheckEnabled(context, it)
                }
            )
            SettingsSwitch(
                title = stringResource(R.string.settings_duplicate_check_title),
                description = stringResource(R.string.settings_duplicate_check_desc),
                checked = duplicateCheck,
                onCheckedChange = {
                    duplicateCheck = it
                    SettingsManager.setDuplicateCheckEnabled(context, it)
                }
            )

            SettingsCategory(stringResource(R.string.settings_category_label))
            // A plain clickable text rather than a switch row; tapping it only calls
            // onLabelSettingsClick.
            Text(
                text = stringResource(R.string.settings_manage_labels),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onLabelSettingsClick)
                    .padding(16.dp),
                style = MaterialTheme.typography.bodyLarge
            )

            // The localised label and the version string joined by a space.
            Text(
                text = "${stringResource(R.string.settings_version_label)} $versionName",
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.bodySmall,
                color = Color.Gray
            )
        }
    }
}

/**
 * A bold, primary-coloured heading above a group of settings.
 */
@Composable
private fun SettingsCategory(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 8.dp),
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleSmall
    )
}

/**
 * The whole row toggles: a tap on it sends the opposite of checked, and the Switch sends its own
 * new value, so both paths reach the same callback.
 */
@Composable
private fun SettingsSwitch(
    title: String,
    description: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onCheckedChange(!checked) }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the texts take the remaining width, keeping the switch at the right
        // edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = MaterialTheme.typography.bodyLarge)
            Text(text = description, style = MaterialTheme.typography.bodySmall, color = Color.Gray)
        }
        // The Switch holds no state of its own; it shows checked and waits for the caller to
        // change it.
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
