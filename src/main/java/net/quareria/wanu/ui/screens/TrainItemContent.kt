/*
 * Draws one lazy list row for the train at an index. It looks the train up in the captured list,
 * binds the click and delete callbacks to it, and shows TrainItemView followed by a divider.
 */
package net.quareria.wanu.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.quareria.wanu.model.Train

// Content of one row of the train list: the train entry followed by a divider
class TrainItemContent(
    private val items: List<Train>,
    private val onTrainClick: (Train) -> Unit,
    private val onDeleteTrain: (Train) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must lie within items, or List.get throws.
        val train = items[index]
        // Keyed on callback and train, so if index 2 later holds another train, a new action bound
        // to that train is made.
        val onClick = remember(onTrainClick, train) { TrainClickAction(onTrainClick, train) }
        val onDelete = remember(onDeleteTrain, train) { TrainDeleteAction(onDeleteTrain, train) }
        TrainItemView(train, onClick, onDelete)
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 8.dp),
        )
    }
}
