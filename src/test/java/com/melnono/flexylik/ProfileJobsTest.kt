/*
 * Drives the profile, gains, notifications and transactions screens through the rule `app`,
 * logging in as seeded users and checking what is shown against what the server holds. Each test
 * opens a screen, acts on nodes found by semantics matchers, and waits for text with the same
 * 20_000 bound, since screens fill from server replies and pushes. Where it matters, a
 * ServerClient made as the same user cross-checks the result or changes data behind the app's
 * back. The one shared state outside the rule is the JVM default time zone: one test sets it, and
 * the @After method puts it back.
 */
package com.melnono.flexylik

import android.content.Intent
import android.view.View
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The profile (balances, gain conversion, additional credit, online payment, sessions, language,
 * logout), gains, notifications and the balance transactions, each job run through the app against
 * the stand-in server, as users of stubs/data.json that only these tests touch.
 */
@RunWith(RobolectricTestRunner::class)
// Tall, at the default width: a wider window makes Robolectric loop on a dialog that holds a text field.
@Config(qualifiers = "h914dp")
class ProfileJobsTest {
    /**
     * Every test drives the app through this rule: logIn, openFromDrawer, waitForText,
     * waitForSocketRoom and the compose finders all go through it.
     */
    @get:Rule
    val app = appRule()

    /**
     * Waits for a node showing this text exactly or, with substring, inside a longer text, passing
     * 20_000 as the bound every test here shares.
     */
    private fun waitFor(text: String, substring: Boolean = false) = app.waitForText(text, substring, 20_000)

    /**
     * True when no node shows exactly this text at this moment; it does not wait, so callers that
     * need a change to land first wrap it in waitUntil.
     */
    private fun gone(text: String) = app.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    /**
     * Logs in with the seeded password, the username followed by 1234 (nassim gives nassim1234),
     * then opens Profile by its content description. The profile counts as loaded once any text
     * containing "Balance: " appears, the line every later step reads.
     */
    private fun openProfile(username: String) {
        app.logIn(username, "${username}1234")
        app.onNodeWithContentDescription("Profile").performClick()
        waitFor("Balance: ", substring = true)
    }

    /** A button of the profile's scrolling column, scrolled to and clicked. */
    private fun clickOnProfile(label: String) =
        app.onNode(hasText(label) and hasClickAction() and hasAnyAncestor(hasScrollAction())).performScrollTo().performClick()

    /**
     * Matches the clickable node that has the "Convert gains" text as a sibling, not the text node
     * itself.
     */
    private fun convertGainsButton() = app.onNode(hasClickAction() and hasAnySibling(hasText("Convert gains")))

    /**
     * The dialog's amount input, found as the editable node whose text includes "Amount"; the
     * credit, add balance and pay debt dialogs all reach it this way.
     */
    private fun amountField() = app.onNode(hasSetTextAction() and hasText("Amount"))

    /** The URL of the last view intent the app started (the checkout), and the page the server serves for it. */
    private fun openedCheckout(): Pair<String, String> {
        // nextStartedActivity takes the intent off Robolectric's queue, so a second call sees the
        // next checkout; the waits before each call use peekNextStartedActivity, which leaves the
        // intent in place.
        val intent = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        val url = intent.dataString!!
        // Fetches the checkout URL over HTTP and returns it with the page body; use closes the
        // response once the body has been read.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { return url to it.body!!.string() }
    }

    @Test
    fun profileShowsWhoIAmAndTheBalanceChangesLive() {
        openProfile("nassim")
        waitFor("Nassim Brahimi")
        app.onAllNodesWithText("User ID: 3000020").assertCountEquals(2) // the Profile's and the drawer header's
        app.onNodeWithText("Username: nassim").assertExists()
        app.onNodeWithText("User number: 20").assertExists()
        app.onNodeWithText("Role: user").assertExists()
        app.onNodeWithText("Balance: 2000.00 DA").assertExists()
        app.onNodeWithText("Gain: 150.00 DA").assertExists()
        app.onNodeWithText("Unpaid: 0.00 DA").assertExists()

        // The same user converts the gains on another device: the server pushes balance_update.
        app.waitForSocketRoom("3000020")
        // The call is made only after waitForSocketRoom returns for this user's ID. Nothing was
        // done in the app itself, so only the pushed balance_update can change what the screen
        // shows.
        ServerClient("nassim", "nassim1234").call("POST", "api/users/3000020/convert-gains")
        // 2000.00 plus the 150.00 DA gain gives 2150.00 DA, and the gain line drops to zero.
        waitFor("Balance: 2150.00 DA")
        app.onNodeWithText("Gain: 0.00 DA").assertExists()
    }

    @Test
    fun convertGainsIntoBalance() {
        openProfile("zineb")
        waitFor("Gain: 60.00 DA")
        // Tapping opens a confirmation first; only its Convert button sends the conversion.
        convertGainsButton().performClick()
        app.onNodeWithText("Convert your gains to balance?").assertExists()
        app.onNodeWithText("Convert").performClick()
        // Zineb's 60.00 DA gain lands on the balance, 800.00 + 60.00 = 860.00 DA, while the 200.00
        // DA debt is left as it was.
        waitFor("Balance: 860.00 DA")
        app.onNodeWithText("Gain: 0.00 DA").assertExists()
        app.onNodeWithText("Unpaid: 200.00 DA").assertExists()
    }

    @Test
    fun askForAdditionalCreditWithinTheMaximum() {
        openProfile("kamel")
        waitFor("Additional credit")
        app.onNodeWithText("Additional credit").performClick()
        // The dialog states the cap before any input is given; 300 lies within it.
        app.onNodeWithText("Additional credit limit: 500.00 DA").assertExists()
        amountField().performTextInput("300")
        app.onNodeWithText("Confirm").performClick()
        // The 300 raises the balance to 400.00 DA (so it stood at 100.00) and shows up as 300.00
        // DA unpaid.
        waitFor("Balance: 400.00 DA")
        app.onNodeWithText("Unpaid: 300.00 DA").assertExists()
        // The balance is now above the minimum: no more credit is offered.
        assertTrue(gone("Additional credit"))
    }

    @Test
    fun addBalanceAndPayTheDebtOnlineOpenTheCheckout() {
        openProfile("riad")
        waitFor("Unpaid: 700.00 DA")
        app.onNodeWithText("Add balance").performClick()
        amountField().performTextInput("5000")
        app.onNodeWithText("Go to payment").performClick()
        // The checkout opens in another activity through a view intent; waiting with peek leaves
        // that intent for openedCheckout to take.
        app.waitUntil(20_000) { shadowOf(app.activity).peekNextStartedActivity() != null }
        val (url, page) = openedCheckout()
        // The page prints the amount as a plain double (5000.0) with the payment kind in brackets,
        // unlike the app's two-decimal amounts.
        assertTrue(url, url.startsWith("$serverUrl/payments/checkout/"))
        assertTrue(page, page.contains("Amount: 5000.0 DA (add_balance)") && page.contains("Status: pending"))

        // A second checkout, this time for the debt, through the same dialog.
        app.onNodeWithText("Pay debt").performClick()
        amountField().performTextInput("700")
        app.onNodeWithText("Go to payment").performClick()
        app.waitUntil(20_000) { shadowOf(app.activity).peekNextStartedActivity() != null }
        assertTrue(openedCheckout().second.contains("Amount: 700.0 DA (pay_debt)"))
        // The gateway is a stand-in: nothing is paid.
        app.onNodeWithText("Unpaid: 700.00 DA").assertExists()
    }

    @Test
    fun conversionBlockedByDebtCreditAboveItsMaximumAndAmountsOutOfBounds() {
        openProfile("riad")
        waitFor("Unpaid: 700.00 DA")
        // The debt (700) is above the user's limit (500): the app refuses before asking, and so does the server.
        convertGainsButton().performClick()
        waitFor("Gain conversion is not available")
        assertTrue(gone("Convert your gains to balance?"))
        val server = ServerClient("riad", "riad1234")
        // The server states its refusal as the code field of the reply body.
        assertEquals("GAIN_CONVERSION_BLOCKED_BY_DEBT", server.call("POST", "api/users/3000022/convert-gains").getString("code"))

        // Credit is capped by the debt headroom (1000 - 700); an empty amount is no amount.
        app.onNodeWithText("Additional credit").performClick()
        app.onNodeWithText("Additional credit limit: 300.00 DA").assertExists()
        // With the field still empty, the app's own check answers "Invalid amount".
        app.onNodeWithText("Confirm").performClick()
        app.onNodeWithText("Invalid amount").assertExists()
        // 301 is one over the 300 DA headroom.
        amountField().performTextInput("301")
        app.onNodeWithText("Confirm").performClick()
        app.onNodeWithText("Amount is above your additional credit limit").assertExists()
        // The server refuses the same 301 on its own, with a message naming the maximum.
        assertTrue(server.call("POST", "api/users/additional-credit", JSONObject().put("amount", 301)).getString("message").contains("maximum"))
        app.onNodeWithText("Cancel").performClick()

        // An online payment is at least 100 DA, and a debt payment no more than the debt.
        app.onNodeWithText("Add balance").performClick()
        // 50 is under the 100 DA floor of an online payment.
        amountField().performTextInput("50")
        app.onNodeWithText("Go to payment").performClick()
        app.onNodeWithText("Amount is below the minimum").assertExists()
        app.onNodeWithText("Cancel").performClick()
        app.onNodeWithText("Pay debt").performClick()
        // 800 is over the 700 DA debt.
        amountField().performTextInput("800")
        app.onNodeWithText("Go to payment").performClick()
        app.onNodeWithText("Amount exceeds your debt").assertExists()
        // Every step here was refused, so Riad's balance is still 50.00 DA.
        app.onNodeWithText("Balance: 50.00 DA").assertExists()
    }

    @Test
    fun revokeASessionThenTheOthersThenThisDevice() {
        // These two clients logged in as farid are what the wait for two Revoke buttons counts on;
        // the app's own row is marked This device and has no Revoke button.
        val otherDevice = ServerClient("farid", "farid1234")
        ServerClient("farid", "farid1234")
        openProfile("farid")
        app.waitUntil(20_000) { app.onAllNodesWithText("Revoke").fetchSemanticsNodes().size == 2 }
        app.onNodeWithText("This device").assertExists()

        // Revoking the first leaves one Revoke button; the bulk sign-out then clears the last one
        // and its own button too.
        app.onAllNodesWithText("Revoke")[0].performScrollTo().performClick()
        app.waitUntil(20_000) { app.onAllNodesWithText("Revoke").fetchSemanticsNodes().size == 1 }
        clickOnProfile("Sign out other sessions")
        app.waitUntil(20_000) { gone("Revoke") }
        assertTrue(gone("Sign out other sessions"))
        // Once signed out, the kept client's session listing no longer holds a sessions array.
        assertTrue(otherDevice.call("GET", "api/sessions").optJSONArray("sessions") == null)

        // Only this device is left, and logging it out returns to the sign-in screen.
        clickOnProfile("Log out this device")
        waitFor("Sign in")
    }

    @Test
    fun changeTheLanguageFromTheProfile() {
        openProfile("nassim")
        // The language row is labelled in the current language, so after each switch it is found
        // by its new label: English, then Français, then العربية.
        clickOnProfile("English")
        app.onNodeWithText("French").performClick()
        // The activity's configuration is polled first, so the locale has surely changed before
        // the translated text is awaited.
        app.waitUntil(20_000) { app.activity.resources.configuration.locales[0].language == "fr" }
        waitFor("Langue")
        assertEquals(View.LAYOUT_DIRECTION_LTR, app.activity.resources.configuration.layoutDirection)

        clickOnProfile("Français")
        app.onNodeWithText("Arabe").performClick()
        // Arabic is set with the region tag ar-DZ, not the bare language, and it flips the layout
        // to right to left.
        app.waitUntil(20_000) { app.activity.resources.configuration.locales[0].toLanguageTag() == "ar-DZ" }
        waitFor("اللغة")
        assertEquals(View.LAYOUT_DIRECTION_RTL, app.activity.resources.configuration.layoutDirection)

        clickOnProfile("العربية")
        app.onNodeWithText("الإنجليزية").performClick()
        app.waitUntil(20_000) { app.activity.resources.configuration.locales[0].language == "en" }
        waitFor("Language")
    }

    @Test
    fun logOutFromTheProfile() {
        openProfile("nassim")
        clickOnProfile("Log out")
        waitFor("Sign in")
    }

    @Test
    fun gainsOfEachType() {
        app.logIn("hana", "hana1234")
        app.openFromDrawer("Gains")
        // Mobilis is the tab shown first, with three items at 2.50 %.
        waitFor("Mobilis")
        app.onNodeWithText("Total items: 3").assertExists()
        app.onNodeWithText("Gain percentage: 2.50 %").assertExists()

        // Products replaces the list: 11 items, and Ooredoo is not among them.
        app.onNodeWithText("Products").performClick()
        waitFor("Total items: 11")
        app.onNodeWithText("PUBG 60 UC").assertExists()
        // Several products carry a 12.50 DA gain; index 0 only requires at least one.
        app.onAllNodesWithText("Gain: 12.50 DA")[0].assertExists()
        assertTrue(gone("Ooredoo"))

        app.onNodeWithText("Services").performClick()
        waitFor("Netflix 1 month")
        app.onNodeWithText("Total items: 2").assertExists()
        app.onNodeWithText("Gain: 48.00 DA").assertExists()
    }

    @Test
    fun notificationsOpenOneAndDismissAnother() {
        app.logIn("hana", "hana1234")
        // This "2" drops to "1" once one notification is opened and is gone once the other is
        // deleted, in step with the server's unread count of 0 at the end.
        waitFor("2")
        // A tapped push notification opens the Notifications screen.
        app.runOnUiThread {
            // Activity.onNewIntent is protected, so it is called by reflection on the UI thread
            // with the notification's extra; getDeclaredMethod finds it only because MainActivity
            // declares its own override.
            MainActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java)
                .apply { isAccessible = true }.invoke(app.activity, Intent().putExtra("notification_type", "system"))
        }
        waitFor("Maintenance")
        app.onNodeWithText("Balance added").assertExists()

        // Opening Maintenance shows its body and takes the count from 2 to 1.
        app.onNodeWithText("Maintenance").performClick()
        waitFor("The service pauses tonight from 2 to 3.")
        app.onNodeWithText("Close").performClick()
        waitFor("1")

        // The Delete icon inside the Balance added row, not the one of Maintenance.
        app.onNode(hasContentDescription("Delete") and hasAnyAncestor(hasText("Balance added"))).performClick()
        app.waitUntil(20_000) { gone("Balance added") }
        app.waitUntil(20_000) { gone("1") }
        // With one read and the other deleted, the server has nothing unread left.
        assertEquals(0, ServerClient("hana", "hana1234").call("GET", "api/notifications/unread-count").getInt("count"))
    }

    @Test
    fun transactionsPageByPageWithPullToRefresh() {
        val tarek = ServerClient("tarek", "tarek1234")
        val credit = JSONObject().put("amount", 1)
        // 41 credits of 1 DA make one row more than the first page holds, as the 40 / 41 count
        // below shows.
        repeat(41) { tarek.call("POST", "api/users/additional-credit", credit) }
        // The server's UTC times show in the device's time zone, here nine hours ahead.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"))
        app.logIn("tarek", "tarek1234")
        app.openFromDrawer("Transactions")
        waitFor("Unpaid funds")
        app.onAllNodesWithText("+1.00 DA")[0].assertIsDisplayed()
        // The newest operation's createdAt, an ISO instant in UTC, read straight from the server.
        val newest = tarek.call("GET", "api/user-balance-history?limit=1").getJSONArray("operations").getJSONObject(0).getString("createdAt")
        // SimpleDateFormat takes the default zone, now GMT+09:00, when it is built, so a row
        // stored at 01:30 UTC is looked for as 10:30.
        waitFor(SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(Date.from(Instant.parse(newest))))
        // The list is found as the node that can scroll to an index and holds the "Unpaid funds"
        // text, so one matcher keeps pointing at it while rows load.
        val list = app.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("Unpaid funds")))
        // Index 40 lies past the 40 rows of the first page: it is the footer with the 40 / 41
        // count.
        list.performScrollToIndex(40)
        waitFor("40 / 41")
        app.onNodeWithText("Next").performClick()
        // The second page is appended below the first: its one row and the footer make index 41.
        app.waitUntil(20_000) { runCatching { list.performScrollToIndex(41) }.isSuccess }
        waitFor("41 / 41")

        // A 42nd credit, then a swipe down at the top to refresh: the list reloads from the newest
        // row, whose balance after is 42.00 DA, and the count becomes 40 / 42.
        tarek.call("POST", "api/users/additional-credit", credit)
        list.performScrollToIndex(0)
        list.performTouchInput { swipeDown() }
        app.waitUntil(20_000) { app.onAllNodesWithText("Balance after: 42.00 DA").fetchSemanticsNodes().isNotEmpty() }
        list.performScrollToIndex(40)
        waitFor("40 / 42")

        // Three pages: back from the third, the second shows alone.
        repeat(40) { tarek.call("POST", "api/users/additional-credit", credit) }
        // With 82 operations, the second page ends the rows at 80 (80 / 82) and the third adds the
        // last two (82 / 82).
        app.onNodeWithText("Next").performClick()
        app.waitUntil(20_000) { runCatching { list.performScrollToIndex(80) }.isSuccess }
        waitFor("80 / 82")
        app.onNodeWithText("Next").performClick()
        app.waitUntil(20_000) { runCatching { list.performScrollToIndex(82) }.isSuccess }
        waitFor("82 / 82")
        // Previous drops the third page and shows the second alone, so index 40 is the footer
        // again, now reading 40 / 82.
        app.onNodeWithText("Previous").performClick()
        list.performScrollToIndex(40)
        waitFor("40 / 82")
    }

    /**
     * Resets the default zone after every test so the GMT+09:00 set by the transactions test does
     * not leak into the next one; setDefault(null) gives back the zone the JVM started with.
     */
    @After
    fun restoreTimeZone() = TimeZone.setDefault(null)
}
