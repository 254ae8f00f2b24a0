/*
 * Walks the store, game credit and services as seeded users, checking the prices, gains and
 * balances the app shows after each order. balance() reads the top bar figure before an order, so
 * later assertions state the new balance as that figure minus the price and need no fixed starting
 * amount. Nodes are found by text and semantics matchers, and waits cover every screen filled from
 * a server reply. One test edits UserPreferences directly to drop the stored user ID while keeping
 * the session cookies.
 */
package com.melnono.flexylik

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.melnono.flexylik.data.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The store, game credit, services and their histories, each job run through the app against the
 * stand-in server, as a user of stubs/data.json.
 */
@RunWith(RobolectricTestRunner::class)
// Tall, at the default width: a wider window makes Robolectric loop on a dialog that holds a text field.
@Config(qualifiers = "h914dp")
class StoreJobsTest {
    @get:Rule
    val app = appRule()

    private fun waitFor(text: String, substring: Boolean = false) = app.waitForText(text, substring, 20_000)

    /**
     * Matches a whole text such as "2000.00 DA": digits, a point, exactly two decimals, then "
     * DA"; a labelled text like "Balance: 2000.00 DA" does not match, since Regex.matches needs
     * the entire string.
     */
    private val balancePattern = Regex("""\d+\.\d{2} DA""")

    /** The balance in the top bar, once the profile has loaded it. */
    private fun balance(): Double {
        // A reading of zero is skipped because the top bar can show 0.00 DA before the profile
        // arrives; waiting past it yields the loaded figure.
        val shown = SemanticsMatcher("a balance") { balancePattern.matches(it.text()) && it.text() != "0.00 DA" }
        app.waitUntil(20_000) { app.onAllNodes(shown).fetchSemanticsNodes().isNotEmpty() }
        // The first such node is used; its " DA" suffix is cut and the rest parsed, so "2000.00
        // DA" becomes 2000.0.
        return app.onAllNodes(shown).fetchSemanticsNodes().first().text().removeSuffix(" DA").toDouble()
    }

    /**
     * A node's first Text entry, or an empty string when it has none, so the matcher never meets
     * null.
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text ?: ""

    /** Opens the Store and, once the game section is there, the player ID field. */
    private fun openGameSection() {
        // Game purchase is a section inside Store; the wait covers its loading before the click.
        app.onNodeWithText("Store").performClick()
        waitFor("Game purchase")
        app.onNodeWithText("Game purchase").performClick()
    }

    /**
     * Formats with two decimals as the app shows balances, so 2000.0 - 1500 gives "500.00 DA";
     * String.format uses the default locale.
     */
    private fun money(amount: Double) = String.format("%.2f DA", amount)

    @Test
    fun browseProductsByCategoryAndSubcategoryAndSearchThem() {
        app.logIn("karim", "karim123")
        app.onNodeWithText("Store").performClick()
        // The first category and its first subcategory are chosen for the user.
        waitFor("Mobilis 1000")
        app.onNodeWithText("Djezzy").performClick()
        waitFor("Djezzy 500")
        // Choosing Djezzy replaces the Mobilis products rather than adding to them.
        assertTrue(app.onAllNodesWithText("Mobilis 1000").fetchSemanticsNodes().isEmpty())
        app.onNodeWithText("Gift cards").performClick()
        waitFor("Google Play 1000")

        app.onNodeWithContentDescription("Search products").performClick()
        // The query is in lower case, and it still finds Mobilis 1000 while the Gift cards
        // subcategory is showing.
        app.onNode(hasSetTextAction() and hasText("Search products")).performTextInput("mobilis 1")
        waitFor("1 results")
        app.onNodeWithText("Mobilis 1000").assertExists()
        assertTrue(app.onAllNodesWithText("Google Play 1000").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun buyAProductWithAQuantity() {
        app.logIn("karim", "karim123")
        app.onNodeWithText("Store").performClick()
        // Read before buying, so the new balance can be checked as before - 1500.
        val before = balance()
        waitFor("Mobilis 500")
        app.onNodeWithText("Mobilis 500").performClick()
        // The other clickable beside Decrease is taken as the increase control; two taps raise the
        // quantity from 1 to 3, so 3 × 500 shows as 1500.0 DA.
        repeat(2) { app.onNode(hasClickAction() and hasAnySibling(hasContentDescription("Decrease"))).performClick() }
        app.onNodeWithText("1500.0 DA").assertExists()
        app.onNodeWithText("Confirm").performClick()

        waitFor("Purchase successful")
        // Three vouchers, one for each unit, each containing 5001000000.
        assertEquals(3, app.onAllNodesWithText("5001000000", substring = true).fetchSemanticsNodes().size)
        app.onNodeWithText("New balance: ${money(before - 1500)}").assertExists()
        app.onNodeWithText("Your gain: 30.00 DA").assertExists()
        app.onNodeWithText("Instructions").assertExists()
    }

    @Test
    fun copyAVoucherBought() {
        app.logIn("karim", "karim123")
        app.onNodeWithText("Store").performClick()
        waitFor("Djezzy")
        app.onNodeWithText("Djezzy").performClick()
        waitFor("Djezzy 500")
        app.onNodeWithText("Djezzy 500").performClick()
        app.onNodeWithText("Confirm").performClick()
        waitFor("Purchase successful")
        // single() asserts that the purchase returned exactly one voucher, whose text is kept to
        // compare with the clipboard.
        val voucher = app.onAllNodesWithText("5002000000", substring = true).fetchSemanticsNodes().single().text()

        app.onNodeWithContentDescription("Copy").performClick()
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        assertEquals(voucher, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Voucher copied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun orderGameCreditForAPlayer() {
        app.logIn("karim", "karim123")
        openGameSection()
        // Read once the section has opened, so it is the balance before the 250 DA package.
        val before = balance()
        app.onNode(hasSetTextAction() and hasText("Player ID")).performTextInput("5123456789")
        app.onNodeWithText("PUBG").performClick()
        // The ID and the chosen game look the player up; the name shown confirms the player was
        // found.
        waitFor("Player name: DesertFox")
        app.onNodeWithText("PUBG 60 UC").performClick()
        app.onNodeWithText("Confirm").performClick()

        waitFor("Request sent")
        // 60 UC costs 250 DA: the balance falls by that much and the order returns 12.50 DA of
        // gain.
        app.onNodeWithText("New balance: ${money(before - 250)}").assertExists()
        app.onNodeWithText("Your gain: 12.50 DA").assertExists()
    }

    @Test
    fun browseSearchAndOrderAService() {
        app.logIn("karim", "karim123")
        app.onNodeWithText("Services").performClick()
        // Read before ordering, for the 500 DA deduction checked below.
        val before = balance()
        waitFor("Netflix 1 month")
        app.onNodeWithText("Social media").performClick()
        waitFor("Instagram followers")
        app.onNodeWithContentDescription("Search services").performClick()
        app.onNode(hasSetTextAction() and hasText("Search services")).performTextInput("insta")
        // Search finds services by part of a name: insta finds one.
        waitFor("Search results: 1")

        app.onNodeWithText("Instagram followers").performClick()
        app.onNode(hasSetTextAction() and hasText("Profile link")).performTextInput("instagram.com/karim")
        app.onNode(hasSetTextAction() and hasText("Quantity")).performTextInput("200")
        // 200 followers come to 500.00 DA in all.
        app.onNodeWithText("Total amount 500.00 DA").assertExists()
        app.onNodeWithText("Confirm").performClick()

        waitFor("Request sent")
        app.onNodeWithText("New balance: ${money(before - 500)}").assertExists()
        app.onNodeWithText("Gain: 25.00 DA").assertExists()
    }

    @Test
    fun storeHistoryShowsMyPurchasesWithTheirVouchers() {
        // Amina has seeded history, so these tests only read it and make no purchase.
        app.logIn("amina", "amina123")
        app.openFromDrawer("Store history")
        waitFor("Card: 50010000000099")
        app.onNodeWithText("Mobilis 500").assertExists()
        app.onNodeWithText("Serial: M500-0099").assertExists()
    }

    @Test
    fun serviceRequestsShowMyRequestsAndTheirStatus() {
        app.logIn("amina", "amina123")
        app.openFromDrawer("Service requests")
        waitFor("Request #SR-1001")
        app.onNodeWithText("Netflix 1 month").assertExists()
        app.onNodeWithText("Completed").assertExists()
        app.onNodeWithText("Email: amina@gmail.com").assertExists()
    }

    @Test
    fun serviceRequestsWithNoUserIdStoredTellOnlyThat() {
        app.logIn("amina", "amina123")
        // The user ID alone is lost from the device's store; the session stays.
        val preferences = UserPreferences(ApplicationProvider.getApplicationContext())
        // The cookies are set aside because clearAuthData removes them along with the user ID;
        // writing them back keeps the session while the ID stays gone.
        val cookies = preferences.getCookies()
        preferences.clearAuthData()
        preferences.saveCookies(cookies)
        app.openFromDrawer("Service requests")
        waitFor("No user ID found. Please log in again.")
        // Only the error shows: neither the loading text nor the empty-list text.
        assertTrue(app.onAllNodesWithText("Loading requests…").fetchSemanticsNodes().isEmpty())
        assertTrue(app.onAllNodesWithText("No service requests").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aPurchaseAboveTheStockIsRefused() {
        app.logIn("karim", "karim123")
        app.onNodeWithText("Store").performClick()
        waitFor("Mobilis 1000")
        app.onNodeWithText("Mobilis 1000").performClick()
        // The last "Available: " node belongs to the opened product; the number after ": " is its
        // stock, N.
        val available = app.onAllNodesWithText("Available: ", substring = true).fetchSemanticsNodes().last()
            .text().substringAfter(": ").toInt()
        // N taps from a quantity of 1 ask for N + 1, one more than the stock.
        repeat(available) {
            app.onNode(hasClickAction() and hasAnySibling(hasContentDescription("Decrease"))).performClick()
        }
        app.onNodeWithText("Confirm").performClick()
        waitFor("Not enough vouchers in stock")
    }

    @Test
    fun gameCreditAboveTheBalanceIsRefused() {
        app.logIn("karim", "karim123")
        openGameSection()
        app.onNode(hasSetTextAction() and hasText("Player ID")).performTextInput("5123456789")
        app.onNodeWithText("PUBG").performClick()
        waitFor("PUBG 1800 UC")
        // 1800 UC is priced above Karim's balance, so the order is refused with Insufficient
        // balance.
        app.onNodeWithText("PUBG 1800 UC").performClick()
        app.onNodeWithText("Confirm").performClick()
        waitFor("Insufficient balance")
    }

    @Test
    fun aPlayerIdMustHaveNineToElevenDigitsAndBeKnownToTheGame() {
        app.logIn("karim", "karim123")
        openGameSection()
        val field = app.onNode(hasSetTextAction() and hasText("Player ID"))
        // Eight digits do not yet open the package choice.
        field.performTextInput("12345678")
        assertTrue(app.onAllNodesWithText("Select a package").fetchSemanticsNodes().isEmpty())
        // performTextInput adds to the text, making nine digits, the lower bound, and the package
        // prompt appears.
        field.performTextInput("9")
        app.onNodeWithText("Select a package").assertExists()
        app.onNodeWithText("PUBG").performClick()
        // A well-formed ID the game does not know is rejected once a game is chosen.
        waitFor("Player not found")
    }

    @Test
    fun aServiceIsOrderedOnlyWithItsRequiredFieldsAndAQuantityInRange() {
        app.logIn("karim", "karim123")
        app.onNodeWithText("Services").performClick()
        waitFor("Social media")
        app.onNodeWithText("Social media").performClick()
        waitFor("Instagram followers")
        app.onNodeWithText("Instagram followers").performClick()
        // A node interaction, looked up again at each assertion, so it follows the button's state
        // as the fields change.
        val confirm = app.onNodeWithText("Confirm")
        // 50 is below the quantity range, so the error shows at once.
        app.onNode(hasSetTextAction() and hasText("Quantity")).performTextInput("50")
        app.onNodeWithText("Invalid quantity").assertExists()
        app.onNode(hasSetTextAction() and hasText("Profile link")).performTextInput("instagram.com/karim")
        confirm.assertIsNotEnabled()
        // Appending 0 turns 50 into 500, inside the range: the error clears and, with the link
        // set, Confirm is enabled.
        app.onNode(hasSetTextAction() and hasText("Quantity")).performTextInput("0")
        app.onNodeWithText("Invalid quantity").assertDoesNotExist()
        confirm.assertIsEnabled()
        // Emptying the required link disables Confirm again.
        app.onNode(hasSetTextAction() and hasText("Profile link")).performTextClearance()
        confirm.assertIsNotEnabled()
    }
}
