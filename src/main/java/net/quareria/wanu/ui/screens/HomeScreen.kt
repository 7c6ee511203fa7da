/*
 * Shows the saved trains as a list with the time since each was created, lets the user open,
 * delete or create one, and hands every such action back to the caller through callbacks. The
 * train list comes in as a parameter and nothing is stored here; only menu and dialog visibility
 * live in remembered state. Creating a train goes through a dialog that builds the Train with the
 * current time and passes it to onAddClick.
 */
package net.quareria.wanu.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.quareria.wanu.R
import net.quareria.wanu.model.Train
import net.quareria.wanu.ui.utils.formatTimeSince

@Composable
fun HomeScreen(
    trains: List<Train>,
    onTrainClick: (Train) -> Unit,
    onAddClick: (Train) -> Unit,
    onSettingsClick: () -> Unit,
    onDeleteTrain: (Train) -> Unit
) {
    // Held as a MutableState object, not delegated, so it can be given to TopBarActions.
    val showMenu = remember { mutableStateOf(false) }
    var showNewTrainDialog by remember { mutableStateOf(false) }
    // Rebuilt only when onSettingsClick changes; showMenu keeps the same state object across
    // recompositions.
    val topBarActions = remember(onSettingsClick) { TopBarActions(showMenu, onSettingsClick) }
    // Rebuilt whenever the train list or either callback changes, so the rows never work from a
    // stale list.
    val itemContent = remember(trains, onTrainClick, onDeleteTrain) {
        TrainItemContent(trains, onTrainClick, onDeleteTrain)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                actions = { topBarActions(this) }
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(onClick = { showNewTrainDialog = true }) {
                Icon(Icons.Default.Add, contentDescription = null)
                Text(stringResource(R.string.new_train))
            }
        }
    ) { padding ->
        if (trains.isEmpty()) {
            // An empty list shows only a centred hint instead of an empty LazyColumn.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.Center
            ) {
                Text(text = stringResource(R.string.no_trains_yet), color = Color.Gray)
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = padding) {
                // Keys come from train ids, so Compose keeps each row's own state, such as an open
                // menu, with its train when the list changes.
                items(
                    count = trains.size,
                    key = ItemKeyLambda({ (it as Train).id }, trains),
                    contentType = ItemContentTypeLambda(NullItemKey, trains),
                    itemContent = { index -> itemContent(this, index) }
                )
            }
        }
    }

    if (showNewTrainDialog) {
        // Declared inside the if, so the typed text is dropped when the dialog closes and the next
        // dialog starts empty.
        var trainId by remember { mutableStateOf("") }
        // Create stays disabled while the text is blank or exactly equals an existing id: empty
        // and two spaces are blank, and typing Old beside a train Old is a duplicate. The id is
        // used as typed, without trimming, and the dialog closes before onAddClick runs.
        AlertDialog(
            onDismissRequest = { showNewTrainDialog = false },
            title = { Text(stringResource(R.string.dialog_new_train_title)) },
            text = {
                TextField(
                    value = trainId,
                    onValueChange = { trainId = it },
                    label = { Text(stringResource(R.string.dialog_new_train_id_label)) },
                    singleLine = true
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showNewTrainDialog = false
                        onAddClick(Train(trainId, System.currentTimeMillis()))
                    },
                    enabled = trainId.isNotBlank() && trains.none { it.id == trainId }
                ) { Text(stringResource(R.string.create)) }
            },
            dismissButton = {
                TextButton(onClick = { showNewTrainDialog = false }) { Text(stringResource(R.string.cancel)) }
            }
        )
    }
}

/**
 * Shows one train row; a tap anywhere outside the menu button opens the train, while the menu only
 * deletes it.
 */
@Composable
fun TrainItemView(
    train: Train,
    onClick: () -> Unit,
    onDelete: () -> Unit
) {
    var showMenu by remember { mutableStateOf(false) }
    // Computed on each recomposition, so the shown age changes only when the row redraws.
    val timeSince = formatTimeSince(train.timestamp)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = 16.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = train.id, style = MaterialTheme.typography.titleMedium)
            // The count and then the localised word, for example 2 wagons for a train holding two
            // wagons in English.
            Text(
                text = "${train.wagons.size} ${stringResource(R.string.wagons)}",
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // formatTimeSince gives "Just now" for anything under a minute.
        Text(
            text = if (timeSince == "Just now") stringResource(R.string.just_now) else "$timeSince ${stringResource(R.string.ago)}",
            style = MaterialTheme.typography.bodySmall,
            color = Color.Gray
        )
        // The Box anchors the dropdown to the button so the menu opens beside it.
        Box {
            IconButton(onClick = { showMenu = true }) {
                Icon(Icons.Default.MoreVert, stringResource(R.string.more))
            }
            DropdownMenu(
                expanded = showMenu,
                onDismissRequest = { showMenu = false }
            ) {
                // Closes the menu first, then reports the deletion; removing the train is left to
                // the caller.
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.delete)) },
                    onClick = {
                        showMenu = false
                        onDelete()
                    }
                )
            }
        }
    }
}
