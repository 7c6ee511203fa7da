/*
 * Provides the screen for entering one 12-digit wagon number for a train. InputScreen owns the
 * digit string and an insertion cursor. The NumberPad and the backspace button edit them, and
 * FormattedWagonIdDisplay shows the digits right-aligned in grouped, tappable cells that report
 * cursor moves back, with a blinking bar driven by rememberBlinkingCursorAlpha. Once all 12 digits
 * are in, the entry is checked for duplicates among existingWagons and for a Luhn check digit,
 * each only when its setting is on. Only when neither error applies does confirm pass onConfirm a
 * Wagon built from the digits, the brakes flag and the selected label id.
 */
package net.quareria.wanu.ui.screens

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.quareria.wanu.R
import net.quareria.wanu.data.LabelManager
import net.quareria.wanu.data.SettingsManager
import net.quareria.wanu.model.Wagon
import net.quareria.wanu.model.WagonLabel
import net.quareria.wanu.ui.components.NumberPad
import net.quareria.wanu.ui.utils.luhnCheck
import net.quareria.wanu.ui.utils.toDigitList

/**
 * Keeps all editing state local and remembered, so it survives recomposition but starts empty each
 * time the screen enters composition; the caller supplies only the title, the wagons to check
 * against and the two callbacks.
 */
@Composable
fun InputScreen(
    trainId: String,
    existingWagons: List<Wagon>,
    onConfirm: (Wagon) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // Unkeyed remember loads the label list once for this composition, so the menu keeps that list
    // while the screen stays shown.
    val labels = remember { LabelManager.getLabels(context) }
    var digits by remember { mutableStateOf("") }
    // Counts the digits in front of the cursor, from 0 to digits.length; insertDigit, backspace
    // and the clamped cell taps keep it in that range.
    var cursorIndex by remember { mutableIntStateOf(0) }
    // Starts true; changeLabel overwrites it every time a menu entry is picked.
    var breaksEnabled by remember { mutableStateOf(true) }
    var selectedLabelId by remember { mutableStateOf<String?>(null) }
    var menuExpanded by remember { mutableStateOf(false) }
    // Keyed on the id, so the lookup reruns only when a different label, or none, is chosen.
    val selectedLabel by remember(selectedLabelId) {
        derivedStateOf { LabelManager.findLabelById(context, selectedLabelId) }
    }
    val isComplete = digits.length == 12
    // Remembered per digits value, so the Luhn check runs once per edit rather than on every
    // recomposition; it is false for any incomplete entry.
    val validUic = remember(digits) { isComplete && luhnCheck(digits.toDigitList()) }
    // Both settings are read again on each recomposition rather than remembered.
    val uicEnabled = SettingsManager.isUicCheckEnabled(context)
    val duplicateEnabled = SettingsManager.isDuplicateCheckEnabled(context)
    // The duplicate test comes first, so an id already in existingWagons shows the duplicate
    // message even if its checksum is also wrong; nothing is flagged before all 12 digits are in.
    val wagonError = when {
        isComplete && duplicateEnabled && existingWagons.any { it.id == digits } -> WagonIdError.Duplicate
        isComplete && uicEnabled && !validUic -> WagonIdError.InvalidChecksum
        else -> null
    }

    // A label that makes the brakes unusable forces the brakes flag off
    fun changeLabel(label: WagonLabel?) {
        selectedLabelId = label?.id
        // Any label without breaksUnusable, and choosing none, sets the flag back to true,
        // discarding an earlier manual untick.
        breaksEnabled = !(label?.breaksUnusable ?: false)
    }

    // Same limit as the 12 cells of the display and the completeness test.
    val maxDigits = 12

    // Inserts the digit at the cursor position and moves the cursor behind it
    fun insertDigit(input: String) {
        // A full entry ignores further digits instead of overwriting one.
        if (digits.length >= maxDigits) return
        // Example: digits "123", cursor 1 and input "9" give "1" + "9" + "23" = "1923" with the
        // cursor moving to 2.
        val before = digits.take(cursorIndex)
        val after = digits.substring(cursorIndex)
        digits = before + input + after
        cursorIndex += 1
    }

    // Removes the digit in front of the cursor
    fun backspace() {
        // At position 0 there is no digit in front of the cursor, so nothing changes.
        if (cursorIndex == 0) return
        // Example: "1923" with cursor 2 removes index 1, leaving "123" with cursor 1.
        digits = digits.removeRange(cursorIndex - 1, cursorIndex)
        cursorIndex -= 1
    }

    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        CenterAlignedTopAppBar(
            title = { Text(trainId) },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            }
        )

        // Takes the leftover height through weight, pushing the display, label row and keypad to
        // the bottom; the reversed layout anchors rows to the bottom and places the first item
        // lowest.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp),
            reverseLayout = true
        ) {
            // Only the last three existing wagons are listed, as read-only context.
            items(existingWagons.takeLast(3)) { wagon ->
                Text(text = wagon.id, style = MaterialTheme.typography.headlineSmall)
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // Taps on a digit cell write the new position straight into cursorIndex.
            FormattedWagonIdDisplay(digits, cursorIndex, { cursorIndex = it }, wagonError)
        }

        // No message is shown while the entry is incomplete or passes the enabled checks.
        when (wagonError) {
            WagonIdError.Duplicate -> {
                Text(
                    text = stringResource(R.string.input_duplicate_id),
                    color = MaterialTheme.colorScheme.error
                )
            }

            WagonIdError.InvalidChecksum -> {
                Text(
                    text = stringResource(R.string.input_invalid_checksum),
                    color = MaterialTheme.colorScheme.error
                )
            }

            null -> {}
        }

        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(stringResource(R.string.label))
            Box {
                TextButton(onClick = { menuExpanded = true }) {
                    Text(selectedLabel?.shortName ?: stringResource(R.string.none))
                }
                DropdownMenu(
                    expanded = menuExpanded,
                    onDismissRequest = { menuExpanded = false }
                ) {
                    labels.forEach { label ->
                        DropdownMenuItem(
                            text = { Text(label.longName) },
                            onClick = {
                                changeLabel(label)
                                menuExpanded = false
                            }
                        )
                    }
                    // The extra entry clears the label and, through changeLabel, resets the brakes
                    // flag to true.
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.none)) },
                        onClick = {
                            changeLabel(null)
                            menuExpanded = false
                        }
                    )
                }
            }
            Spacer(Modifier.width(16.dp))
            // When the selected label marks brakes unusable, both the row click and the checkbox
            // are disabled, so the flag stays false as changeLabel left it.
            val labelBreaksUnusable = selectedLabel?.breaksUnusable ?: false
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.clickable(enabled = !labelBreaksUnusable) {
                    breaksEnabled = !breaksEnabled
                }
            ) {
                Checkbox(
                    checked = breaksEnabled,
                    onCheckedChange = { breaksEnabled = it },
                    enabled = !labelBreaksUnusable
                )
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.breaks_on))
            }
        }

        Spacer(Modifier.height(16.dp))
        // NumberPad feeds each digit into insertDigit; deleting is wired to the separate backspace
        // button below.
        NumberPad(
            onDigit = ::insertDigit,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 24.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This button leaves through onBack, the same callback as the top bar arrow, rather
            // than emptying the digits.
            IconButton(onClick = onBack) {
                Icon(
                    Icons.Filled.Clear,
                    contentDescription = null
                )
            }
            Spacer(modifier = Modifier.width(32.dp))
            // Stays disabled and grey until all 12 digits are in and wagonError is null.
            IconButton(
                onClick = { onConfirm(Wagon(digits, breaksEnabled, selectedLabelId)) },
                enabled = isComplete && wagonError == null,
                modifier = Modifier
                    .size(64.dp)
                    .background(
                        if (isComplete && wagonError == null) MaterialTheme.colorScheme.primaryContainer else Color.LightGray,
                        CircleShape
                    )
            ) {
                Icon(
                    Icons.Filled.Check,
                    contentDescription = null
                )
            }
            Spacer(modifier = Modifier.width(32.dp))
            IconButton(onClick = ::backspace) {
                Icon(
                    Icons.AutoMirrored.Filled.Backspace,
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Shows the padded digits in groups of 2, 2, 4 and 3 cells, then a dash and the final cell, using
 * the error colour for real digits whenever an error is set.
 */
@Composable
fun FormattedWagonIdDisplay(
    digits: String,
    cursorIndex: Int,
    onCursorChange: (Int) -> Unit,
    error: WagonIdError?
) {
    // Pad to 12 places so unfilled leading positions show as placeholders
    val raw = digits.padStart(12, '_').toCharArray()
    // Converts the cursor from a position within digits to a cell index in the padded row; e.g. 3
    // digits with cursor 1 gives 12 - 3 + 1 = 10, so the bar is drawn after cell 9, between the
    // first and second digit.
    val cursorOffset = 12 - digits.length + cursorIndex
    val color = when (error) {
        WagonIdError.InvalidChecksum -> MaterialTheme.colorScheme.error
        WagonIdError.Duplicate -> MaterialTheme.colorScheme.error
        null -> MaterialTheme.colorScheme.onSurface
    }

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Each group receives the whole padded array plus a half-open range [start, end), so cell
        // indices stay global and the cursor and placeholder tests work alike in every group.
        WagonDigitGroup(raw, 0, 2, cursorOffset, digits.length, color, onCursorChange)
        Spacer(Modifier.width(6.dp))

        WagonDigitGroup(raw, 2, 4, cursorOffset, digits.length, color, onCursorChange)
        Spacer(Modifier.width(6.dp))

        WagonDigitGroup(raw, 4, 8, cursorOffset, digits.length, color, onCursorChange)
        Spacer(Modifier.width(6.dp))

        WagonDigitGroup(raw, 8, 11, cursorOffset, digits.length, color, onCursorChange)

        // The dash sets the last cell apart; it is plain text and cannot be tapped.
        Text(text = " - ", color = Color.Gray)

        WagonDigitGroup(raw, 11, 12, cursorOffset, digits.length, color, onCursorChange)
    }
}

/**
 * Draws cells start until end of the padded array, each tappable to put the cursor behind it, and
 * draws the cursor bar after the cell whose index plus one equals cursorOffset.
 */
@Composable
fun WagonDigitGroup(
    chars: CharArray,
    start: Int,
    end: Int,
    cursorOffset: Int,
    digitCount: Int,
    color: Color,
    onCursorChange: (Int) -> Unit
) {
    // Each group runs its own blink transition.
    val cursorAlpha = rememberBlinkingCursorAlpha()
    // Number of leading placeholder cells; every cell below this index holds '_' and is drawn
    // grey.
    val offset = 12 - digitCount
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        for (i in start until end) {
            val isPlaceholder = i < offset
            val digitColor = if (isPlaceholder) Color.Gray else color
            // Tapping cell i puts the cursor after it: with 3 digits (offset 9), cell 10 gives 10
            // + 1 - 9 = 2, after the second digit, while any placeholder gives a negative value
            // clamped to 0.
            Row(
                modifier = Modifier.clickable { onCursorChange((i + 1 - offset).coerceIn(0, digitCount)) },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = chars[i].toString(),
                    color = digitColor,
                    style = MaterialTheme.typography.headlineMedium
                )
                // With no digits cursorOffset is 12, so the bar follows the last placeholder; with
                // a cursor of 0 it sits just before the first digit.
                if (cursorOffset == i + 1) {
                    Box(
                        modifier = Modifier
                            .width(2.dp)
                            .height(28.dp)
                            .background(MaterialTheme.colorScheme.primary.copy(alpha = cursorAlpha))
                    )
                }
            }
        }
    }
}

/**
 * Returns an alpha that fades from 1 to 0 over 500 ms and back again, one full blink per second,
 * for as long as the caller stays composed.
 */
@Composable
fun rememberBlinkingCursorAlpha(): Float {
    val infiniteTransition = rememberInfiniteTransition(label = "cursorBlink")
    val alpha by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(500),
            repeatMode = RepeatMode.Reverse
        ),
        label = "cursorAlpha"
    )
    return alpha
}
