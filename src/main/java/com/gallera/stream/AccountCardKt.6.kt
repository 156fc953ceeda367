/*
 * Provides Compose screens and controls for editing a stored playlist, showing a row of similar
 * titles, and displaying a startup splash and TV-style text field. The edit dialog reads an entry
 * from PlaylistStore by index, keeps its form in remembered state, checks it on save, and writes
 * it back with PlaylistStore.edit. Two startup pieces work together: StartupSplash animates and
 * fades the logo, and StartupLogo sets AppSplash.showing for as long as it stays composed.
 * TvAccountField stays read-only until it is tapped, then takes focus and opens the keyboard.
 */
package com.gallera.stream

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun PlaylistEditDialog(index: Int, onDismiss: (Boolean) -> Unit) {
    val ctx = LocalContext.current
    // An index outside PlaylistStore.lists gives null, so the dialog reports false and draws
    // nothing.
    val pl = PlaylistStore.lists.getOrNull(index)
    if (pl == null) { onDismiss(false); return }
    // Computed once for this composition, so a later change to pl.url does not re-split it. By how
    // it is used below, first is the host, second the username and third the password.
    val creds = remember { AccountApi.credsOf(pl.url) }
    val name = pl.name
    val userS = remember { mutableStateOf(creds?.second ?: "") }
    val passS = remember { mutableStateOf(creds?.third ?: "") }
    // For account entries the URL is rebuilt from host, user and password, so the raw URL field is
    // hidden and starts empty.
    val urlS = remember { mutableStateOf(if (creds != null) "" else pl.url) }
    val err = remember { mutableStateOf<String?>(null) }
    Dialog(onDismissRequest = { onDismiss(false) }) {
        val nameS = remember { mutableStateOf(name) }
        Column(
            Modifier.fillMaxWidth().clip(AppColors.Shape.large).background(Color(Look.getSurf().toULong())).padding(ZapyId.scaleDp(22)),
            verticalArrangement = Arrangement.spacedBy(ZapyId.scaleDp(12))) {
            Text(stringResource(R.string.edit_dialog_title), style = ZapyId.app(AppColors.Type.headlineM).copy(fontWeight = FontWeight.Bold), color = Color.White)
            // Account entries edit name, user and password; any other entry edits name and raw
            // URL.
            if (creds != null) {
                OutlinedTextField(value = nameS.value, onValueChange = { nameS.value = it }, singleLine = true,
                    label = { Text(stringResource(R.string.add_name)) }, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(value = userS.value, onValueChange = { userS.value = it }, singleLine = true,
                    label = { Text(stringResource(R.string.add_username)) }, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(value = passS.value, onValueChange = { passS.value = it }, singleLine = true,
                    label = { Text(stringResource(R.string.add_password)) }, modifier = Modifier.fillMaxWidth())
            } else {
                OutlinedTextField(value = nameS.value, onValueChange = { nameS.value = it }, singleLine = true,
                    label = { Text(stringResource(R.string.add_name)) }, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(value = urlS.value, onValueChange = { urlS.value = it }, singleLine = true,
                    label = { Text(stringResource(R.string.add_url)) }, modifier = Modifier.fillMaxWidth())
            }
            // A blank message counts as no error.
            if (!err.value.isNullOrBlank()) Text(err.value!!, color = Color(0xFFFF7A7A), style = ZapyId.app(AppColors.Type.bodyM))
            Row(horizontalArrangement = Arrangement.spacedBy(ZapyId.scaleDp(10))) {
                PanelButton(stringResource(R.string.add_cancel), { onDismiss(false) }, outlined = true)
                PanelButton(stringResource(R.string.save), {
                    // Every field is trimmed before it is checked and saved, so a name of " News "
                    // is stored as "News".
                    val n = nameS.value.trim()
                    if (creds != null) {
                        val usr = userS.value.trim(); val pwd = passS.value.trim()
                        // The host is always kept from the original credentials; only the user and
                        // password can change.
                        val host = creds.first
                        // If any field is blank after trimming, the dialog stays open and shows
                        // the shared fields error.
                        if (n.isBlank() || usr.isBlank() || pwd.isBlank()) err.value = ctx.getString(R.string.err_fields)
                        else {
                            err.value = null
                            // Stores the rebuilt URL, shows a toast, then closes the dialog with
                            // true to report a saved change.
                            PlaylistStore.edit(index, n, AccountApi.buildM3uUrl(host, usr, pwd)); ctx.toast(ctx.getString(R.string.toast_pl_updated)); onDismiss(true)
                        }
                    } else {
                        val u = urlS.value.trim()
                        if (n.isBlank() || u.isBlank() || !(u.startsWith("http://") || u.startsWith("https://"))) err.value = ctx.getString(R.string.err_fields)
                        else { PlaylistStore.edit(index, n, u); ctx.toast(ctx.getString(R.string.toast_pl_updated)); err.value = null; onDismiss(true) }
                    }
                })
            }
        }
    }
}

@Composable
fun SimilarRow(
    items: List<Any>, listState: LazyListState, typeLabel: String, focusLife: FocusRequester,
    onSelect: (Any) -> Unit,
) {
    // An empty list removes the whole section, including its title.
    if (items.isEmpty()) return
    Column(Modifier.padding(top = 26.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("Ähnliche Titel in deiner Playlist",
            color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // The -16 dp offset cancels the 16 dp content padding, so the first card lines up with the
        // title while scrolled cards still get edge padding.
        LazyRow(
            state = listState,
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier.offset(x = (-16).dp),
        ) {
            // Only playlist entries are drawn; the first card carries focusLife.
            items(items, key = { it.hashCode() }) { item ->
                when (item) {
                    is Item -> PosterCard(item, { onSelect(item) }, Modifier.width(160.dp).then(if (item === items.first()) Modifier.focusRequester(focusLife) else Modifier))
                }
            }
        }
    }
}

@Composable
fun StartupLogo() {
    // AppSplash.showing is true only while this logo is composed and is reset when it leaves
    // composition.
    DisposableEffect(Unit) {
        AppSplash.showing = true
        onDispose { AppSplash.showing = false }
    }
    LaunchLogo()
}

/** Brand-Splash mit pendelndem Logo, ausgeblendet per Fade-out; entfällt, sobald AppSplash.done gesetzt ist. */
@Composable
fun StartupSplash() {
    // Nothing in this function sets AppSplash.done, so another part of the app must set it to stop
    // the splash from being drawn.
    if (AppSplash.done) return
    var showSys by remember { mutableStateOf(true) }

    val targetSwing = remember { mutableFloatStateOf(0f) }
    // Timeline: at 40 ms the fade-out starts and runs for 350 ms. At 100 ms the logo starts
    // turning toward 14 degrees, and at 320 ms it is sent back toward -14 degrees. Each move is a
    // 220 ms linear tween that begins from the current angle.
    LaunchedEffect(Unit) {
        delay(40)
        showSys = false
        delay(60)
        targetSwing.floatValue = 14f
        delay(220)
        targetSwing.floatValue = -14f
    }
    val swingState = animateFloatAsState(
        targetValue = targetSwing.floatValue,
        animationSpec = tween(220, easing = LinearEasing),
        label = "splash"
    )
    AnimatedVisibility(visible = showSys, modifier = Modifier.fillMaxSize(),
        exit = fadeOut(tween(350))
    ) {
        BrandBackdrop()
        Box(Modifier.rotate(swingState.value)) { StartupLogo() }
    }
}

@Composable
fun TvAccountField(value: String, onChange: (String) -> Unit, placeholder: String) {
    var editing by remember { mutableStateOf(false) }
    var focused by remember { mutableStateOf(false) }
    val focusReq = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    // The border grows from 1 to 2 and changes colour while the text field inside has focus.
    val mod = Modifier.fillMaxWidth().height(ZapyId.scaleDp(50)).clip(AppColors.Shape.small)
        .background(Color(Look.getSurf().toULong()), androidx.compose.ui.graphics.RectangleShape)
        .border(ZapyId.scaleDp(if (focused) 2 else 1), if (focused) AppColors.inverseSurface else AppColors.outlineVariant, AppColors.Shape.small)
        .clickable { editing = true; scope.launch { kotlinx.coroutines.delay(80); focusReq.requestFocus(); keyboard?.show() } }
        .padding(horizontal = ZapyId.scaleDp(14))
    Box(mod, contentAlignment = Alignment.CenterStart) {
        BasicTextField(value = value, onValueChange = { onChange(it) }, readOnly = !editing, singleLine = true,
            textStyle = ZapyId.app(AppColors.Type.bodyL).copy(color = AppColors.onSurface),
            cursorBrush = SolidColor(AppColors.primary),
            modifier = Modifier.fillMaxWidth().focusRequester(focusReq).onFocusChanged { focused = it.isFocused },
            decorationBox = { inner ->
                if (value.isBlank()) Text(placeholder, style = ZapyId.app(AppColors.Type.bodyL).copy(color = AppColors.onSurfaceVariant))
                inner()
            })
    }
}

@Composable
fun UPill(label: String, onClick: () -> Unit) {
    USurface(onClick, Modifier.height(halfDp(64)), 32, Color(Look.getSurf().toULong()), content = { USurfaceText(label) })
}
