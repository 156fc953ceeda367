/*
 * Builds the remote-pairing card, which shows one of three things depending on the inputs: a Wi-Fi
 * warning, a server warning, or a QR code with its address and pairing code. The QR code encodes
 * the full URL including the code query parameter. The visible address leaves that parameter out
 * and shows the code as separate large text. Exactly one "Schließen" button carries the caller's
 * focus requester in every case. The two buttons call onStopRemote and onStopAll respectively.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Card with QR code, address, pairing code and the "Schließen" / "Beenden" buttons.
 *   [mobile] — true: manage channels and bouquets from the phone (path /m);
 *              false: remote search (path /r).
 *   [host]   — null: the device has no Wi-Fi connection.
 *   [phone]  — null: the server could not be started.
 */
@Composable
fun BoxWithConstraintsScope.RemoteUiContent(
    mobile: Boolean,
    host: String?,
    phone: PhoneImport?,
    focusRequester: FocusRequester,
) {
    // Takes the smaller of 64 % of the available height and 46 % of the width. For example, a 720
    // × 1280 dp box gives min(460.8, 588.8) = 460.8 dp.
    val qrSize = (minOf(maxHeight * 0.64f, maxWidth * 0.46f)).value.dp
      Column(
          Modifier
              .widthIn(max = 900.dp)
              .clip(RoundedCornerShape(16.dp))
              .background(Color(Look.getSurf2().toULong()), RectangleShape)
              .padding(24.dp),
          verticalArrangement = Arrangement.spacedBy(14.dp),
          horizontalAlignment = Alignment.CenterHorizontally,
      ) {
          // The heading depends only on mobile, so it shows even when one of the warnings below
          // replaces the QR content.
          Text(
              if (mobile) "Sender und Bouquets mit dem Handy verwalten"
              else "Scannez le QR code pour rechercher avec votre Mobile",
              color = AppColors.onSurface,
              fontSize = 26.sp,
              fontWeight = FontWeight.ExtraBold,
          )

          // host is checked first, so the missing-Wi-Fi message wins when host and phone are both
          // null.
          if (host == null) {
              Text(
                  "Das Gerät ist nicht mit einem WLAN verbunden.",
                  color = Color(0xFFFFB86B), fontSize = 17.sp
              )
          } else if (phone == null) {
              Text(
                  "Der Server konnte nicht gestartet werden.",
                  color = Color(0xFFFFB86B), fontSize = 17.sp
              )
          } else {
              // The chosen path becomes part of both the QR URL and the displayed address, so the
              // two always agree on mode.
              val path = if (mobile) "/m" else "/r"
              // With port 8080, mobile true and code 4711, the URL ends in ":8080/m?code=4711".
              val url = "http://$host:${phone.port}$path?code=${phone.code}"
              Row(
                  horizontalArrangement = Arrangement.spacedBy(28.dp),
                  verticalAlignment = Alignment.CenterVertically
              ) {
                  QrImage(url, qrSize)
                  Column(
                      Modifier.widthIn(max = 380.dp),
                      verticalArrangement = Arrangement.spacedBy(10.dp)
                  ) {
                      Text("Mit der Handy-Kamera scannen", color = Muted, fontSize = 16.sp)
                      // This is the same URL without the code query, meant for typing by hand
                      // alongside the code shown below.
                      Text(
                          "http://$host:${phone.port}$path",
                          color = AppColors.primary, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold
                      )
                      Row(
                          horizontalArrangement = Arrangement.spacedBy(12.dp),
                          verticalAlignment = Alignment.CenterVertically
                      ) {
                          Text("Code", color = Muted, fontSize = 16.sp)
                          Text(
                              phone.code, color = AppColors.onSurface, fontSize = 26.sp,
                              fontWeight = FontWeight.ExtraBold
                          )
                      }
                      // mobile is checked before RemoteHub.vodOnly, so the films-only wording can
                      // appear only in search mode.
                      Text(
                          if (mobile) "Wähle am Handy, welche Bouquets und Sender sichtbar sind, " +
                              "und tippe auf Speichern. Handy und Fernseher müssen im selben WLAN sein."
                          else if (RemoteHub.vodOnly) "Recherchez et lancez des films et des séries depuis votre mobile. " +
                              "Le mobile et le téléviseur doivent être sur le même Wi-Fi."
                          else "Suche und starte Filme, Serien und Sender am Handy. " +
                              "Handy und Fernseher müssen im selben WLAN sein.",
                          color = Muted, fontSize = 14.sp
                      )
                      Row(
                          horizontalArrangement = Arrangement.spacedBy(12.dp),
                          verticalAlignment = Alignment.Top
                      ) {
                          // In the QR branch this button holds the focus requester, and the
                          // fallback button after the Column is not composed.
                          PillButton(
                              "Schließen", { onStopRemote() },
                              modifier = Modifier.focusRequester(focusRequester), primary = true
                          )
                          // This button gets no focus requester, so initial focus cannot land
                          // here.
                          PillButton(
                              "Beenden", { onStopAll() },
                              modifier = Modifier, primary = false
                          )
                      }
                  }
              }
          }
          // The condition is exactly the negation of the QR branch's requirement, so the requester
          // is never attached to two buttons or to none.
          if (host == null || phone == null) {     // otherwise the "Close" button in the row carries the focus requester
              PillButton(
                  "Schließen", { onStopRemote() },
                  modifier = Modifier.focusRequester(focusRequester), primary = true
              )
          }
      }
}
