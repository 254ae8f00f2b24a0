/*
 * Runs each Idoom job through the app's Idoom tab as one seller account, and uses ServerClient
 * with the same credentials for balances and for operations done from another device. Most tests
 * start with openIdoom, then type a number with lookUp, follow the confirm dialogs and assert on
 * their texts. Balance checks read the server before and after each job, so every expected figure
 * is computed from the starting balance instead of being fixed. All waits here use 20 seconds,
 * longer than the shared helper's 15.
 */
package com.melnono.flexylik

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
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
 * Idoom lines, cards, vouchers, bills, clients and history, each job run through the app against
 * the stand-in server, as sami of stubs/data.json (a seller whom only these tests use).
 */
@RunWith(RobolectricTestRunner::class)
// Tall, at the default width: a wider window makes Robolectric loop on a dialog that holds a text field.
@Config(qualifiers = "h914dp")
class IdoomJobsTest {
    @get:Rule
    val app = appRule()

    private fun waitFor(text: String, substring: Boolean = false) = app.waitForText(text, substring, 20_000)

    /** Logs in and opens Idoom from the bottom bar. */
    private fun openIdoom() {
        app.logIn("sami", "sami1234")
        app.onNodeWithContentDescription("Idoom").performClick()
        waitFor("Check number")
    }

    private fun lookUp(number: String) {
        app.onNode(hasSetTextAction() and hasText("Phone number")).performTextInput(number)
        app.onNodeWithText("Check number").performClick()
    }

    /**
     * Each call logs in afresh, so the figure always comes from the server and never from what the
     * app shows.
     */
    private fun balance(): Double = ServerClient("sami", "sami1234").balance()

    /**
     * Waits until the client's dialog has closed on a save, then opens the client list anew: under
     * the test's dispatcher the save goes on on OkHttp's thread, where its toast and the list's reload
     * can't run.
     */
    private fun reopenClientsAfterSave() {
        // The dialog counts as closed once no node shows the Client name label. Close is pressed
        // only after that, and the list is then opened again so its rows come from a new load.
        app.waitUntil(20_000) { app.onAllNodesWithText("Client name").fetchSemanticsNodes().isEmpty() }
        app.onNodeWithText("Close").performClick()
        clickClientList()
    }

    /**
     * The client list's button shows only this symbol as its text.
     */
    private fun clickClientList() = app.onNodeWithText("☺").performClick()

    @Test
    fun lookUpALineShowsItsClientOfferBillAndLastOperation() {
        openIdoom()
        lookUp("031234567")
        waitFor("Client: Rachid ADSL")
        app.onNodeWithText("Offer: Idoom ADSL 20 Mbps (2400.00 DA)").assertExists()
        app.onNodeWithText("Bills: 1500.00").assertExists()
        app.onNodeWithText("Last operation: ADSL · 2000.00 DA · 2024-06-22").assertExists()
    }

    @Test
    fun buyA4GCardChosenFromTheGrid() {
        openIdoom()
        val before = balance()
        app.onNodeWithText("4G").performClick()
        // With the 4G tab chosen, a twelve-digit number fills the grid with 4G cards only, which
        // the missing ADSL 500 card confirms.
        lookUp("213412345678")
        waitFor("Idoom 4G 500 DA")
        assertTrue(app.onAllNodesWithText("Idoom ADSL 500 DA").fetchSemanticsNodes().isEmpty())
        // The card is scrolled into view before the click, because the grid can place it below the
        // visible area.
        app.onNodeWithText("Idoom 4G 500 DA").performScrollTo().performClick()

        waitFor("Confirm transaction")
        app.onNodeWithText("Card: Idoom 4G 500 DA (4G)").assertExists()
        app.onNodeWithText("Confirm").performClick()
        waitFor("Transaction successful")
        app.onNodeWithText("Voucher number: 4100000000000", substring = true).assertExists()
        app.onNodeWithText("Gain: 10.00 DA").assertExists()
        // The new balance is the old one less the full 500. The Gain line is shown separately and
        // is not added back, and the server's balance read below agrees.
        app.onNodeWithText("New balance: ${String.format("%.2f", before - 500)} DA").assertExists()
        assertEquals(before - 500, balance(), 0.001)
    }

    @Test
    fun topUpALineWithATypedVoucher() {
        openIdoom()
        lookUp("041765432")
        waitFor("Client: Hocine Larbi")
        // onNode fails unless exactly one node is toggleable, so this is the screen's single
        // switch, which turns on voucher entry.
        app.onNode(isToggleable()).performClick()
        app.onNode(hasSetTextAction() and hasText("Voucher number")).performTextInput("ab-77 01")
        // The typed text ab-77 01 is shown as AB7701: upper-cased, with the dash and the space
        // dropped, and that form reaches the confirm dialog.
        app.onNodeWithText("AB7701").assertExists()
        app.onNodeWithText("Process voucher").performClick()

        waitFor("Confirm transaction")
        app.onNodeWithText("Voucher number: AB7701").assertExists()
        app.onNodeWithText("Confirm").performClick()
        waitFor("Transaction successful")
        app.onNodeWithText("Idoom ADSL line 041765432 topped up").assertExists()
    }

    @Test
    fun payALinesBill() {
        openIdoom()
        val before = balance()
        lookUp("041765432")
        waitFor("Bills: 900.00")
        app.onNodeWithText("Pay bill").performClick()
        waitFor("Confirm bill payment")
        // The total of 918.00 is 18 above the 900.00 bill, and the balance is expected to drop by
        // the same 918.
        app.onNodeWithText("Total price: 918.00 DA").assertExists()
        app.onNodeWithText("Confirm").performClick()

        waitFor("Bill paid")
        app.onNodeWithText("Request ID: SR-", substring = true).assertExists()
        app.onNodeWithText("New balance: ${String.format("%.2f", before - 918)} DA").assertExists()
        app.onNodeWithText("Close").performClick()
        // Closing the result leaves the line with no bills, and the Pay bill button is expected to
        // disappear with them.
        waitFor("Bills: 0.00")
        app.onNodeWithText("Pay bill").assertDoesNotExist()
    }

    @Test
    fun listSearchAddAndEditIdoomClients() {
        openIdoom()
        clickClientList()
        waitFor("Yasmine 4G")
        app.onNode(hasSetTextAction() and hasText("Search clients")).performTextInput("yas")
        waitFor("Yasmine 4G")
        app.onNodeWithText("Rachid ADSL").assertDoesNotExist()
        app.onNodeWithContentDescription("Clear search").performClick()

        app.onNodeWithText("Add contact").performClick()
        app.onNode(hasSetTextAction() and hasText("Client name")).performTextInput("Hocine")
        app.onNode(hasSetTextAction() and hasText("Client number")).performTextInput("051112233")
        app.onNodeWithText("Save").performClick()
        reopenClientsAfterSave()
        waitFor("Hocine")

        // This picks the clickable node that has an ancestor showing Hocine, which opens that
        // client's edit dialog.
        app.onNode(hasClickAction() and hasAnyAncestor(hasText("Hocine"))).performClick()
        waitFor("Edit client")
        // The name field is found by its current text, the old name. Once cleared, it is found
        // again by its Client name label.
        app.onNode(hasSetTextAction() and hasText("Hocine")).performTextClearance()
        app.onNode(hasSetTextAction() and hasText("Client name")).performTextInput("Hocine L.")
        app.onNodeWithText("Save").performClick()
        reopenClientsAfterSave()
        waitFor("Hocine L.")

        // Choosing a client looks its line up.
        app.onNodeWithText("Rachid ADSL").performClick()
        waitFor("Client: Rachid ADSL")
    }

    @Test
    fun idoomHistoryShowsMyOperationsNewestFirst() {
        // Two top-ups done from another device, one after the other.
        val device = ServerClient("sami", "sami1234")
        // The two top-ups are posted in order on one session, so HIST0002 is the newer operation.
        for (voucher in listOf("HIST0001", "HIST0002")) {
            device.call("POST", "api/idoom/topup/process-with-operation", JSONObject().put("number", "213412345678").put("voucher", voucher))
        }
        app.logIn("sami", "sami1234")
        app.openFromDrawer("Idoom history")
        waitFor("Voucher number: HIST0001")
        val newer = app.onNodeWithText("Voucher number: HIST0002").fetchSemanticsNode().boundsInRoot.top
        val older = app.onNodeWithText("Voucher number: HIST0001").fetchSemanticsNode().boundsInRoot.top
        // A smaller top means the newer operation is drawn higher in the list.
        assertTrue(newer < older)
        // Both operations show this line, so the first match is taken.
        app.onAllNodesWithText("4G · 213412345678")[0].assertExists()
    }

    @Test
    fun aNumberNeedsNineOrTwelveDigitsAndAVoucherIsNeededAndUsedOnce() {
        openIdoom()
        // Eight digits are refused. Appending 7 makes nine, typed into the field that is found by
        // the eight digits it still holds.
        lookUp("03123456")
        waitFor("Invalid phone number")
        app.onNode(hasSetTextAction() and hasText("03123456")).performTextInput("7")
        app.onNode(isToggleable()).performClick()
        // Processing with an empty voucher field gives the Enter voucher prompt.
        app.onNodeWithText("Process voucher").performClick()
        waitFor("Enter voucher")

        app.onNode(hasSetTextAction() and hasText("Voucher number")).performTextInput("12000000000009")
        app.onNodeWithText("Process voucher").performClick()
        // The refusal of this used voucher appears only after Confirm, not when it is typed.
        app.onNodeWithText("Confirm").performClick()
        waitFor("Transaction failed")
        app.onNodeWithText("This voucher has already been used").assertExists()
    }

    @Test
    fun aCardIsChosenOnlyInStockAndForItsLine() {
        openIdoom()
        lookUp("213412345678")
        waitFor("Idoom 4G 1500 DA")
        app.onNodeWithText("Idoom 4G 1500 DA").performScrollTo().performClick()
        // An out-of-stock card shows its notice and opens no confirm dialog.
        app.onNodeWithText("Out of stock").assertExists()
        app.onNodeWithText("Confirm transaction").assertDoesNotExist()

        app.onNodeWithText("Idoom ADSL 2000 DA").performScrollTo().performClick()
        waitFor("Confirm transaction")
        // An ADSL card still reaches the confirm step on a 4G line, and the refusal appears only
        // after Confirm.
        app.onNodeWithText("Confirm").performClick()
        waitFor("Transaction failed")
        app.onNodeWithText("This card is not for a 4G line").assertExists()
    }

    @Test
    fun aClientNeedsANameAndAnIdoomNumber() {
        openIdoom()
        clickClientList()
        waitFor("Add contact")
        app.onNodeWithText("Add contact").performClick()
        app.onNode(hasSetTextAction() and hasText("Client number")).performTextInput("0551234567")
        app.onNodeWithText("Save").performClick()
        // The name check comes first. Only once a name is typed is the number refused.
        waitFor("Name is required")
        app.onNode(hasSetTextAction() and hasText("Client name")).performTextInput("Mobile")
        app.onNodeWithText("Save").performClick()
        waitFor("Invalid phone number. Enter 10 digits.")
    }
}
