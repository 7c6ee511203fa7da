/*
 * Persists wagon labels as one list file and finds a label by id.
 */
package net.quareria.wanu.data

import android.content.Context
import net.quareria.wanu.model.WagonLabel

// Keeps the wagon labels in the app's private storage
object LabelManager {
    private const val FILE_NAME = "labels.dat"

    fun getLabels(context: Context): List<WagonLabel> = readList(context, FILE_NAME)

    fun saveLabels(context: Context, labels: List<WagonLabel>) = writeList(context, FILE_NAME, labels)

    /**
     * A null id returns null without reading storage; otherwise the whole file is read and the
     * first matching label, or null, comes back.
     */
    fun findLabelById(context: Context, id: String?): WagonLabel? =
        id?.let { getLabels(context).find { label -> label.id == it } }
}
