package net.quareria.wanu.ui.screens

import net.quareria.wanu.model.Train

// Click handler for a train item in the list
internal class TrainClickAction(
    private val onTrainClick: (Train) -> Unit,
    private val train: Train,
) : Function0<Unit> {
    /**
     * Reports the train captured at construction, so each row's click names its own train.
     */
    override fun invoke() = onTrainClick(train)
}
