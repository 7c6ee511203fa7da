/*
 * Draws a train's wagon list as an A4-sized PDF table and saves it in the app cache. generate
 * draws a title, metadata and a header row, then one row per wagon. When the next row would pass
 * the bottom limit, it starts a new page and repeats the header. Two Paint objects are shared by
 * the header and the rows, so their sizes and colors must be set again after each use. The
 * returned file is what callers copy or share.
 */
package net.quareria.wanu.ui.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.quareria.wanu.R
import net.quareria.wanu.data.LabelManager
import net.quareria.wanu.model.Train

object TrainPdfGenerator {
    /**
     * 595 by 842 is A4 in PDF points. BOTTOM_MARGIN is an absolute baseline limit, not a distance
     * from the bottom edge.
     */
    private const val PAGE_WIDTH = 595
    private const val PAGE_HEIGHT = 842
    private const val LEFT_MARGIN = 30f
    private const val TOP_MARGIN = 40f
    private const val BOTTOM_MARGIN = 820f
    private const val ROW_HEIGHT = 28f

    // Column X-coordinates
    private const val COL_INDEX = LEFT_MARGIN
    private const val COL_WAGON = 70f
    private const val COL_LABEL = 290f
    private const val COL_BRAKES = 400f

    /**
     * Holds the wagon number split into a regular leading part and a bold trailing check part.
     */
    private data class WagonTextParts(val normal: String, val bold: String)

    // Hilfsfunktion für die Formatierung innerhalb der PDF-Erzeugung (nutzt textbare String-Teile)
    private fun formatWagonId(context: Context, rawId: String): WagonTextParts {
        /**
         * Spaces are removed first, so "12 34 5678 9012" still counts as 12 characters; any other
         * length throws.
         */
        val cleanId = rawId.replace(" ", "")
        if (cleanId.length != 12) {
            throw IllegalArgumentException(context.getString(R.string.pdf_id_length_error))
        }
        /**
         * "123456789012" gives normal "12 34 5678 " with a trailing space and bold "901 - 2".
         */
        return WagonTextParts(
            normal = "${cleanId.substring(0, 2)} ${cleanId.substring(2, 4)} ${cleanId.substring(4, 8)} ",
            bold = "${cleanId.substring(8, 11)} - ${cleanId.substring(11)}"
        )
    }

    fun generate(context: Context, train: Train): File {
        val labels = LabelManager.getLabels(context)
        // Both formats use the device locale and time zone, so one timestamp can show a different
        // date on another device.
        val dateFormatFile = SimpleDateFormat("ddMMyyyy", Locale.getDefault())
        val dateFormatDisplay = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        val dateForFileName = dateFormatFile.format(Date(train.timestamp))
        val dateForDisplay = dateFormatDisplay.format(Date(train.timestamp))

        // The name depends only on the train's id and timestamp, so generating the same train
        // again overwrites its cached file.
        val fileName = "${train.id}_$dateForFileName.pdf"
        val file = File(context.cacheDir, fileName)

        val pdfDocument = PdfDocument()
        var pageNumber = 1
        var pageInfo = PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create()
        var page = pdfDocument.startPage(pageInfo)
        var canvas = page.canvas
        var y = TOP_MARGIN

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val boldPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textSize = 20f
            color = Color.BLACK
        }

        // 1. Document Title
        canvas.drawText(context.getString(R.string.pdf_wagon_order), LEFT_MARGIN, y, boldPaint)
        y += 40f

        // 2. Metadata
        boldPaint.textSize = 14f
        canvas.drawText(context.getString(R.string.pdf_train_id, train.id), LEFT_MARGIN, y, boldPaint)
        y += 22f
        canvas.drawText(context.getString(R.string.pdf_date, dateForDisplay), LEFT_MARGIN, y, boldPaint)
        y += 35f

        // 3. Table Header Function
        fun drawTableHeader(c: Canvas, yPos: Float): Float {
            boldPaint.textSize = 13f
            boldPaint.color = Color.BLACK
            var currentY = yPos
            c.drawText("#", COL_INDEX, currentY, boldPaint)
            c.drawText(context.getString(R.string.wagon_number), COL_WAGON, currentY, boldPaint)
            c.drawText(context.getString(R.string.label), COL_LABEL, currentY, boldPaint)
            c.drawText(context.getString(R.string.breaks_on), COL_BRAKES, currentY, boldPaint)
            currentY += 6f
            c.drawLine(LEFT_MARGIN, currentY, 565f, currentY, paint)
            currentY += 20f
            return currentY
        }

        y = drawTableHeader(canvas, y)

        // These sizes are set after the header because the header switches boldPaint to 13; each
        // later page sets the bold size back after its header.
        paint.textSize = 12f
        boldPaint.textSize = 12f

        // 4. Content Transcription
        train.wagons.forEachIndexed { index, wagon ->
            if (y + ROW_HEIGHT > BOTTOM_MARGIN) {
                pdfDocument.finishPage(page)
                pageNumber++
                pageInfo = PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create()
                page = pdfDocument.startPage(pageInfo)
                canvas = page.canvas
                y = TOP_MARGIN
                y = drawTableHeader(canvas, y)
                boldPaint.textSize = 12f
            }

            // --- Drawing Row Elements ---
            paint.color = Color.BLACK
            canvas.drawText((index + 1).toString(), COL_INDEX, y, paint)

            // A malformed wagon ID finishes the page and closes the document before the error is
            // passed on.
            val textParts = try {
                formatWagonId(context, wagon.id)
            } catch (e: IllegalArgumentException) {
                pdfDocument.finishPage(page)
                pdfDocument.close()
                // The file has not been written yet at this point, so callers reach their generic
                // error branch and show the resource message.
                throw e
            }
            // Wagons with brakes off show their number in red. The brake cell is dark green for
            // yes and red for no.
            val rowColor = if (wagon.breaksOn) Color.BLACK else Color.RED
            val brakeResultColor = if (wagon.breaksOn) Color.parseColor("#2E7D32") else Color.RED

            // Draw Wagon ID
            paint.color = rowColor
            boldPaint.color = rowColor
            canvas.drawText(textParts.normal, COL_WAGON, y, paint)
            // The bold part starts where the measured regular text ends, and the trailing space
            // keeps the gap between the two halves.
            val normalWidth = paint.measureText(textParts.normal)
            canvas.drawText(textParts.bold, COL_WAGON + normalWidth, y, boldPaint)

            // Draw Label
            paint.color = Color.BLACK
            // A labelId that matches no loaded label gives an empty cell instead of an error.
            val labelText = labels.find { it.id == wagon.labelId }?.longName ?: ""
            canvas.drawText(labelText, COL_LABEL, y, paint)

            // Draw Brake Status
            paint.color = brakeResultColor
            val brakeStatus = if (wagon.breaksOn) context.getString(R.string.yes) else context.getString(
                R.string.no)
            canvas.drawText(brakeStatus, COL_BRAKES, y, paint)

            y += ROW_HEIGHT
        }

        // Close last page
        pdfDocument.finishPage(page)
        // The document is written only after every page is finished, and use closes the output
        // stream once writing ends.
        FileOutputStream(file).use { pdfDocument.writeTo(it) }
        pdfDocument.close()

        return file
    }
}
