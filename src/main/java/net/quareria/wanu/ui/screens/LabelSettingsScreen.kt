/*
 * Shows a screen where wagon labels can be listed, created, edited and deleted, and stores them
 * through LabelManager. LabelSettingsScreen reads the list once into remembered state. Every
 * change replaces that list with a new one and writes it back right away with saveLabels. A
 * non-null showEditDialog both opens EditLabelDialog and gives it the label to start from, while
 * isCreatingNew decides whether the saved result is appended or replaces the entry with the same
 * id. EditLabelDialog keeps its own field state, checks it on each recomposition, and hands a
 * copied label to onSave only when both names are valid.
 */
package net.quareria.wanu.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.quareria.wanu.R
import net.quareria.wanu.data.LabelManager
import net.quareria.wanu.model.WagonLabel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LabelSettingsScreen(
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // Read from LabelManager only on first composition; after that, each change here updates this
    // state and saves it, so the two stay in step.
    var labels by remember { mutableStateOf(LabelManager.getLabels(context)) }
    // Serves as both the dialog's visibility flag and its starting label; null means no dialog is
    // shown.
    var showEditDialog by remember { mutableStateOf<WagonLabel?>(null) }
    // Read by onSave when Save is pressed; every handler that opens the dialog sets it together
    // with showEditDialog.
    var isCreatingNew by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.label_settings_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        },
        floatingActionButton = {                
            ExtendedFloatingActionButton(
                onClick = {
                    isCreatingNew = true
                    showEditDialog = WagonLabel(shortName = "", longName = "")
                }
            ) {
                // The button opens the dialog on a blank label, so both name errors show and Save
                // stays disabled until names are entered.
                Text(stringResource(R.string.label_settings_create_label))
            }
        }
    ) { padding ->
        LazyColumn(
            contentPadding = padding
        ) {
            // No key is given, so rows are tracked by their position in the list.
            items(labels) { label ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Tapping the row does the same as the edit icon: it opens the dialog
                            // in edit mode for this label.
                            isCreatingNew = false
                            showEditDialog = label
                        }
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weights split the width left over from the icons 1:2 between the short
                    // and long name.
                    Text(label.shortName, modifier = Modifier.weight(1f))
                    Text(label.longName, modifier = Modifier.weight(2f))
                    IconButton(onClick = {
                        isCreatingNew = false
                        showEditDialog = label
                    }) {
                        Icon(Icons.Default.Edit, contentDescription = "Edit")
                    }
                    // Deletes at once, with no confirmation, removing every entry with this id and
                    // saving the shorter list.
                    IconButton(onClick = {
                        labels = labels.filter { it.id != label.id }
                        LabelManager.saveLabels(context, labels)
                    }) {
                        Icon(Icons.Default.Delete, contentDescription = "Delete")
                    }
                }
                HorizontalDivider()
            }
        }
    }

    // On save, a new label is appended; an edited one replaces each entry with the same id, e.g.
    // [A(1), B(2)] with an edited B'(2) becomes [A(1), B'(2)]. Either way the list is saved and
    // the dialog closes.
    showEditDialog?.let { label ->
        EditLabelDialog(
            label = label,
            isNew = isCreatingNew,
            list = labels,
            onDismiss = { showEditDialog = null },
            onSave = { newLabel ->
                labels = if (isCreatingNew) labels + newLabel else labels.map { if (it.id == newLabel.id) newLabel else it }
                LabelManager.saveLabels(context, labels)
                showEditDialog = null
            }
        )
    }
}

@Composable
private fun EditLabelDialog(
    label: WagonLabel,
    isNew: Boolean,
    list: List<WagonLabel>,
    onDismiss: () -> Unit,
    onSave: (WagonLabel) -> Unit
) {
    // The fields start from label when the dialog enters composition, and edits stay local until
    // Save.
    var shortName by remember { mutableStateOf(label.shortName) }
    var longName by remember { mutableStateOf(label.longName) }
    var breaksUnusable by remember { mutableStateOf(label.breaksUnusable) }

    val shortNameIsEmpty = shortName.isBlank()
    val longNameIsEmpty = longName.isBlank()
    // Excludes the label itself by id, so an unchanged short name on edit is not flagged. E.g.
    // with A(id 1) and B(id 2), renaming id 2 to "A" is flagged. The comparison is exact and
    // case-sensitive, so "a" passes.
    val alreadyExistsWithName = list.any { it.shortName == shortName && it.id != label.id }

    // The blank check comes first, so an empty name shows the empty message rather than the
    // duplicate one.
    val shortNameErrorMessage: String? = when {
        shortNameIsEmpty -> stringResource(R.string.label_settings_error_short_name_empty)
        alreadyExistsWithName -> stringResource(R.string.label_settings_error_short_name_exists)
        else -> null
    }

    val longNameErrorMessage: String? = when {
        longNameIsEmpty -> stringResource(R.string.label_settings_error_long_name_empty)
        else -> null
    }

    // Dismissing from outside calls onDismiss, which drops the local edits without saving.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(if (isNew) R.string.label_settings_create_label else R.string.label_settings_edit_label)) },
        text = {
            Column {
                TextField(
                    value = shortName,
                    onValueChange = { shortName = it },
                    label = { Text(stringResource(R.string.label_settings_short_name)) },
                    isError = shortNameErrorMessage != null
                )
                // The message only appears while there is an error, so the layout shifts as the
                // user types.
                if (shortNameErrorMessage != null) {
                    Text(
                        text = shortNameErrorMessage,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(start = 16.dp)
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                TextField(
                    value = longName,
                    onValueChange = { longName = it },
                    label = { Text(stringResource(R.string.label_settings_long_name)) },
                    isError = longNameErrorMessage != null
                )
                if (longNameErrorMessage != null) {
                    Text(
                        text = longNameErrorMessage,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(start = 16.dp)
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(stringResource(R.string.label_settings_breaks_unusable))
                    // Only this local value changes here; it reaches the label only through the
                    // copy made on Save.
                    Switch(
                        checked = breaksUnusable,
                        onCheckedChange = { breaksUnusable = it }
                    )
                }
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    onSave(label.copy(
                        shortName = shortName,
                        longName = longName,
                        breaksUnusable = breaksUnusable
                    ))
                },
                enabled = shortNameErrorMessage == null && longNameErrorMessage == null
            ) {
                // Save is enabled only when neither message is set. onSave gets label.copy, so the
                // id and any fields not edited here carry over unchanged.
                Text("Save")
            }
        },
        dismissButton = {
            Button(onClick = onDismiss) {
                // Same effect as dismissing: the local field state is dropped with the dialog.
                Text("Cancel")
            }
        }
    )
}
