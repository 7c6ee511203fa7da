/*
 * Formats wagon numbers for display and turns a past timestamp into a short age label.
 */
package net.quareria.wanu.ui.utils

fun formatDisplayNumber(input: String): String {
    // Short input is left-padded with zeros, so "123" becomes "00 00 0000 012 - 3".
    val paddedInput = input.padStart(12, '0')
    val p1 = paddedInput.take(2)
    val p2 = paddedInput.substring(2, 4)
    val p3 = paddedInput.substring(4, 8)
    val p4 = paddedInput.substring(8, 11)
    val p5 = paddedInput.substring(11, 12)
    return "$p1 $p2 $p3 $p4 - $p5"
}

fun formatTimeSince(timestamp: Long): String {
    val diffMs = System.currentTimeMillis() - timestamp
    val diffSec = diffMs / 1000
    val diffMin = diffSec / 60
    val diffHour = diffMin / 60
    val diffDay = diffHour / 24

    // Units are checked from largest down, so 400 days gives "1y" and 59 seconds gives "Just now".
    return when {
        diffDay > 365 -> "${diffDay / 365}y"
        diffDay > 0 -> "${diffDay}d"
        diffHour > 0 -> "${diffHour}h"
        diffMin > 0 -> "${diffMin}m"
        else -> "Just now"
    }
}
