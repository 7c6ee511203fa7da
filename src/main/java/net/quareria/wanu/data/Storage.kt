package net.quareria.wanu.data

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

// Reads a Serializable list from the app's private files; nothing saved yet gives an empty list
@Suppress("UNCHECKED_CAST")
internal fun <T> readList(context: Context, fileName: String): List<T> {
    val file = File(context.filesDir, fileName)
    if (!file.exists()) return emptyList()
    return ObjectInputStream(file.inputStream()).use { it.readObject() as List<T> }
}

// Replaces the file's content with the whole list
internal fun <T : Serializable> writeList(context: Context, fileName: String, items: List<T>) {
    ObjectOutputStream(File(context.filesDir, fileName).outputStream()).use { it.writeObject(ArrayList(items)) }
}
