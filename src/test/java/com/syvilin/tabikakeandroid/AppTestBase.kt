package com.syvilin.tabikakeandroid

import android.app.Application
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule

/** Starts the stand-in server, points the app at it and drives MainActivity as a user does. */
abstract class AppTestBase {
    @get:Rule
    val compose = createEmptyComposeRule()
    lateinit var server: StubTravelServer
    lateinit var store: SessionStore
    lateinit var api: TravelApi
    lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun startServer() {
        // The factory keeps the first test's Application in a static field; each test has its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        FakeAndroidKeyStore.install()
        server = StubTravelServer().start()
        store = SessionStore(ApplicationProvider.getApplicationContext<Application>())
        store.baseUrl = server.baseUrl
        api = TravelApi(store)
    }

    @After
    fun stopServer() {
        if (::scenario.isInitialized) scenario.close()
        server.stop()
    }

    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** Registers Ana through the API and keeps her token, so the app starts logged in. */
    fun <T> seed(block: suspend TravelApi.() -> T): T = runBlocking {
        if (store.token == null) store.token = api.register("Ana", "ana@example.com", "secreto1").token
        api.block()
    }

    fun seedTrip(currency: String = "EUR"): Pair<GroupRecord, TripRecord> = seed {
        val group = createGroup(GroupDraft("Amigos"))
        group to createTrip(group.id, TripDraft("Roma", currency))
    }

    fun waitFor(matcher: SemanticsMatcher, present: Boolean = true) = compose.waitUntil(10_000) {
        compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() == present
    }

    fun waitText(text: String, present: Boolean = true) = waitFor(hasText(text, substring = true), present)

    fun click(text: String) {
        waitText(text)
        compose.onNode(hasText(text) and hasClickAction()).performClick()
    }

    fun clickDescription(description: String) {
        waitFor(hasContentDescription(description))
        compose.onNode(hasClickAction() and hasContentDescription(description)).performClick()
    }

    /** Scrolls the main list until a node with [text] is composed, waiting for it to load. */
    fun scrollTo(text: String) = compose.waitUntil(10_000) {
        runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = true)) }.isSuccess
    }

    fun bounds(text: String) = compose.onNode(hasText(text), useUnmergedTree = true).fetchSemanticsNode().boundsInRoot

    fun type(label: String, value: String) {
        waitText(label)
        compose.onNode(hasSetTextAction() and hasText(label)).performTextClearance()
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(value)
    }

    /** Opens a DropdownSelector by its label and picks the option shown as [option]. */
    fun choose(label: String, option: String) {
        compose.onNode(hasText("$label:", substring = true) and hasClickAction()).performScrollTo().performClick()
        compose.onNode(hasText(option) and hasClickAction()).performClick()
    }

    fun tab(name: String) = click(name)
}
