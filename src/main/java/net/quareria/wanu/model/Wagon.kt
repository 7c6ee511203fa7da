/*
 * Serializable wagon record; breaksOn defaults to true and labelId to null.
 */
package net.quareria.wanu.model

import java.io.Serializable

data class Wagon(val id: String, val breaksOn: Boolean = true, val labelId: String? = null) :
    Serializable
