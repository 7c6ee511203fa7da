package net.quareria.wanu

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import net.quareria.wanu.data.DataManager
import net.quareria.wanu.model.Train

typealias WanuRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

val isButton = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
private val hasNoLabel = SemanticsMatcher("has no text or description") {
    SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
}

// Starts a new MainActivity, as after a restart of the app, once the last change is saved
fun WanuRule.restart() {
    waitForIdle()
    activityRule.scenario.recreate()
}

fun WanuRule.restartWith(vararg trains: Train) {
    DataManager.saveTrains(activity, trains.toList())
    restart()
}

// Buttons without text or description, in screen order; on InputScreen: back, cancel, confirm,
// backspace; on home: the overflow menu
fun WanuRule.iconButton(index: Int) = onAllNodes(isButton and hasNoLabel)[index]

fun WanuRule.typeDigits(digits: String) = digits.forEach { onNode(hasText(it.toString()) and isButton).performClick() }

fun WanuRule.openSettings() {
    iconButton(0).performClick()
    onNodeWithText("Settings").performClick()
}

fun WanuRule.openTrain(id: String) = onNodeWithText(id).performClick()

fun WanuRule.openInput() = onNodeWithContentDescription("New wagon").performClick()

// Fills the label dialog's short and long name
fun WanuRule.typeLabel(shortName: String, longName: String) {
    onAllNodes(hasSetTextAction())[0].performTextInput(shortName)
    onAllNodes(hasSetTextAction())[1].performTextInput(longName)
}

fun WanuRule.pressBack() {
    runOnUiThread { (activity as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
    waitForIdle()
}
