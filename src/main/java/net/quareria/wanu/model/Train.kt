/*
 * Serializable train record whose wagons list defaults to a new, empty, mutable ArrayList.
 */
package net.quareria.wanu.model

import java.io.Serializable

data class Train(val id: String, val timestamp: Long, val wagons: ArrayList<Wagon> = ArrayList<Wagon>()) : Serializable
