/*
 * Checks three UI helpers against fixed inputs: the Luhn check over a digit list, how a wagon
 * number is grouped for display, and the relative-time label.
 */
package net.quareria.wanu

import net.quareria.wanu.ui.utils.formatDisplayNumber
import net.quareria.wanu.ui.utils.formatTimeSince
import net.quareria.wanu.ui.utils.luhnCheck
import net.quareria.wanu.ui.utils.toDigitList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UtilsTest {
    @Test
    fun luhnDoublesEverySecondDigitFromTheRight() {
        // 318055300012 carries its valid check digit 2, so changing only that digit to 3 must
        // fail.
        assertTrue(luhnCheck("318055300012".toDigitList()))
        assertFalse(luhnCheck("318055300013".toDigitList()))
        // 7 doubled is 14, whose digit sum 5 makes 75 pass and 76 fail.
        assertTrue(luhnCheck("75".toDigitList()))
        assertFalse(luhnCheck("76".toDigitList()))
    }

    @Test
    fun displayNumberIsPaddedAndGrouped() {
        assertEquals("31 80 5530 001 - 2", formatDisplayNumber("318055300012"))
        // Numbers shorter than twelve digits get leading zeros, so 12345 is shown as 000000012345.
        assertEquals("00 00 0001 234 - 5", formatDisplayNumber("12345"))
    }

    @Test
    fun timeSinceTakesTheLargestUnit() {
        val now = System.currentTimeMillis()
        val day = 86_400_000L
        // A time in the future gives Just now.
        assertEquals("Just now", formatTimeSince(now + 60_000))
        assertEquals("5m", formatTimeSince(now - 5 * 60_000 - 1_000))
        assertEquals("2d", formatTimeSince(now - 2 * day - 1_000))
        // 400 days is more than a year, so years win over days.
        assertEquals("1y", formatTimeSince(now - 400 * day))
    }
}
