/*
 * Drives the home screen through MainActivity: the empty hint, listing of saved trains, the create
 * dialog's rules and ordering, opening a train and deleting one. restartWith writes trains to
 * storage and recreates the activity, so each test begins from known data.
 */
package net.quareria.wanu

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import net.quareria.wanu.data.DataManager
import net.quareria.wanu.model.Train
import net.quareria.wanu.model.Wagon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Taken once per test instance so train ages are computed against one fixed moment.
     */
    private val now = System.currentTimeMillis()

    @Test
    fun startShowsEmptyTextThenSavedTrains() {
        rule.onNodeWithText("Wanu").assertExists()
        rule.onNodeWithText("No trains yet").assertExists()

        // 3 * 3_600_000 ms is three hours, which the row shows as 3h ago; two wagons give 2
        // wagons.
        rule.restartWith(Train("IC 1", now - 3 * 3_600_000, arrayListOf(Wagon("318055300012"), Wagon("218124700129"))))
        rule.onNodeWithText("IC 1").assertExists()
        rule.onNodeWithText("2 wagons").assertExists()
        rule.onNodeWithText("3h ago").assertExists()
        rule.onNodeWithText("No trains yet").assertDoesNotExist()
    }

    @Test
    fun newTrainGoesOnTopAndOpens() {
        rule.restartWith(Train("Old", now))
        rule.onNodeWithText("New train").performClick()
        // Create starts disabled on empty text, stays so for two spaces (blank) and for Old (an
        // existing id), and enables only for the new id IC 2.
        rule.onNodeWithText("Create").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("  ")
        rule.onNodeWithText("Create").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextReplacement("Old")
        rule.onNodeWithText("Create").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextReplacement("IC 2")
        rule.onNodeWithText("Create").assertIsEnabled().performClick()

        rule.onNodeWithText("Train IC 2").assertExists()
        rule.onNodeWithText("No wagons yet").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        // A smaller top coordinate means higher on screen, so the new train must be listed above
        // the older one, and storage must keep the same order.
        val newTop = rule.onNodeWithText("IC 2").fetchSemanticsNode().boundsInRoot.top
        assertTrue(newTop < rule.onNodeWithText("Old").fetchSemanticsNode().boundsInRoot.top)
        assertEquals(listOf("IC 2", "Old"), DataManager.loadTrains(rule.activity).map { it.id })
    }

    @Test
    fun tapOpensTrain() {
        rule.restartWith(Train("IC 3", now, arrayListOf(Wagon("318055300012"))))
        rule.openTrain("IC 3")
        rule.onNodeWithText("Train IC 3").assertExists()
        rule.onNodeWithText("31 80 5530 001 - 2").assertExists()
    }

    @Test
    fun deleteRemovesTrain() {
        rule.restartWith(Train("IC 4", now), Train("IC 5", now))
        rule.onNodeWithText("IC 4").assertExists()
        // Menus come in list order, so index 0 is the menu of IC 4, the first train saved.
        rule.onAllNodes(hasContentDescription("More"))[0].performClick()
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("IC 4").assertDoesNotExist()
        rule.onNodeWithText("IC 5").assertExists()
        assertEquals(listOf("IC 5"), DataManager.loadTrains(rule.activity).map { it.id })
    }
}
