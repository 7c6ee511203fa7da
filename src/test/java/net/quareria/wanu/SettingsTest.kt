/*
 * Checks that switching off the UIC or duplicate check lets the wagon input accept what it would
 * refuse, and that labels can be created, validated, edited and deleted. turnOff goes through
 * settings and back home, so each later step starts on the home screen.
 */
package net.quareria.wanu

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import net.quareria.wanu.data.LabelManager
import net.quareria.wanu.model.Train
import net.quareria.wanu.model.Wagon
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Tapping the row's title text toggles the switch, as the whole settings row is clickable.
     */
    private fun turnOff(setting: String) {
        rule.openSettings()
        rule.onNodeWithText(setting).performClick()
        rule.onNodeWithContentDescription("Back").performClick()
    }

    @Test
    fun uicCheckOffAcceptsWrongCheckDigit() {
        rule.restartWith(Train("IC 1", 0))
        turnOff("UIC check digit")
        rule.openTrain("IC 1")
        rule.openInput()
        // Differs from the valid number 318055300012 only in its check digit, so only the UIC
        // check would reject it.
        rule.typeDigits("318055300013")
        rule.onNodeWithText("Invalid check digit").assertDoesNotExist()
        rule.iconButton(2).assertIsEnabled().performClick()
        rule.onNodeWithText("31 80 5530 001 - 3").assertExists()
    }

    @Test
    fun duplicateCheckOffAcceptsWagonAgain() {
        rule.restartWith(Train("IC 1", 0, arrayListOf(Wagon("318055300012"))))
        turnOff("Duplicate check")
        rule.openTrain("IC 1")
        rule.openInput()
        // The same number is already in the train; with the check off it is added again and shown
        // twice.
        rule.typeDigits("318055300012")
        rule.onNodeWithText("This wagon is already in the train").assertDoesNotExist()
        rule.iconButton(2).performClick()
        rule.onAllNodesWithText("31 80 5530 001 - 2").assertCountEquals(2)
    }

    @Test
    fun labelsAreCreatedEditedAndDeleted() {
        rule.openSettings()
        rule.onNodeWithText("Manage labels").performClick()
        rule.onNodeWithText("Create label").performClick()
        // An empty dialog shows both name errors and keeps Save disabled.
        rule.onNodeWithText("The short name must not be empty").assertExists()
        rule.onNodeWithText("The long name must not be empty").assertExists()
        rule.onNodeWithText("Save").assertIsNotEnabled()
        rule.typeLabel("D", "Defect")
        rule.onNodeWithText("Save").performClick()

        rule.onNodeWithText("Create label").performClick()
        // D repeats the first label's short name and a single space counts as empty, so two errors
        // show.
        rule.typeLabel("D", " ")
        rule.onNodeWithText("A label with this short name exists").assertExists()
        rule.onNodeWithText("The long name must not be empty").assertExists()
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("E")
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("Empty")
        rule.onNodeWithText("Save").assertIsEnabled().performClick()

        // Edit index 0 targets D, the first label; Delete index 1 later removes E.
        rule.onAllNodesWithContentDescription("Edit")[0].performClick()
        rule.onNodeWithText("Edit label").assertExists()
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("Defective")
        rule.onNodeWithText("Save").assertIsEnabled().performClick()
        rule.onAllNodesWithContentDescription("Delete")[1].performClick()

        rule.onNodeWithText("Defective").assertExists()
        rule.onNodeWithText("Empty").assertDoesNotExist()
        // Storage must hold only the edited D label with its new long name.
        assertEquals(listOf("D" to "Defective"), LabelManager.getLabels(rule.activity).map { it.shortName to it.longName })
    }
}
