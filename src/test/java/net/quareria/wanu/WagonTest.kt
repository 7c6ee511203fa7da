/*
 * Runs the main activity under Compose UI tests. Each test saves the labels, restarts with a
 * single train and opens it. It then works through the wagon list, the number pad or the wagon
 * detail screen. At the end it compares the first train's wagons as DataManager loads them.
 */
package net.quareria.wanu

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import net.quareria.wanu.data.DataManager
import net.quareria.wanu.data.LabelManager
import net.quareria.wanu.model.Train
import net.quareria.wanu.model.Wagon
import net.quareria.wanu.model.WagonLabel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class WagonTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val good = WagonLabel(shortName = "G", longName = "Good")
    /**
     * With breaksUnusable set, this label is expected to turn a wagon's usable toggle off and
     * disable it.
     */
    private val broken = WagonLabel(shortName = "X", longName = "Broken", breaksUnusable = true)

    /**
     * Waits for the UI to go idle first, so that the last clicks have been saved before the stored
     * train is read.
     */
    private fun storedWagons() = rule.waitForIdle().let { DataManager.loadTrains(rule.activity)[0].wagons }

    /**
     * Smaller tops sit higher on screen, which lets the test check wagon order after reversing.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun wagonIsAddedThroughNumberPad() {
        LabelManager.saveLabels(rule.activity, listOf(broken))
        rule.restartWith(Train("IC 1", 0, arrayListOf(Wagon("218124700129"))))
        rule.openTrain("IC 1")
        rule.openInput()
        rule.typeDigits("218124700129")
        rule.onNodeWithText("This wagon is already in the train").assertExists()
        // Button 2 confirms an entry, so it stays disabled while the number duplicates a wagon in
        // the train.
        rule.iconButton(2).assertIsNotEnabled()
        rule.iconButton(1).performClick()

        rule.openInput()
        rule.typeDigits("39")
        // Button 3 removes the digit before the cursor, so 39 becomes 3, and the next digits make
        // 31055300012.
        rule.iconButton(3).performClick()
        rule.typeDigits("1055300012")
        // A tap on the first displayed 1 puts the cursor behind it.
        rule.onAllNodes(hasText("1") and hasClickAction() and !isButton)[0].performClick()
        // Putting 7 after the first 1 gives 317055300012, whose check digit 2 no longer fits.
        // Removing the 7 and typing 8 then gives the valid 318055300012.
        rule.typeDigits("7")
        rule.onNodeWithText("Invalid check digit").assertExists()
        rule.iconButton(2).assertIsNotEnabled()
        rule.iconButton(3).performClick()
        rule.typeDigits("8")
        rule.onNodeWithText("Invalid check digit").assertDoesNotExist()
        // None is the label picker's current value, and clicking it opens the choices.
        rule.onNodeWithText("None").performClick()
        rule.onNodeWithText("Broken").performClick()
        rule.onNode(isToggleable()).assertIsOff().assertIsNotEnabled()
        rule.iconButton(2).performClick()

        rule.onNodeWithText("31 80 5530 001 - 2").assertExists()
        // The new wagon goes after the existing one. It is stored not usable, with the Broken
        // label's id.
        assertEquals(listOf(Wagon("218124700129"), Wagon("318055300012", false, broken.id)), storedWagons())
    }

    @Test
    fun wagonListTogglesRemovesAndReverses() {
        LabelManager.saveLabels(rule.activity, listOf(broken))
        rule.restartWith(
            Train("IC 1", 0, arrayListOf(Wagon("318055300012"), Wagon("218124700129", false, broken.id), Wagon("338704801236")))
        )
        rule.openTrain("IC 1")
        rule.onNodeWithText("X").assertExists()
        // The second wagon carries Broken, so its toggle is off and locked, while the first starts
        // on and can be switched off.
        rule.onAllNodes(isToggleable())[1].assertIsOff().assertIsNotEnabled()
        rule.onAllNodes(isToggleable())[0].assertIsOn().performClick().assertIsOff()

        // A long press opens the menu that holds Delete.
        rule.onNodeWithText("33 87 0480 123 - 6").performTouchInput { longClick() }
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("33 87 0480 123 - 6").assertDoesNotExist()

        rule.onNodeWithContentDescription("Reverse").performClick()
        rule.onNodeWithText("Reverse wagon order").assertExists()
        // The Reverse icon only opens a confirmation dialog, and this button applies it.
        rule.onNodeWithText("Reverse").performClick()
        assertTrue(top("21 81 2470 012 - 9") < top("31 80 5530 001 - 2"))
        // The first wagon stays not usable after reversal, as toggled earlier in this test.
        assertEquals(listOf(Wagon("218124700129", false, broken.id), Wagon("318055300012", false)), storedWagons())
    }

    @Test
    fun wagonDetailChangesAreKeptOnBack() {
        LabelManager.saveLabels(rule.activity, listOf(good, broken))
        rule.restartWith(Train("IC 1", 0, arrayListOf(Wagon("318055300012"))))
        rule.openTrain("IC 1")
        rule.onNodeWithText("31 80 5530 001 - 2").performClick()
        rule.onNodeWithText("Germany").assertExists()
        rule.onNode(isToggleable()).assertIsOn().performClick().assertIsOff()

        rule.onNodeWithText("None").performClick()
        rule.onNodeWithText("G").assertExists()
        rule.onNodeWithText("Good").performClick()
        // Choosing Good switches usable back on, even though it was switched off just before.
        rule.onNode(isToggleable()).assertIsOn()
        rule.onNodeWithText("Good").performClick()
        rule.onNodeWithText("Broken").performClick()
        rule.onNode(isToggleable()).assertIsOff().assertIsNotEnabled()

        // There is no save step, so leaving with back must keep the label and toggle both in the
        // list and in storage.
        rule.pressBack()
        rule.onNodeWithText("X").assertExists()
        rule.onNode(isToggleable()).assertIsOff().assertIsNotEnabled()
        assertEquals(listOf(Wagon("318055300012", false, broken.id)), storedWagons())
    }
}
