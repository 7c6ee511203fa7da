package net.quareria.wanu.data

import android.content.Context
import net.quareria.wanu.model.Train

// Keeps the trains, with their wagons, in the app's private storage
object DataManager {
    private const val FILE_NAME = "trains.dat"

    fun loadTrains(context: Context): List<Train> = readList(context, FILE_NAME)

    fun saveTrains(context: Context, trains: List<Train>) = writeList(context, FILE_NAME, trains)
}
