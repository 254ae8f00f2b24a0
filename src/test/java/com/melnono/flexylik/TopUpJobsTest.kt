/*
 * Drives the app's top-up, history and Flexy Gros screens through Compose test actions, then
 * checks each result on screen and on the server through an admin client. A typical test logs in,
 * opens a screen, types a number and an amount, picks an operation, confirms and waits for the
 * result text. Money checks read the admin balance before the operation and again after it, then
 * compare the difference with the amount charged. Tests that need existing history or clients
 * create them with direct server calls before the screen opens. Fields and buttons are found by
 * their visible label, so renaming a label breaks every helper that looks it up.
 */
package com.melnono.flexylik

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Top up (plain, offers, bills, international, SABBAQLI, the warning, lookup, contacts), its
 * history and Flexy Gros, each job run through the app against the stand-in server as the admin
 * of stubs/data.json, on numbers that only these tests use.
 */
@RunWith(RobolectricTestRunner::class)
// Tall, at the default width: a wider window makes Robolectric loop on a dialog that holds a text field.
@Config(qualifiers = "h914dp")
class TopUpJobsTest {
    @get:Rule
    val app = appRule()

    /**
     * Lazy, so one client serves every server call made within a test, and a test that never calls
     * the server creates none.
     */
    private val admin by lazy { ServerClient("admin", "admin123") }

    /**
     * Waits up to 20 seconds because results come from a server reply and can appear after the
     * click returns; substring is passed through for a result line that holds more than the
     * expected text.
     */
    private fun waitFor(text: String, substring: Boolean = false) = app.waitForText(text, substring, 20_000)

    private fun balance() = admin.balance()

    /**
     * The server's record of the newest operation on the number; the bill and international tests
     * read its type to prove which operation the server recorded.
     */
    private fun lastOperation(phone: String) = admin.call("GET", "api/flexy/last-operation/$phone").getJSONObject("operation")

    /**
     * Records a top-up directly on the server, bypassing the app, so a number already has history
     * when the screen opens.
     */
    private fun topUpOnServer(phone: String, operator: String, amount: String) = admin.call(
        "POST", "api/flexy/topup", JSONObject().put("phoneNumber", phone).put("operatorType", operator).put("amount", amount)
    )

    /**
     * Waiting for the phone field ensures the form is on screen before any typing; without it, the
     * first lookup could run while the home screen is still shown.
     */
    private fun openTopUp() {
        app.logIn("admin", "admin123")
        app.onNode(hasClickAction() and hasText("Top up")).performClick()
        waitFor("Phone number")
    }

    private fun logInAndOpenFromDrawer(label: String) {
        app.logIn("admin", "admin123")
        app.openFromDrawer(label)
    }

    /**
     * Clearing first means a field that still holds a value from an earlier step is replaced
     * rather than appended to: typing 100 over 20 must give 100, not 20100.
     */
    private fun type(label: String, text: String) = app.onNode(hasSetTextAction() and hasText(label)).run {
        performTextClearance()
        performTextInput(text)
    }

    /**
     * A null amount leaves the amount field as it was, so offers, lookup and the re-entry at 208
     * change only the number.
     */
    private fun enter(phone: String, amount: String? = null) {
        type("Phone number", phone)
        amount?.let { type("Amount (DA)", it) }
    }

    /** Clicks the button, scrolled to first when it lies on the screen's scrolled column (a dialog's don't). */
    private fun click(label: String) = app.onNode(hasClickAction() and hasText(label)).run {
        // Any exception from the scroll is dropped, so a dialog button with no scrollable parent
        // is still clicked where it lies.
        runCatching { performScrollTo() }
        performClick()
    }

    @Test
    fun topUpANumberAndTheBalanceFalls() {
        openTopUp()
        // Read after login and before the operation, so the difference covers only this top-up:
        // sending 100 DA must give before − 100.
        val before = balance()
        enter("0661234501", "100")
        click("Top up")
        app.onNodeWithText("Type: Top-up (mobilis)").assertExists()
        click("Confirm")
        waitFor("Top-up successful")
        app.onNodeWithText("100 DA sent to 0661234501").assertExists()
        assertEquals(before - 100, balance(), 0.001)
    }

    @Test
    fun buyAnOperatorOfferLoadedForTheNumber() {
        openTopUp()
        val before = balance()
        enter("0771234502")
        click("Offers")
        waitFor("Available offers")
        app.onNodeWithText("Hadra 200").assertExists()
        // The offer is on the internet tab, so the tab is selected first; the expected drop of
        // 1000 DA at 169 is this offer's price.
        app.onNodeWithText("Internet offers").performClick()
        app.onNodeWithText("Net 5 GB").performClick()
        app.onNodeWithText("Type: Offer: Net 5 GB (djezzy)").assertExists()
        app.onNodeWithText("Internet: 5 GB").assertExists()
        click("Confirm")
        waitFor("Net 5 GB activated on 0771234502")
        assertEquals(before - 1000, balance(), 0.001)
    }

    @Test
    fun payAMobileBill() {
        openTopUp()
        enter("0551234503", "1500")
        click("Bills")
        app.onNodeWithText("Type: Bill (ooredoo)").assertExists()
        click("Confirm")
        waitFor("1500 DA sent to 0551234503")
        assertEquals("bill", lastOperation("0551234503").getString("type"))
    }

    @Test
    fun topUpANumberInternationally() {
        openTopUp()
        enter("0661234504", "2000")
        click("International")
        app.onNodeWithText("Type: International (mobilis)").assertExists()
        click("Confirm")
        waitFor("2000 DA sent to 0661234504")
        assertEquals("international", lastOperation("0661234504").getString("type"))
    }

    @Test
    fun checkASabbaqliDebtAndPayItWithTheTopUp() {
        openTopUp()
        val before = balance()
        enter("0770000300", "200")
        click("SABBAQLI")
        // The check shows the 100 DA debt before sending. Pay both then charges 200 + 100, giving
        // the drop of 300 asserted at 206.
        waitFor("A SABBAQLI debt of 100 DA is pending on this number.")
        click("Top up")
        click("Confirm")
        waitFor("SABBAQLI debt detected")
        click("Pay both")
        waitFor("200 DA sent to 0770000300, SABBAQLI debt of 100 DA paid")
        assertEquals(before - 300, balance(), 0.001)
        click("Close")
        // Only the number is re-entered to check that the debt is now cleared; the amount field
        // keeps its earlier value.
        enter("0770000300")
        click("SABBAQLI")
        waitFor("No SABBAQLI debt")
    }

    @Test
    fun aSabbaqliDebtTakesItsShareOfTheServiceAloneAndIsPaidAlone() {
        openTopUp()
        enter("0661000300", "100")
        click("Top up")
        click("Confirm")
        waitFor("SABBAQLI debt detected")
        click("Service only")
        waitFor("0 DA sent to 0661000300, SABBAQLI debt of 100 DA paid")
        click("Close")
        enter("0661000300", "100")
        click("Top up")
        click("Confirm")
        waitFor("A SABBAQLI debt of 50 DA is pending on this number.")
        click("Pay debt only")
        waitFor("0 DA sent to 0661000300, SABBAQLI debt of 50 DA paid")
        assertEquals("0", admin.call("POST", "api/flexy/check-sabbaqli", JSONObject().put("phoneNumber", "0661000300")).getString("debtAmount"))
    }

    @Test
    fun anOfferAndABillOnANumberInDebtArePaidWithTheDebt() {
        openTopUp()
        // The expected drop of 1500 is the offer plus the 100 DA debt, plus the 1000 DA bill and
        // its 200 DA debt. For the sum to hold, Hadra 200 must cost 200.
        val before = balance()
        enter("0771000301")
        click("Offers")
        waitFor("Hadra 200")
        app.onNodeWithText("Hadra 200").performClick()
        click("Confirm")
        waitFor("SABBAQLI debt detected")
        click("Pay both")
        waitFor("Hadra 200 activated on 0771000301, SABBAQLI debt of 100 DA paid")
        click("Close")
        enter("0551000301", "1000")
        click("Bills")
        click("Confirm")
        waitFor("A SABBAQLI debt of 200 DA is pending on this number.")
        click("Pay both")
        waitFor("1000 DA sent to 0551000301, SABBAQLI debt of 200 DA paid")
        assertEquals(before - 1500, balance(), 0.001)
    }

    @Test
    fun resendAfterARecentFailedOperationWarning() {
        openTopUp()
        // 99000 DA exceeds the admin balance, so the bill fails and the number keeps a failed last
        // operation. The next top-up then shows that failure and its message before sending.
        enter("0551234506", "99000")
        click("Bills")
        click("Confirm")
        waitFor("Insufficient balance")
        click("Close")
        enter("0551234506", "100")
        click("Top up")
        click("Confirm")
        waitFor("The last operation failed")
        app.onNodeWithText("Message: Insufficient balance").assertExists()
        click("Proceed")
        waitFor("100 DA sent to 0551234506")
    }

    @Test
    fun lookUpWhomANumberBelongsTo() {
        openTopUp()
        enter("0661200001")
        click("Phone lookup")
        waitFor("flexyGros: Superette El Amel")
        app.onNodeWithText("operator: Mobilis").assertExists()
    }

    @Test
    fun theClientNameAndLastOperationOfTheNumberTypedShow() {
        // Both the client and a 300 DA top-up exist on the server before the screen opens. Typing
        // the number must then show the client's name and a last-operation line that starts with
        // that amount.
        admin.call("POST", "api/idoom/clients", JSONObject().put("name", "Hamid Kaci").put("number", "0661234508"))
        topUpOnServer("0661234508", "mobilis", "300")
        openTopUp()
        enter("0661234508")
        waitFor("Hamid Kaci")
        waitFor("Last operation: topup · 300.0 DA", substring = true)
    }

    @Test
    fun saveEditAndPickAContactFilteredByOperator() {
        admin.call("POST", "api/idoom/clients", JSONObject().put("name", "Meriem Mobilis").put("number", "0661234519"))
        openTopUp()
        enter("0771234509")
        // An unknown number shows this placeholder; the icon found by its content description
        // opens the dialog for saving it as a contact.
        waitFor("Unknown (0771234509)")
        app.onNodeWithContentDescription("Сохранить").performClick()
        type("Contact name", "Nadir")
        click("Save")
        waitFor("Contact saved")
        click("Close")
        app.onNodeWithText("Nadir").assertExists()

        app.onNodeWithContentDescription("Очистить").performClick()
        app.onNodeWithContentDescription("Искать клиента").performClick()
        waitFor("Meriem Mobilis")
        // The Djezzy filter hides the 0661 client saved at 292, so only contacts for that operator
        // remain.
        click("Djezzy")
        app.onNodeWithText("Meriem Mobilis").assertDoesNotExist()
        app.onNodeWithContentDescription("Edit client").performClick()
        type("Client name", "Nadir Bey")
        click("Save")
        // Waits for the edit dialog, whose field reads Client number, to close, so the list is
        // searched only after the rename is saved.
        app.waitUntil(20_000) { app.onAllNodesWithText("Client number").fetchSemanticsNodes().isEmpty() }
        waitFor("Nadir Bey")
        click("Nadir Bey")
        app.onNode(hasSetTextAction() and hasText("0771234509")).assertExists()
        // The server's lookup names the contact under sources.contacts, which proves the rename
        // reached the server and not just the screen.
        assertEquals("Nadir Bey", admin.call("POST", "lookup", JSONObject().put("phoneNumber", "0771234509")).getJSONObject("sources").getString("contacts"))
    }

    @Test
    fun topUpHistoryShowsTheOperationsNewestFirst() {
        topUpOnServer("0661234510", "mobilis", "100")
        topUpOnServer("0771234510", "djezzy", "150")
        logInAndOpenFromDrawer("Top-up history")
        waitFor("0771234510")
        // Compares each row's top edge in the root: the 0771 number, recorded second, must sit
        // higher than the 0661 one.
        val top = { phone: String -> app.onNodeWithText(phone).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("0771234510") < top("0661234510"))
    }

    @Test
    fun flexyGrosTopsUpAWholesaleClientPicked() {
        logInAndOpenFromDrawer("Flexy Gros")
        val before = balance()
        app.onNodeWithContentDescription("Search clients").performClick()
        waitFor("Superette El Amel")
        type("Search clients", "amel")
        app.onNodeWithText("Taxiphone Nour").assertDoesNotExist()
        app.onNodeWithText("Superette El Amel").performClick()
        app.onNode(hasSetTextAction() and hasText("0661200001")).assertExists()
        // A preset amount button fills the amount field with 1000, the same value the balance
        // check at 343 subtracts.
        click("1000 DA")
        click("Pay")
        app.onNodeWithText("Select client: Superette El Amel").assertExists()
        app.onNodeWithText("OK").performClick()
        waitFor("Top-up successful")
        assertEquals(before - 1000, balance(), 0.001)
    }

    @Test
    fun flexyGrosRefusesAWrongNumberAZeroAmountAndTellsOfADebt() {
        logInAndOpenFromDrawer("Flexy Gros")
        // These field labels end with a colon, unlike the top-up form's labels, so the lookups
        // need the colon too.
        type("Phone number:", "0861234513")
        type("Amount:", "500")
        click("Pay")
        app.onNodeWithText("Invalid phone number. Enter 10 digits.").assertExists()
        type("Phone number:", "0661000301")
        type("Amount:", "0")
        click("Pay")
        app.onNodeWithText("Enter an amount greater than zero").assertExists()
        type("Amount:", "500")
        click("Pay")
        // This number carries a debt, so confirming the payment brings up the debt dialog instead
        // of sending.
        app.onNodeWithText("OK").performClick()
        waitFor("SABBAQLI debt detected")
    }

    @Test
    fun aWrongNumberAnAmountOutOfItsLimitsAndANumberWithoutOffersAreTold() {
        openTopUp()
        enter("0861234511", "100")
        click("Top up")
        app.onNodeWithText("Invalid phone number. Enter 10 digits.").assertExists()
        enter("0661234511", "20")
        click("Top up")
        app.onNodeWithText("Amount is below the minimum: 50 DA").assertExists()
        click("Close")
        type("Amount (DA)", "6000")
        click("Top up")
        app.onNodeWithText("Amount is above the maximum: 5000 DA").assertExists()
        click("Close")
        // Neither refused amount may open the confirmation dialog, because each check fails before
        // the server is called.
        app.onNodeWithText("Confirm operation").assertDoesNotExist()
        enter("0551234511")
        click("Offers")
        // 0551234511 is a number for which the server returns no offers.
        waitFor("No offers available for this number")
    }
}
