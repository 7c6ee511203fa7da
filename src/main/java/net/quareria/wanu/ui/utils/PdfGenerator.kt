/*
 * Offers two UI actions on a train's generated PDF: copy it into public Downloads, or hand it to a
 * share chooser. Each action reports the outcome with a toast.
 */
package net.quareria.wanu.ui.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import net.quareria.wanu.R
import net.quareria.wanu.model.Train

/**
 * Handles the generation, local saving, and sharing of the Train PDF.
 */

/**
 * Generates the PDF and saves it to the public Downloads folder.
 */
fun savePdf(context: Context, train: Train) {
    try {
        val tempFile = TrainPdfGenerator.generate(context, train)
        val publicDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The copy keeps the cached file's name, and overwrite replaces an earlier export of the
        // same train.
        val finalFile = File(publicDownloadDir, tempFile.name)
        tempFile.copyTo(finalFile, overwrite = true)
        Toast.makeText(context, context.getString(R.string.pdf_saved_to_downloads), Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        e.printStackTrace()
        Toast.makeText(context, context.getString(R.string.pdf_save_error, e.message), Toast.LENGTH_LONG).show()
    }
}

/**
 * Generates the PDF and opens the system share sheet.
 */
fun sharePdf(context: Context, train: Train) {
    try {
        val pdfFile = TrainPdfGenerator.generate(context, train)
        val authority = "${context.packageName}.provider"
        // getUriForFile throws when no provider with this authority covers the cache file, which
        // lands in the generic error branch.
        val uri = FileProvider.getUriForFile(context, authority, pdfFile)

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            // The read grant lets the receiving app open the content URI without storage access of
            // its own.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_pdf)))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, context.getString(R.string.pdf_share_no_app), Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        e.printStackTrace()
        Toast.makeText(context, context.getString(R.string.pdf_share_error, e.message), Toast.LENGTH_LONG).show()
    }
}
