/*
 * Drives one JUnit test from main. The test runs MainActivity's lifecycle setup, settles, dumps
 * both trees to view-tree.txt and captures a screenshot. It then tears the activity down and stops
 * Koin, so the JVM can exit with the test's outcome.
 */
package com.dralenix.android.app.eretail

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import org.robolectric.annotation.GraphicsMode


/**
 * The start (the host's part only): runs the shop API replacement, launches MainActivity under Robolectric against
 * it, prints the view tree and the Compose semantics tree and writes target/run/launch.png. Not a test (no *Test
 * suffix): `mvn -q -Prun test` runs main() below.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launch() {
        // Reading url starts the API replacement and sets eretail.api.url before MainActivity is
        // built.
        ShopApi.url
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        ShopApi.settle(40)
        val outDir = File(System.getProperty("runDir", "target/run")).apply { mkdirs() }
        // Screenshots reads this property only when it is first used, which happens below, so the
        // PNG lands in the same folder as the text dump.
        System.setProperty("screenshotDir", outDir.path)
        // The semantics part holds one dump per Compose root, each up to 30 levels deep, joined by
        // newlines.
        val tree = Screenshots.dumpViewTree(activity.window.decorView).toString() +
            "\nCompose semantics:\n" + compose.onAllNodes(isRoot()).let { roots ->
                roots.fetchSemanticsNodes().indices.joinToString("\n") { roots[it].printToString(maxDepth = 30) }
            }
        File(outDir, "view-tree.txt").writeText(tree)
        val (png, _) = Screenshots.capture(activity, "launch")
        println(tree)
        println("screenshot: ${png.absolutePath}")
        // Ends the activity lifecycle and stops Koin, so nothing from this run stays registered.
        controller.pause().stop().destroy()
        stopKoin()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            // Runs this class directly through JUnitCore and prints each failure's stack trace;
            // the exit code is 0 on success, else 1.
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
