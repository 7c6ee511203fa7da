/*
 * Checks that trains, wagons, labels and the two checks persist across a restart of the activity,
 * and that the storage and settings objects handle nothing saved and unknown label ids.
 */
package net.quareria.wanu

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import net.quareria.wanu.data.DataManager
import net.quareria.wanu.data.LabelManager
import net.quareria.wanu.data.SettingsManager
import net.quareria.wanu.model.WagonLabel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DataTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun trainsLabelsAndSettingsSurviveRestart() {
        // Tapping the row text toggles the duplicate switch off; the UIC switch is left on.
        rule.openSettings()
        rule.onNodeWithText("Duplicate check").performClick()
        rule.onNodeWithText("Manage labels").performClick()
        rule.onNodeWithText("Create label").performClick()
        rule.typeLabel("D", "Defect")
        // onNode needs exactly one match, so the label dialog must hold just one toggleable.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("Save").performClick()
        // Two backs lead from label management to settings and then home.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithContentDescription("Back").performClick()

        rule.onNodeWithText("New train").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("IC 7")
        rule.onNodeWithText("Create").performClick()
        rule.openInput()
        // A valid twelve-digit number; tapping None opens the label choice and Defect picks the
        // label made above.
        rule.typeDigits("318055300012")
        rule.onNodeWithText("None").performClick()
        rule.onNodeWithText("Defect").performClick()
        // Index 2 is InputScreen's confirm button, as counted in iconButton.
        rule.iconButton(2).performClick()
        rule.openInput()
        rule.typeDigits("218124700129")
        rule.iconButton(2).performClick()

        // restart waits for idle first, so pending work finishes before the activity is recreated.
        rule.restart()
        rule.openTrain("IC 7")
        // The stored twelve digits come back shown in groups with the check digit after a dash,
        // and the label as its short name D.
        rule.onNodeWithText("31 80 5530 001 - 2").assertExists()
        rule.onNodeWithText("D").assertExists()
        rule.onAllNodes(isToggleable())[0].assertIsOff()
        rule.onAllNodes(isToggleable())[1].assertIsOn()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.openSettings()
        // Only the duplicate check was turned off, so the first switch, UIC, is still on and the
        // second is off.
        rule.onAllNodes(isToggleable())[0].assertIsOn()
        rule.onAllNodes(isToggleable())[1].assertIsOff()
        rule.onNodeWithText("Manage labels").performClick()
        rule.onNode(hasText("Defect")).assertExists()
    }

    @Test
    fun nothingSavedAndUnknownIds() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Deleting these files clears stored trains and labels but not preferences, which Android
        // keeps outside filesDir.
        context.filesDir.listFiles()?.forEach { it.delete() }
        assertEquals(emptyList<Any>(), DataManager.loadTrains(context))
        assertEquals(emptyList<Any>(), LabelManager.getLabels(context))
        assertTrue(SettingsManager.isUicCheckEnabled(context) && SettingsManager.isDuplicateCheckEnabled(context))

        val label = WagonLabel(shortName = "D", longName = "Defect")
        LabelManager.saveLabels(context, listOf(label))
        assertEquals(label, LabelManager.findLabelById(context, label.id))
        assertNull(LabelManager.findLabelById(context, null))
        assertNull(LabelManager.findLabelById(context, "unknown"))
        SettingsManager.setUicCheckEnabled(context, false)
        assertFalse(SettingsManager.isUicCheckEnabled(context))
        assertTrue(SettingsManager.isDuplicateCheckEnabled(context))
    }
}
