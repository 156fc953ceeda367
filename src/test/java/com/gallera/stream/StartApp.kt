package com.gallera.stream

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android does, under Robolectric as its host: builds MainActivity, lets it run and compose,
 * prints the texts of the screen and writes target/screen.png (`mvn test -Dtest=StartApp`). The panel's stand-in
 * (stubs/hosts) starts first, as in the tests, so the setup screen gets its providers.
 * Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
class StartApp {
    @Test
    fun run() {
        Servers.hosts
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println(waitTexts(activity) { "Verbinden" in it && "Einfacher mit dem Handy" in it }.joinToString("\n", "--- screen ---\n"))
        val root = activity.window.decorView
        val png = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(png))
        File("target/screen.png").outputStream().use { png.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
