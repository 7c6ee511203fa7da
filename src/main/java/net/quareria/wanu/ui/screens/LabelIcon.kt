package net.quareria.wanu.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import net.quareria.wanu.model.WagonLabel

// A small round mark with the label's short name, drawn in the error colour when the label makes
// the brakes unusable
@Composable
fun LabelIcon(modifier: Modifier = Modifier, label: WagonLabel) {
    val colors = MaterialTheme.colorScheme
    Box(
        modifier = modifier.background(
            if (label.breaksUnusable) colors.error else colors.primary,
            CircleShape
        ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label.shortName,
            color = if (label.breaksUnusable) colors.onError else colors.onPrimary,
            fontSize = 9.sp,
            maxLines = 1
        )
    }
}
