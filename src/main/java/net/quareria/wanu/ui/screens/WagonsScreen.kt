/*
 * Renders one train's wagons as a numbered list under a column header, with each row's label and
 * brake checkbox, plus a floating button to add an entry. An empty train shows only a placeholder
 * message. The screen keeps no wagon data of its own: brake toggles, deletions, reversal, adding
 * and row taps are all passed up through the callbacks. The list changes only when the caller
 * supplies an updated train. WagonsScreen owns only the reverse-confirmation flag, while each
 * WagonItemView owns its long-press menu flag and looks up its own label.
 */
package net.quareria.wanu.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import net.quareria.wanu.R
import net.quareria.wanu.data.LabelManager
import net.quareria.wanu.model.Train
import net.quareria.wanu.model.Wagon
import net.quareria.wanu.ui.utils.formatDisplayNumber
import net.quareria.wanu.ui.utils.savePdf
import net.quareria.wanu.ui.utils.sharePdf

@Composable
fun WagonsScreen(
    train: Train,
    onBack: () -> Unit,
    onAddEntryClick: () -> Unit,
    onWagonUpdate: (Int, Wagon) -> Unit,
    onReverseWagons: () -> Unit,
    onDeleteWagon: (Wagon) -> Unit,
    onWagonClick: (Int) -> Unit
) {
    // System back runs the same onBack as the top bar arrow, so both ways out of the screen take
    // one path.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // Reversal is requested only after the user confirms. This flag shows the dialog and is
    // cleared on confirm, on cancel, and on a dismiss request such as tapping outside.
    var showReverseDialog by remember { mutableStateOf(false) }

    if (showReverseDialog) {
        AlertDialog(
            onDismissRequest = { showReverseDialog = false },
            title = { Text(stringResource(R.string.reverse_list_dialog_title)) },
            text = { Text(stringResource(R.string.reverse_list_dialog_text)) },
            confirmButton = {
                TextButton(onClick = {
                    onReverseWagons()
                    showReverseDialog = false
                }) { Text(stringResource(R.string.reverse_list)) }
            },
            dismissButton = {
                TextButton(onClick = { showReverseDialog = false }) { Text(stringResource(R.string.cancel)) }
            }
        )
    }

    // A Box lets the floating button overlay the bottom end of the column instead of taking layout
    // space below the list.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            TopAppBar(
                title = { Text(stringResource(R.string.train_wagons_title, train.id)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
                    }
                },
                actions = {
                    IconButton(onClick = { showReverseDialog = true }) {
                        Icon(Icons.Default.SwapHoriz, stringResource(R.string.reverse_list))
                    }
                    IconButton(onClick = { savePdf(context, train) }) {
                        Icon(Icons.Default.PictureAsPdf, stringResource(R.string.save_pdf))
                    }
                    IconButton(onClick = { sharePdf(context, train) }) {
                        Icon(Icons.Default.Share, stringResource(R.string.share_pdf))
                    }
                }
            )

            // The header row and the list appear only when the train has at least one wagon;
            // otherwise a centred grey message fills the area under the top bar.
            if (train.wagons.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.no_wagons_yet),
                        style = MaterialTheme.typography.bodyLarge,
                        color = Color.Gray
                    )
                }
            } else {
                // Header Row
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This width mirrors the 32dp index column that WagonItemView draws at the
                    // start of each row.
                    Spacer(modifier = Modifier.width(32.dp)) // Space for index
                    Text(
                        text = stringResource(R.string.wagon_number),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = stringResource(R.string.label),
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    Text(
                        text = stringResource(R.string.breaks_on),
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                }
                HorizontalDivider()

                // The 16dp content padding matches the header's 16dp horizontal padding, so row
                // content starts at the same inset as the header text.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Items have no explicit key. The index each row receives is its current
                    // position in train.wagons, and onWagonUpdate and onWagonClick report that
                    // zero-based position. onDeleteWagon instead reports the wagon object itself.
                    itemsIndexed(
                        items = train.wagons
                    ) { index, wagon ->
                        WagonItemView(
                            wagon = wagon,
                            index = index,
                            onWagonUpdate = onWagonUpdate,
                            onDeleteWagon = { onDeleteWagon(wagon) },
                            onWagonClick = { onWagonClick(index) }
                        )
                    }
                }
            }
        }

        // Adding an entry is handled entirely by the caller through onAddEntryClick.
        ExtendedFloatingActionButton(
            onClick = onAddEntryClick,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(24.dp),
            shape = CircleShape
        ) {
            // The same string serves as the icon's content description and as the visible button
            // text.
            Icon(Icons.Default.Add, stringResource(R.string.new_wagon))
            Text(stringResource(R.string.new_wagon))
        }
    }
}

/**
 * Draws one wagon row with its position, formatted number, label short name and brake checkbox; a
 * long press opens a delete menu. A brake change is reported as a copy of the wagon with only
 * breaksOn replaced, together with the row index.
 */
@Composable
private fun WagonItemView(
    wagon: Wagon,
    index: Int,
    onWagonUpdate: (Int, Wagon) -> Unit,
    onDeleteWagon: () -> Unit,
    onWagonClick: () -> Unit
) {
    val context = LocalContext.current
    var showMenu by remember { mutableStateOf(false) }
    // Keying remember on labelId repeats the lookup only when the wagon's label id changes.
    // Recomposition for other reasons, such as opening the menu, reuses the cached result. A null
    // result leaves the label column blank and the checkbox enabled.
    val label by remember(wagon.labelId) {
        derivedStateOf { LabelManager.findLabelById(context, wagon.labelId) }
    }

    // The outer Box anchors the DropdownMenu to this row.
    Box {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onClick = onWagonClick,
                    onLongClick = { showMenu = true }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The position shown is one-based: the item at index 0 shows "1." and the item at
            // index 4 shows "5.".
            Text(
                text = "${index + 1}.",
                modifier = Modifier.width(32.dp),
                style = MaterialTheme.typography.bodyMedium
            )

            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val displayNum = formatDisplayNumber(wagon.id)
                val annotatedString = buildAnnotatedString {
                    // Only characters past the first 11 of the formatted number are bold. A
                    // 14-character string shows 11 plain characters followed by 3 bold ones. A
                    // string of 11 or fewer characters stays entirely plain, and the length check
                    // keeps substring(11) within bounds.
                    if (displayNum.length > 11) {
                        append(displayNum.take(11))
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(displayNum.substring(11))
                        }
                    } else {
                        append(displayNum)
                    }
                }
                // A wagon whose brakes are off has its number drawn in red. Color.Unspecified lets
                // the text fall back to the colour from the style or the surrounding content.
                val textColor = if (!wagon.breaksOn) Color.Red else Color.Unspecified
                Text(
                    text = annotatedString,
                    style = MaterialTheme.typography.bodyLarge,
                    color = textColor
                )
            }
            Box(
                modifier = Modifier.width(60.dp),
                contentAlignment = Alignment.Center
            ) {
                // Shows an empty string when no label was found for the wagon's labelId.
                Text(
                    text = label?.shortName ?: ""
                )
            }
            Box(
                modifier = Modifier.width(100.dp),
                contentAlignment = Alignment.Center
            ) {
                // The checkbox holds no state of its own. It shows wagon.breaksOn, so a tap
                // becomes visible only after the caller passes back the updated wagon. It is
                // disabled only when a label was found and its breaksUnusable is true; a null
                // label or false leaves it enabled.
                Checkbox(
                    checked = wagon.breaksOn,
                    onCheckedChange = {
                        onWagonUpdate(index, wagon.copy(breaksOn = it))
                    },
                    enabled = !(label?.breaksUnusable ?: false)
                )
            }
        }

        // Opened by a long press on the row. Choosing Delete closes the menu first and then calls
        // onDeleteWagon, which deletes the wagon captured by this row.
        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false }
        ) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.delete)) },
                onClick = {
                    showMenu = false
                    onDeleteWagon()
                },
                leadingIcon = { Icon(Icons.Default.Delete, stringResource(R.string.delete)) }
            )
        }
    }
}
