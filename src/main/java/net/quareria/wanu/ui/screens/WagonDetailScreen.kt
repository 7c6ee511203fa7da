/*
 * Shows one wagon's settings and lets the user edit the brake flag and the label, keeping every
 * edit in a local copy of the wagon held in Compose state. The label list is read once from
 * LabelManager, and the selected label is derived from the copy's labelId. A label with
 * breaksUnusable disables the brake controls, and changeLabel resets breaksOn to match the new
 * label. When the screen leaves composition, the copy is handed to onWagonUpdate if it differs
 * from the wagon passed in. The country line is read from digits inside the wagon id through
 * string resources.
 */
package net.quareria.wanu.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.quareria.wanu.R
import net.quareria.wanu.data.LabelManager
import net.quareria.wanu.model.Wagon
import net.quareria.wanu.model.WagonLabel

/**
 * Wagon detail screen
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WagonDetailScreen(
    wagon: Wagon,
    onBack: () -> Unit,
    onWagonUpdate: (Wagon) -> Unit,
) {
    // Seeded only on the first composition: remember has no key, so a different wagon passed in
    // later does not replace this copy.
    val currentWagon = remember { mutableStateOf(wagon) }
    val showLabelMenu = remember { mutableStateOf(false) }

    val context = LocalContext.current
    // getLabels runs only on the first composition, so this list stays the same for as long as the
    // screen is shown.
    val labels = remember { LabelManager.getLabels(context) }
    // Keyed on labelId, so the lookup is rebuilt when the label changes; find yields null when
    // labelId is null or matches no loaded label.
    val selectedLabel = remember(currentWagon.value.labelId) {
        derivedStateOf { labels.find { it.id == currentWagon.value.labelId } }
    }

    // Hand the edited wagon back when leaving the screen
    DisposableEffect(Unit) {
        // Runs when the screen leaves composition, whether through onBack or any other removal, so
        // edits are reported exactly once; if the copy still equals the original wagon, nothing is
        // sent.
        onDispose {
            if (currentWagon.value != wagon) {
                onWagonUpdate(currentWagon.value)
            }
        }
    }

    // System back goes to the same onBack as the toolbar arrow; saving is left to the dispose
    // effect above rather than done here.
    BackHandler(onBack = onBack)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = currentWagon.value.id) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.configuration),
                modifier = Modifier.padding(bottom = 8.dp),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )

            // When the selected label has breaksUnusable set, the row click and the switch below
            // are both disabled, so breaksOn stays at the false value changeLabel gave it.
            val label = selectedLabel.value
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        enabled = label == null || !label.breaksUnusable
                    ) {
                        // Tapping anywhere on the row flips the flag the same way the switch does;
                        // both use the same enabled condition, so they cannot disagree.
                        currentWagon.value = currentWagon.value.copy(breaksOn = !currentWagon.value.breaksOn)
                    }
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.breaks_on),
                    style = MaterialTheme.typography.bodyLarge
                )
                Switch(
                    checked = currentWagon.value.breaksOn,
                    onCheckedChange = { currentWagon.value = currentWagon.value.copy(breaksOn = it) },
                    enabled = label == null || !label.breaksUnusable,
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.label),
                    style = MaterialTheme.typography.bodyLarge
                )
                Box(contentAlignment = Alignment.TopStart) {
                    // The Box wraps both the button and the menu, so the DropdownMenu opens
                    // anchored to this button.
                    TextButton(onClick = { showLabelMenu.value = true }) {
                        val label = selectedLabel.value
                        // Null covers both a wagon with no label and a labelId that is not in the
                        // loaded list; both show the italic "none" text.
                        if (label == null) {
                            Text(
                                text = stringResource(R.string.none),
                                style = MaterialTheme.typography.bodyLarge.copy(
                                    fontStyle = FontStyle.Italic
                                )
                            )
                        } else {
                            Row(
                                modifier = Modifier.wrapContentWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                LabelIcon(modifier = Modifier.size(20.dp), label = label)
                                Spacer(Modifier.width(4.dp))
                                Text(
                                    text = label.longName,
                                    style = MaterialTheme.typography.bodyLarge,
                                    fontWeight = FontWeight(500)
                                )
                            }
                        }
                    }
                    DropdownMenu(
                        expanded = showLabelMenu.value,
                        onDismissRequest = { showLabelMenu.value = false }
                    ) {
                        // Clearing the label goes through changeLabel with null, which also turns
                        // breaksOn back to true.
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = stringResource(R.string.none),
                                    fontStyle = FontStyle.Italic
                                )
                            },
                            onClick = {
                                changeLabel(currentWagon, null)
                                showLabelMenu.value = false
                            }
                        )
                        // Before changing anything, each item compares the chosen label with the
                        // current one, so picking the label already set only closes the menu and
                        // keeps any manual brake setting.
                        labels.forEach { label ->
                            DropdownMenuItem(
                                text = {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        LabelIcon(modifier = Modifier.size(20.dp), label = label)
                                        Spacer(Modifier.width(4.dp))
                                        Text(text = label.longName)
                                    }
                                },
                                onClick = {
                                    val prevLabel = labels.find { it.id == currentWagon.value.labelId }
                                    if (prevLabel != label) {
                                        changeLabel(currentWagon, label)
                                    }
                                    showLabelMenu.value = false
                                }
                            )
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = stringResource(R.string.info),
                modifier = Modifier.padding(bottom = 8.dp),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The country is read from the wagon parameter, not the edited copy; no control on
                // this screen changes the id.
                Text(
                    text = stringResource(R.string.country),
                    style = MaterialTheme.typography.bodyLarge
                )
                Text(
                    text = getCountryName(wagon),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}

/**
 * Writes the label and then the brake flag, so every label change overwrites any manual brake
 * choice. Example: a label with breaksUnusable = true gives labelId = its id and breaksOn = false.
 * Null gives label?.breaksUnusable == null, which is not true, so breaksOn = true.
 */
private fun changeLabel(currentWagon: MutableState<Wagon>, label: WagonLabel?) {
    currentWagon.value = currentWagon.value.copy(labelId = label?.id)
    currentWagon.value = currentWagon.value.copy(breaksOn = label?.breaksUnusable != true)
}

@Composable
private fun getCountryName(wagon: Wagon) : String {
    val context = LocalContext.current
    // Ids shorter than four characters cannot hold the two-character slice and fall through to the
    // unknown-country text.
    if (wagon.id.length >= 4) {
        // Takes the characters at indexes 2 and 3. For id "31801234", this gives "80".
        val countryCode = wagon.id.substring(2, 4)
        // A slice with a non-digit gives null and falls through to unknown. A leading zero is
        // dropped, so "08" becomes 8 and the lookup is "country_8", not "country_08".
        val countryCodeInt = countryCode.toIntOrNull()
        countryCodeInt?.let {
            // Looks up a string resource named by the parsed number at runtime; getIdentifier
            // returns 0 when no resource has that name.
            val resId = context.resources.getIdentifier("country_$countryCodeInt", "string", context.packageName)
            if (resId != 0) {
                // Returns early with the matched name; only unmatched or unparsable ids reach the
                // fallback below.
                return stringResource(resId)
            }
        }
    }
    // Shared fallback for short ids, non-numeric slices and numbers with no matching string
    // resource.
    return stringResource(R.string.country_unknown)
}
