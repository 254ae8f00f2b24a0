/*
 * Drives the login screens of MainActivity: wrong credentials, PIN entry and lockout, a forced
 * password change, registration, password reset, Google sign-in, the remembered user's card and
 * the language menu. Most texts are looked up from string resources with getString, so they follow
 * the app's current locale instead of being written out. The helpers type into a field found by
 * its label, tap a clickable node after scrolling it into view, and submit credentials or a PIN.
 * Each test starts on the login screen the rule launches, and the @After step puts the default
 * locale back to English for the tests that follow.
 */
package com.melnono.flexylik

import android.view.View
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.melnono.flexylik.data.UserPreferences
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The login jobs through MainActivity against the stand-in server (users of stubs/data.json):
 * PIN, forced password change, registration, password reset, Google sign-in, the remembered
 * user's card, the language menu, and the checks that the view models make.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    @get:Rule
    val app = appRule()

    /**
     * This reads the activity's resources, so after a language change it returns the translated
     * string.
     */
    private fun text(id: Int): String = app.activity.getString(id)

    private fun waitFor(id: Int) = app.waitForText(text(id))

    /**
     * The field must also accept text input, so a button or title with the same words is not
     * matched.
     */
    private fun type(label: Int, value: String) =
        app.onNode(hasSetTextAction() and hasText(text(label))).performTextInput(value)

    /** Clicks a button of a screen, scrolled into view first (the screens scroll). */
    private fun tap(label: Int) = app.onNode(hasText(text(label)) and hasClickAction()).performScrollTo().performClick()

    private fun signIn(username: String, password: String) {
        type(R.string.username_label, username)
        type(R.string.login_password, password)
        tap(R.string.login_sign_in)
    }

    private fun enterPin(pin: String?) {
        // With null, Verify is pressed again without typing, which resubmits whatever the field
        // still holds.
        if (pin != null) type(R.string.pin_label, pin)
        app.onNodeWithText(text(R.string.pin_verify)).performClick()
    }

    @After
    fun backToEnglish() = Locale.setDefault(Locale.ENGLISH)

    @Test
    fun loginFormChecksEmptyFieldsAndAWrongPassword() {
        tap(R.string.login_sign_in)
        app.waitForText("Username and password are required")
        signIn("amina", "wrong-password")
        app.waitForText("Invalid username or password")
    }

    @Test
    fun logsInWithAPin() {
        signIn("lina", "lina1234")
        waitFor(R.string.pin_title)
        enterPin("4321")
        waitFor(R.string.home_welcome)
    }

    @Test
    fun threeWrongPinsSendTheUserBackToLogin() {
        signIn("reseller", "reseller123")
        waitFor(R.string.pin_title)
        enterPin("0000")
        // Attempts count down from three: two wrong PINs leave 2 and then 1, and the third sends
        // the user back to Sign in.
        app.waitForText("Wrong PIN. 2 attempts remaining.")
        enterPin(null)
        app.waitForText("Wrong PIN. 1 attempts remaining.")
        enterPin(null)
        app.waitForText("Too many failed PIN attempts. Please login again.")
        app.onNode(hasText(text(R.string.login_sign_in)) and hasClickAction()).assertExists()
    }

    @Test
    fun changesThePasswordWhenTheServerAsksForIt() {
        signIn("yacine", "temp1234")
        waitFor(R.string.change_password_new_password)
        type(R.string.change_password_new_password, "newpass1")
        type(R.string.change_password_confirm_password, "newpass2")
        tap(R.string.change_password_button)
        // The mismatch is caught before any change. Replacing the confirmation with the same text
        // lets the form go through to Home.
        app.waitForText("Passwords do not match")
        app.onNode(hasSetTextAction() and hasText(text(R.string.change_password_confirm_password)))
            .performTextReplacement("newpass1")
        tap(R.string.change_password_button)
        waitFor(R.string.home_welcome)
    }

    @Test
    fun registersANewAccount() {
        tap(R.string.login_create_account)
        waitFor(R.string.registration_submit)
        tap(R.string.registration_submit)
        // An empty submit shows the missing-fields message before any field is checked on its own.
        waitFor(R.string.registration_missing_fields)
        type(R.string.registration_first_name, "Nour")
        type(R.string.registration_last_name, "Hamdi")
        type(R.string.registration_email, "nour.hamdi@example.com")
        type(R.string.registration_phone, "0550123456")
        type(R.string.registration_password, "nour1234")
        tap(R.string.registration_submit)
        waitFor(R.string.registration_invalid_email)
        // The first email is refused as invalid, and the replacement is one the form accepts.
        app.onNode(hasSetTextAction() and hasText(text(R.string.registration_email)))
            .performTextReplacement("nour.hamdi@gmail.com")
        tap(R.string.registration_submit)
        waitFor(R.string.registration_success)
        app.onNodeWithText(text(R.string.ok)).performClick()
        waitFor(R.string.login_sign_in)
    }

    @Test
    fun asksForAPasswordReset() {
        type(R.string.username_label, "amina")
        tap(R.string.login_forgot_password)
        waitFor(R.string.login_forgot_password_title)
        // Confirm sends the reset for the username already typed on the login screen.
        app.onNodeWithText(text(R.string.login_confirm)).performClick()
        waitFor(R.string.login_password_reset_sent)
    }

    @Test
    fun signsInWithGoogle() {
        // The account is set through this system property before tapping, and finally clears it
        // even when the wait fails.
        System.setProperty("flexylik.google.account", "karim@gmail.com")
        try {
            tap(R.string.login_google)
            waitFor(R.string.home_welcome)
        } finally {
            System.clearProperty("flexylik.google.account")
        }
    }

    @Test
    fun quickAccessCardLogsInTheRememberedUser() {
        UserPreferences(app.activity).saveLastUsername("karim")
        // Recreating the activity after saving the last username makes the login screen open on
        // the welcome-back card for that user.
        app.activityRule.scenario.recreate()
        waitFor(R.string.login_welcome_back)
        app.onNodeWithText("karim").assertExists()
        type(R.string.login_password, "karim123")
        tap(R.string.login_sign_in)
        waitFor(R.string.home_welcome)
    }

    @Test
    fun changesTheLanguageFromTheLoginScreen() {
        chooseLanguage("EN", "Français", "FR")
        assertEquals("fr", app.activity.resources.configuration.locales[0].language)
        app.waitForText("Nom d'utilisateur")
        assertLanguageButtonOnTheRight("FR", true)

        chooseLanguage("FR", "العربية", "AR")
        assertEquals("ar", app.activity.resources.configuration.locales[0].language)
        // Arabic also switches the layout direction to right-to-left, and English switches it
        // back.
        assertEquals(View.LAYOUT_DIRECTION_RTL, app.activity.resources.configuration.layoutDirection)
        app.waitForText("اسم المستخدم")
        assertLanguageButtonOnTheRight("AR", false)

        chooseLanguage("AR", "English", "EN")
        assertEquals(View.LAYOUT_DIRECTION_LTR, app.activity.resources.configuration.layoutDirection)
        app.waitForText("Username")
        assertLanguageButtonOnTheRight("EN", true)
    }

    private fun chooseLanguage(current: String, item: String, next: String) {
        app.onNodeWithText(current).performClick()
        app.onNodeWithText(item).performClick()
        app.waitForText(next)
    }

    /** The language button sits at the end of its row: right in left-to-right, left in Arabic. */
    private fun assertLanguageButtonOnTheRight(label: String, right: Boolean) {
        val width = app.onRoot().fetchSemanticsNode().size.width
        val left = app.onNodeWithText(label).fetchSemanticsNode().boundsInRoot.left
        // A left edge past half the root's width counts as the right side. Arabic expects the left
        // half because its row is mirrored.
        assertTrue("$label at $left of $width", (left > width / 2) == right)
    }
}
