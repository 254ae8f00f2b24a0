/*
 * Drives the Users screen as an admin or as a reseller, then checks the server's user list through
 * an admin client. A typical action opens the list from the drawer, long-presses a user's card,
 * picks an item from its menu, confirms the dialog and closes the result. serverUser then finds
 * the user by id in the admin's list, where a missing id returns null. Tests that change a role
 * restore it in finally, because later tests log in with the same account. Buttons are matched
 * together with hasClickAction, so a dialog title or menu item that shows the same word is not
 * picked by mistake.
 */
package com.melnono.flexylik

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Users management, as an admin and as a reseller, each job run through the app against the
 * stand-in server. Each test works on users of stubs/data.json that no other test touches.
 */
@RunWith(RobolectricTestRunner::class)
// Tall, at the default width: a wider window makes Robolectric loop on a dialog that holds a text field.
@Config(qualifiers = "h914dp")
class UsersJobsTest {
    @get:Rule
    val app = appRule()

    /**
     * A getter rather than a stored value, so every read builds a new client.
     */
    private val admin get() = ServerClient("admin", "admin123")

    /** The user as the server lists it to the admin. */
    private fun serverUser(userId: String): JSONObject? {
        val users = admin.call("GET", "api/users").getJSONArray("users")
        // Scans the whole list by id; null means the server no longer lists the user, which the
        // reject and delete tests assert.
        return (0 until users.length()).map { users.getJSONObject(it) }.firstOrNull { it.getString("userId") == userId }
    }

    /**
     * A reseller login also needs the PIN, unlike the admin's.
     */
    private fun logInAsReseller() = app.logIn("reseller", "reseller123", pin = "1234")

    private fun openUsers(first: String) {
        app.onNodeWithContentDescription("Menu").performClick()
        app.waitForText("Users")
        app.onNodeWithText("Users").performClick()
        // Waiting for a known name ensures the list has loaded before the test acts on it.
        app.waitForText(first)
    }

    /**
     * Matches a text field by the text it shows, its label or what was typed into it; this is why
     * field("cherif") at 469 finds the search field by its query.
     */
    private fun field(label: String) = app.onNode(hasSetTextAction() and hasText(label))

    /** Opens a user's menu by a long press on the card, and picks an action. */
    private fun act(fullName: String, action: String) {
        // Scrolling first makes cards below the visible area reachable by the long press.
        app.onNodeWithText(fullName).performScrollTo().performTouchInput { longClick() }
        app.waitForText(action)
        app.onNode(hasText(action) and hasClickAction()).performClick()
    }

    /** Confirms a dialog and closes the result that follows it. */
    private fun confirm(button: String, result: String) {
        // The dialog's button shares its word with the menu item and the title, so it is matched
        // only among clickable nodes.
        app.onNode(hasText(button) and hasClickAction()).performClick()
        app.waitForText(result)
        // Closing the result with OK leaves the list ready for the next act on it.
        app.onNodeWithText("OK").performClick()
    }

    @Test
    fun listSearchAndRefreshTheUsers() {
        app.logIn("admin", "admin123")
        openUsers("Karim Mansouri")
        field("Search users...").performTextInput("cherif")
        app.waitForText("Rania Cherif")
        // The filter must hide every non-matching card, so no node with that name remains.
        assertTrue(app.onAllNodes(hasText("Karim Mansouri")).fetchSemanticsNodes().isEmpty())
        field("cherif").performTextClearance()

        // Someone else adds a user: the list shows it once pulled down.
        admin.call("POST", "api/users/create-non-telegram", JSONObject().put("firstName", "Nour").put("lastName", "Kaci")
            .put("email", "nour.kaci@gmail.com").put("phoneNumber", "0550999001").put("password", "nour1234"))
        // A downward swipe from 40% to 90% of the screen height pulls the list to refresh; the new
        // user appears only after that reload.
        app.onRoot().performTouchInput { swipeDown(startY = height * 0.4f, endY = height * 0.9f) }
        app.waitForText("Nour Kaci")
    }

    @Test
    fun approveRejectSuspendAndEnableTheResellersUsers() {
        logInAsReseller()
        openUsers("Hakim Ouali")
        act("Hakim Ouali", "Approve")
        confirm("Approve", "Success")
        act("Ilyes Rahmani", "Reject")
        confirm("Reject", "Success")
        act("Fares Boudiaf", "Suspend")
        confirm("Suspend", "Success")
        act("Samia Larbi", "Enable")
        confirm("Enable", "Success")

        assertEquals("approved", serverUser("3000010")!!.getString("status"))
        // A rejected user is absent from the list, so serverUser returns null rather than a user
        // with a status.
        assertEquals(null, serverUser("3000011"))  // rejected users leave the list
        assertEquals("suspended", serverUser("3000012")!!.getString("status"))
        assertEquals("approved", serverUser("3000013")!!.getString("status"))
    }

    @Test
    fun anAdminChangesARole() {
        app.logIn("admin", "admin123")
        openUsers("Yasmine Toumi")
        act("Yasmine Toumi", "Change role")
        // The role selector first shows the current role, USER; opening it offers RESELLER.
        app.onNodeWithText("USER").performClick()
        app.onNodeWithText("RESELLER").performClick()
        confirm("Change", "Success")
        assertEquals("reseller", serverUser("3000015")!!.getString("role"))
    }

    @Test
    fun resetAPasswordThenCopyIt() {
        app.logIn("admin", "admin123")
        openUsers("Sofiane Amrani")
        act("Sofiane Amrani", "Reset password")
        app.onNode(hasText("Reset") and hasClickAction()).performClick()
        app.waitForText("Temporary Password")
        // The password is the first text of the node beside the Temporary Password: label, read
        // straight from its semantics.
        val password = app.onNode(hasAnySibling(hasText("Temporary Password:"))).fetchSemanticsNode()
            .config.getOrNull(SemanticsProperties.Text)!!.first().text
        ServerClient("sofiane", password)  // the temporary password now logs the user in

        app.onNodeWithText("Copy").performClick()
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
        // The clipboard's first item must equal the shown password, proving that Copy placed that
        // exact text.
        assertEquals(password, clipboard!!.primaryClip!!.getItemAt(0).text.toString())
        // "Send Email" toasts from the screen's coroutine once the server answers: under the test
        // rule that coroutine resumes on the HTTP thread, where Android can't toast, so it is not run here.
    }

    @Test
    fun addFundsAsAnUnpaidPurchaseThenRecordAPayment() {
        logInAsReseller()
        openUsers("Rania Cherif")
        act("Rania Cherif", "Add funds")
        field("Amount (€)").performTextInput("500")
        app.onNodeWithText("Confirm").performClick()
        app.waitForText("Funds Added")
        // After adding 500 as an unpaid purchase, the balance reads 1500 and the unpaid amount
        // 800, so 1000 and 300 held before.
        app.onNodeWithText("New Balance: €1500.00").assertExists()
        app.onNodeWithText("New Unpaid Balance: €800.00").assertExists()
        app.onNodeWithText("OK").performClick()

        act("Rania Cherif", "Add funds")
        // The type selector shows Unpaid Purchase by default; clicking it offers Payment.
        app.onNodeWithText("Unpaid Purchase").performClick()
        app.onNodeWithText("Payment").performClick()
        field("Amount (€)").performTextInput("300")
        app.onNodeWithText("Confirm").performClick()
        // A payment of 300 lowers only the unpaid amount, from 800 to 500, and the balance stays
        // at 1500.
        app.waitForText("New Unpaid Balance: €500.00")
        app.onNodeWithText("New Balance: €1500.00").assertExists()
    }

    @Test
    fun anAdminEditsAUser() {
        app.logIn("admin", "admin123")
        openUsers("Anis Belkacem")
        act("Anis Belkacem", "Edit user")
        // The edit fields open holding the user's current values, so each is cleared before new
        // text goes in.
        field("First Name").performTextClearance()
        field("First Name").performTextInput("Anes")
        field("Balance (€)").performTextClearance()
        field("Balance (€)").performTextInput("250")
        confirm("Save", "Success")
        app.waitForText("Anes Belkacem")
        // The server must hold both the new first name and the new balance, not just the card on
        // screen.
        val user = serverUser("3000017")!!
        assertEquals("Anes", user.getString("firstName"))
        assertEquals(250.0, user.getDouble("balance"), 0.001)
    }

    @Test
    fun deleteAUser() {
        app.logIn("admin", "admin123")
        openUsers("Bilal Hamidi")
        act("Bilal Hamidi", "Delete")
        app.waitForText("Delete this user?")
        // Matched among clickable nodes because the confirmation title also contains Delete.
        app.onNode(hasText("Delete") and hasClickAction()).performClick()
        app.waitForText("User deleted successfully")
        assertEquals(null, serverUser("3000018"))
    }

    @Test
    fun anAdminCreatesAUserWithAGeneratedPassword() {
        app.logIn("admin", "admin123")
        openUsers("Karim Mansouri")
        app.onNodeWithContentDescription("Add new user").performClick()
        field("First Name *").performTextInput("Lamia")
        field("Last Name *").performTextInput("Sahraoui")
        field("Email *").performTextInput("lamia@gmail.com")
        app.onNodeWithText("Generate password").performClick()
        // The generated password is read from the field's editable text; the field is still found
        // by its label.
        val password = field("Password *").fetchSemanticsNode().config.getOrNull(SemanticsProperties.EditableText)!!.text
        assertTrue(password.isNotBlank())
        // Create stays disabled while any required field is blank; here only the phone is missing.
        app.onNode(hasText("Create") and hasClickAction()).assertIsNotEnabled()  // the phone is missing
        field("Phone *").performTextInput("0550999002")
        confirm("Create", "Success")
        app.waitForText("Lamia Sahraoui")
        ServerClient("lamia@gmail.com", password)
    }

    @Test
    fun aResellerAddsAnExistingUserById() {
        logInAsReseller()
        openUsers("Hakim Ouali")
        app.onNodeWithContentDescription("Add by ID").performClick()
        field("User ID").performTextInput("3000019")
        app.onNode(hasText("Add") and hasClickAction()).performClick()
        app.waitForText("User added successfully")
        app.onNodeWithText("OK").performClick()
        app.waitForText("Mehdi Zerrouki")
    }

    @Test
    fun theFormsRefuseABlankIdAZeroAmountAndOfferAResellerNoAdminAction() {
        logInAsReseller()
        openUsers("Karim Mansouri")
        assertTrue(app.onAllNodes(hasContentDescription("Add new user")).fetchSemanticsNodes().isEmpty())
        app.onNodeWithContentDescription("Add by ID").performClick()
        app.onNode(hasText("Add") and hasClickAction()).assertIsNotEnabled()
        // A user ID of only spaces must keep Add disabled, just as an empty field does.
        field("User ID").performTextInput("   ")
        app.onNode(hasText("Add") and hasClickAction()).assertIsNotEnabled()
        app.onNodeWithText("Cancel").performClick()

        act("Karim Mansouri", "Add funds")
        field("Amount (€)").performTextInput("0")
        // An amount of 0 keeps Confirm disabled.
        app.onNode(hasText("Confirm") and hasClickAction()).assertIsNotEnabled()
        app.onNodeWithText("Cancel").performClick()
        // Changing a role and editing are the admin's: a reseller's menu has neither.
        app.onNodeWithText("Karim Mansouri").performTouchInput { longClick() }
        app.waitForText("Add funds")
        assertTrue(app.onAllNodes(hasText("Edit user")).fetchSemanticsNodes().isEmpty())
        assertTrue(app.onAllNodes(hasText("Change role")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun anAdminCantSaveAUserWithABlankName() {
        app.logIn("admin", "admin123")
        openUsers("Karim Mansouri")
        act("Karim Mansouri", "Edit user")
        field("Last Name").performTextClearance()
        app.onNode(hasText("Save") and hasClickAction()).assertIsNotEnabled()
        field("Last Name").performTextInput("Mansouri")
        app.onNode(hasText("Save") and hasClickAction()).assertIsEnabled()
    }

    @Test
    fun aUserWhoIsNeitherAdminNorResellerIsDeniedTheList() {
        logInAsReseller()
        openUsers("Hakim Ouali")
        // The admin makes the reseller a plain user while the app is away; back, it shows the screen it left.
        admin.call("POST", "api/users/2000001/change-role", JSONObject().put("role", "user"))
        try {
            // Recreating the activity makes the screen reload, where the changed role is checked.
            app.activityRule.scenario.recreate()
            app.waitForText("Access Denied: You need Admin or Reseller role to manage users")
            assertFalse(app.onAllNodes(hasText("Hakim Ouali")).fetchSemanticsNodes().isNotEmpty())
        } finally {
            // Restored even when the checks fail, because other tests log in as this reseller and
            // need its role.
            admin.call("POST", "api/users/2000001/change-role", JSONObject().put("role", "reseller"))
        }
    }
}
