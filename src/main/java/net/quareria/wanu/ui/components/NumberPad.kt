/*
 * Draws a phone-style keypad of digit buttons and reports each tap as a one-character string; it
 * keeps no state, so the caller builds up the entered number.
 */
package net.quareria.wanu.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each inner list becomes one row; the last row holds only 0, which the column centres under 8.
 */
private val DIGIT_ROWS = listOf(
    listOf("1", "2", "3"),
    listOf("4", "5", "6"),
    listOf("7", "8", "9"),
    listOf("0")
)

// The digits 1 to 9 in a 3x3 grid with 0 below; each button hands its digit to onDigit
@Composable
fun NumberPad(onDigit: (String) -> Unit) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        DIGIT_ROWS.forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { digit ->
                    FilledTonalButton(
                        onClick = { onDigit(digit) },
                        modifier = Modifier.size(width = 80.dp, height = 52.dp)
                    ) {
                        Text(text = digit, style = MaterialTheme.typography.titleLarge)
                    }
                }
            }
        }
    }
}
