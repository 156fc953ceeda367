package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.graphics.Color

// Thème Material sombre sur les rôles de couleur de l'appli (Look / AppColors) et la police choisie.
@Composable
fun TiviTvTheme(content: @Composable () -> Unit) {
    val font = General.fontFamily(General.fontIdx)
    val base = Typography()
    fun TextStyle.f() = if (font == null) this else copy(fontFamily = font)
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = AppColors.primary, onPrimary = AppColors.onSelect,
            background = Color(Look.getBg().toULong()), onBackground = AppColors.onSurface,
            surface = Color(Look.getBg().toULong()), onSurface = AppColors.onSurface,
            surfaceVariant = Color(Look.getSurf().toULong()), onSurfaceVariant = AppColors.onSurfaceVariant,
            surfaceContainerHigh = Color(Look.getSurf2().toULong()), outlineVariant = AppColors.outlineVariant,
            error = AppColors.error, scrim = AppColors.scrim,
        ),
        typography = Typography(
            displayLarge = base.displayLarge.f(), displayMedium = base.displayMedium.f(), displaySmall = base.displaySmall.f(),
            headlineLarge = base.headlineLarge.f(), headlineMedium = base.headlineMedium.f(), headlineSmall = base.headlineSmall.f(),
            titleLarge = base.titleLarge.f(), titleMedium = base.titleMedium.f(), titleSmall = base.titleSmall.f(),
            bodyLarge = base.bodyLarge.f(), bodyMedium = base.bodyMedium.f(), bodySmall = base.bodySmall.f(),
            labelLarge = base.labelLarge.f(), labelMedium = base.labelMedium.f(), labelSmall = base.labelSmall.f(),
        ),
        content = content,
    )
}

// Fond de la marque : la couche 0 de splash_bg, en Compose.
@Composable
fun BrandBackdrop() {
    Box(Modifier.fillMaxSize().background(Color(Look.getBg().toULong())))
}

// Fond de l'appli, le contenu, puis le splash de démarrage par-dessus tant qu'il n'est pas terminé.
@Composable
fun HomeArt(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().background(Color(Look.getBg().toULong()))) {
        content()
        StartupSplash()
    }
}

// Racine de l'interface : l'appli entière, qui montre l'écran d'ajout tant qu'aucune playlist n'est chargée.
@Composable
fun SetupWizard() = App()

// Écran de configuration : ajout de la première playlist (AddPlaylistScreen).
@Composable
fun SetupScreen(onDone: () -> Unit) = AddPlaylistScreen(onClose = onDone)
