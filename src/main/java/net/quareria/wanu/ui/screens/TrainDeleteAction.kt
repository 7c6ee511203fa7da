package net.quareria.wanu.ui.screens

import net.quareria.wanu.model.Train

// Delete handler for a train item in the list
internal class TrainDeleteAction(
    private val onDeleteTrain: (Train) -> Unit,
    private val train: Train,
) : Function0<Unit> {
    /**
     * Deletes the train captured at construction, never the row's current index.
     */
    override fun invoke() = onDeleteTrain(train)
}
