/*
 * Runs the whole app UI from one composable that holds two pieces of Compose state: the list of
 * trains, loaded once from DataManager, and a Screen value that picks which screen is drawn. Each
 * screen gets callbacks that either set currentScreen or replace one train in the list with a copy
 * carrying a new wagon list. Any change to the list's contents restarts an effect that saves all
 * trains. The Detail, AddEntry and WagonDetail screens find their train by id on each
 * recomposition, and Detail and AddEntry return to Home when the id is gone.
 */
package net.quareria.wanu

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import net.quareria.wanu.data.DataManager
import net.quareria.wanu.model.Train
import net.quareria.wanu.ui.screens.HomeScreen
import net.quareria.wanu.ui.screens.InputScreen
import net.quareria.wanu.ui.screens.LabelSettingsScreen
import net.quareria.wanu.ui.screens.SettingsScreen
import net.quareria.wanu.ui.screens.WagonDetailScreen
import net.quareria.wanu.ui.screens.WagonsScreen

@Composable
fun WanuApp() {
    val context = LocalContext.current
    // Load data initially
    val trains = remember { mutableStateListOf<Train>().apply { addAll(DataManager.loadTrains(context)) } }
    // Writing currentScreen triggers a recomposition, and the when below then draws the matching
    // branch. Every composable that enters composition starts on Home.
    var currentScreen by remember { mutableStateOf<Screen>(Screen.Home) }

    // Save on changes
    // A copy of the list is the key: trains and their wagons compare by content, so a new order or
    // a new label starts the save as well as a new count does.
    LaunchedEffect(trains.toList()) {
        // The effect also runs on first composition, so the just-loaded list is saved once at
        // start. saveTrains gets the live list, not the copy used as the key.
        DataManager.saveTrains(context, trains)
    }
    
    // The Scaffold's inner padding goes on the Box, so screens are laid out inside whatever insets
    // the Scaffold reports.
    Scaffold(
        modifier = Modifier.fillMaxSize()
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // Binding the value to screen lets each branch read its own fields, such as trainId or
            // wagonIndex, after the type check.
            when (val screen = currentScreen) {
                is Screen.Home -> {
                    // onAddClick puts the new train at index 0 and opens it at once. onDeleteTrain
                    // removes the first train equal in content to the one passed.
                    HomeScreen(
                        trains = trains,
                        onTrainClick = { train ->
                            currentScreen = Screen.Detail(train.id)
                        },
                        onAddClick = { newTrain ->
                            trains.add(0, newTrain)
                            currentScreen = Screen.Detail(newTrain.id)
                        },
                        onSettingsClick = {
                            currentScreen = Screen.Settings
                        },
                        onDeleteTrain = { train ->
                            trains.remove(train)
                        }
                    )
                }
                is Screen.Settings -> {
                    // Settings holds no train data and only moves between Home and LabelSettings.
                    SettingsScreen(
                        onBackClick = {
                            currentScreen = Screen.Home
                        },
                        onLabelSettingsClick = {
                            currentScreen = Screen.LabelSettings
                        }
                    )
                }
                is Screen.LabelSettings -> {
                    // Back leads to Settings, not Home, which keeps the order Home, Settings,
                    // LabelSettings.
                    LabelSettingsScreen(
                        onBack = {
                            currentScreen = Screen.Settings
                        }
                    )
                }
                is Screen.Detail -> {
                    // The callbacks below capture this trainIndex and train. Each write replaces
                    // the list element, which recomposes this branch, so the next callback works
                    // on fresh values.
                    val trainIndex = trains.indexOfFirst { it.id == screen.trainId }
                    // A missing id gives -1, for example after the train was deleted while this
                    // screen was current.
                    if (trainIndex != -1) {
                        val train = trains[trainIndex]
                        // Each wagon edit builds a new list and a copied train rather than
                        // changing the old one in place, so the list element changes and the save
                        // effect fires. For example, with wagons [A, B, C], onWagonUpdate(1, B2)
                        // stores [A, B2, C], and onReverseWagons stores [C, B, A]. onDeleteWagon
                        // drops the first wagon equal to the one passed.
                        WagonsScreen(
                            train = train,
                            onBack = { 
                                currentScreen = Screen.Home
                            },
                            onAddEntryClick = {
                                currentScreen = Screen.AddEntry(train.id)
                            },
                            onWagonUpdate = { index, updatedWagon ->
                                val newWagons = ArrayList(train.wagons)
                                newWagons[index] = updatedWagon
                                trains[trainIndex] = train.copy(wagons = newWagons)
                            },
                            onReverseWagons = {
                                val reversed = ArrayList(train.wagons.reversed())
                                trains[trainIndex] = train.copy(wagons = reversed)
                            },
                            onDeleteWagon = { wagon ->
                                val newWagons = ArrayList(train.wagons)
                                newWagons.remove(wagon)
                                trains[trainIndex] = train.copy(wagons = newWagons)
                            },
                            onWagonClick = { wagonIndex ->
                                currentScreen = Screen.WagonDetail(train.id, wagonIndex)
                            }
                        )
                    } else {
                         // Train not found, go back to home
                         currentScreen = Screen.Home
                    }
                }
                is Screen.AddEntry -> {
                     // onConfirm appends the new wagon at the end, so a train with 3 wagons gets
                     // it at index 3. It then returns to Detail, where the list is read again.
                     val trainIndex = trains.indexOfFirst { it.id == screen.trainId }
                     if (trainIndex != -1) {
                         val train = trains[trainIndex]
                         InputScreen(
                             trainId = train.id,
                             existingWagons = train.wagons,
                             onConfirm = { newWagon ->
                                 val newWagons = ArrayList(train.wagons)
                                 newWagons.add(newWagon)
                                 trains[trainIndex] = train.copy(wagons = newWagons)
                                 // Return to detail screen after saving
                                 currentScreen = Screen.Detail(train.id)
                             },
                             onBack = {
                                 currentScreen = Screen.Detail(train.id)
                             }
                         )
                     } else {
                         // Train not found, go back to home
                         currentScreen = Screen.Home
                     }
                }
                is Screen.WagonDetail -> {
                    // wagonIndex is the position WagonsScreen passed to onWagonClick, and an
                    // update is written back to that same position in a copied list.
                    val trainIndex = trains.indexOfFirst { it.id == screen.trainId }
                    if (trainIndex != -1) {
                        val train = trains[trainIndex]
                        val wagon = train.wagons[screen.wagonIndex]
                        WagonDetailScreen(
                            wagon = wagon,
                            onBack = { 
                                currentScreen = Screen.Detail(train.id)
                            },
                            onWagonUpdate = { updatedWagon ->
                                val newWagons = ArrayList(train.wagons)
                                newWagons[screen.wagonIndex] = updatedWagon
                                trains[trainIndex] = train.copy(wagons = newWagons)
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * The only Android entry point shown here. It holds no state of its own, and all app state lives
 * in the WanuApp composition.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContent attaches WanuApp as this activity's UI, and the composition it starts owns
        // the trains list and currentScreen.
        setContent { WanuApp() }
    }
}
