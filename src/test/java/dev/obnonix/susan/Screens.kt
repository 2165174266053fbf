package dev.obnonix.susan

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import org.junit.rules.ExternalResource

/**
 * Starts the stub server before each test, and closes the screens that the test opened after it,
 * so that none stays alive into the next test.
 */
class Screens : ExternalResource() {
    private val opened = mutableListOf<ActivityScenario<*>>()

    override fun before() = StubServer.start()

    override fun after() = opened.forEach { it.close() }

    fun <A : Activity> launch(intent: Intent): ActivityScenario<A> =
        ActivityScenario.launch<A>(intent).also { opened += it }

    fun <A : Activity> launch(activity: Class<A>): ActivityScenario<A> =
        ActivityScenario.launch(activity).also { opened += it }
}
