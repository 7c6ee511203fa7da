/*
 * Serializable label with short and long names; an omitted id becomes a fresh random UUID string.
 */
package net.quareria.wanu.model

import java.io.Serializable
import java.util.UUID

data class WagonLabel(
    val id: String = UUID.randomUUID().toString(),
    val shortName: String,
    val longName: String,
    val breaksUnusable: Boolean = false
) : Serializable
