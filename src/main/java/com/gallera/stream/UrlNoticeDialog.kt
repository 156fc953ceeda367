/*
 * Shows a modal notice that a playlist's server address has changed and that the new one is
 * already in use, with OK as the only action. When the dialog first composes, focus goes to the OK
 * button, so a remote's centre key closes it at once. The button and any dismiss request both call
 * the same onDismiss.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/**
 * Shown once the panel has moved a playlist to a new server address (PanelSync.urlChangeNotice):
 * the app already uses it, the user only takes note.
 */
@Composable
fun UrlNoticeDialog(onDismiss: () -> Unit) {
    // Remembered, so the same requester survives recomposition; it is attached to the OK button
    // below and is the target of the launch effect.
    val ok = remember { FocusRequester() }
    // The button is not attached before the first frame, so a failed request is ignored.
    LaunchedEffect(Unit) { runCatching { ok.requestFocus() } }
    // Back and an outside tap call the same onDismiss as the button, so the caller has one path
    // for clearing its notice state.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.widthIn(max = 560.dp)
                .background(Color(Look.getSurf().toULong()), RoundedCornerShape(20.dp))
                .padding(28.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Both texts go through tr, so they appear in the interface language.
            Text(tr("Adresse de la playlist mise à jour"), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            Text(
                tr("Votre fournisseur a changé l'adresse du serveur de votre playlist. Tiviz utilise déjà la nouvelle adresse : vos favoris, votre historique et vos réglages sont conservés."),
                color = Color(0xFFB8C0CC), fontSize = 15.sp, lineHeight = 21.sp
            )
            // The focus requester is attached here, which is why the effect above can only succeed
            // once this button is composed.
            FocusButton(text = tr("OK"), modifier = Modifier.focusRequester(ok), filled = true, onClick = onDismiss)
        }
    }
}
