/*
 * Exercises the train detail's PDF actions: saving into the public Downloads folder, the error
 * path for a malformed wagon number, and sharing through a chooser with a content URI. clickIcon
 * restores a single train, opens it and presses the icon with the given description.
 */
package net.quareria.wanu

import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import net.quareria.wanu.data.LabelManager
import net.quareria.wanu.model.Train
import net.quareria.wanu.model.Wagon
import net.quareria.wanu.model.WagonLabel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class PdfTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    // 14.11.2023, noon UTC
    private val timestamp = 1_699_963_200_000L
    /**
     * Where the saved file is expected; its name is the train id, an underscore and the
     * timestamp's day, month and year as eight digits.
     */
    private val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    private fun clickIcon(description: String, train: Train) {
        rule.restartWith(train)
        rule.openTrain(train.id)
        rule.onNodeWithContentDescription(description).performClick()
    }

    @Test
    fun savePdfWritesTrainToDownloads() {
        val good = WagonLabel(shortName = "G", longName = "Good")
        // The label must be stored before the restart so the wagon's label id resolves to Good in
        // the PDF.
        LabelManager.saveLabels(rule.activity, listOf(good))
        clickIcon("Save PDF", Train("IC 5", timestamp, arrayListOf(Wagon("318055300012", true, good.id), Wagon("218124700129", false))))

        assertEquals("PDF saved to Downloads", ShadowToast.getTextOfLatestToast())
        // ISO-8859-1 maps each byte to one char, so the raw PDF bytes can be searched as text.
        val pdf = File(downloads, "IC 5_14112023.pdf").readText(Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF-1.4"))
        // Each value must appear as a parenthesised PDF string; the wagon number is written in two
        // pieces, the grouped digits and then the rest with the check digit.
        listOf("Train: IC 5", "Date: 14.11.2023", "31 80 5530 ", "001 - 2", "Good", "Yes", "21 81 2470 ", "012 - 9", "No")
            .forEach { assertTrue(it, pdf.contains("($it)")) }
    }

    @Test
    fun wagonIdNotTwelveDigitsGivesErrorAndNoFile() {
        clickIcon("Save PDF", Train("IC 6", timestamp, arrayListOf(Wagon("12345"))))
        // Five digits fail before any file is written, so only the toast reports the problem.
        assertEquals("Could not save the PDF: A wagon number must have 12 digits", ShadowToast.getTextOfLatestToast())
        assertFalse(File(downloads, "IC 6_14112023.pdf").exists())
    }

    @Test
    fun sharePdfOffersContentUri() {
        clickIcon("Share PDF", Train("IC 7", timestamp, arrayListOf(Wagon("318055300012"))))
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The space in the train id is percent-encoded as %20 in the content URI.
        assertEquals("content://net.quareria.wanu.provider/pdfs/IC%207_14112023.pdf", uri.toString())
        val bytes = rule.activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        assertTrue(String(bytes, Charsets.ISO_8859_1).startsWith("%PDF-1.4"))
    }
}
