/*
 * Runs the card scanner and its saved sessions as the admin: frames reach the scanner through
 * CameraStandIn, sessions are written and read back through ScanHistoryManager, and uploads go to
 * the server. Each test either scans live, after openScanner has logged in, chosen a scan type and
 * bound the camera, or seeds sessions through the history manager before opening Scan History.
 * Assertions then check the screen and the same device store, and for uploads also the server's
 * vouchers. Camera and image permissions are granted before each test.
 */
package com.melnono.flexylik

import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.melnono.flexylik.model.CardInfo
import com.melnono.flexylik.model.ScanSession
import com.melnono.flexylik.utils.ScanHistoryManager
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubdevice.CameraStandIn

/**
 * Card scanning, as the admin of stubs/data.json: the scanner reads frames of the camera stand-in,
 * sessions are kept on the device, uploads and photo batches go to the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
// Tall, at the default width: a wider window makes Robolectric loop on a dialog that holds a text field.
@Config(qualifiers = "h914dp")
class ScanJobsTest {
    @get:Rule
    val app = appRule()

    /**
     * Getters, not stored values: each access to history builds a new ScanHistoryManager on the
     * application context, so no instance is held between steps.
     */
    private val context: Application get() = ApplicationProvider.getApplicationContext()
    private val history get() = ScanHistoryManager(context)

    @Before
    fun grantCamera() {
        // Granted on Robolectric's shadow of the application before each test, so the app's
        // permission checks for the camera and for images succeed.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
    }

    private fun waitFor(text: String, substring: Boolean = false) = app.waitForText(text, substring, 20_000)

    /**
     * Unlike waitFor, this looks only at the tree as it is now and returns at once; substring lets
     * a label such as "Cards scanned: 1" match by its start.
     */
    private fun shown(text: String, substring: Boolean = false) = app.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /**
     * Scan History is reached from the drawer behind the Menu button; the screen title differs
     * from the drawer entry only in case, so waiting for it shows the screen itself has opened.
     */
    private fun openScanHistory() {
        app.logIn("admin", "admin123")
        app.onNodeWithContentDescription("Menu").performClick()
        waitFor("Scan History")
        app.onNodeWithText("Scan History").performClick()
        waitFor("Scan history")
    }

    /** From Scan History: the scan type chosen, then the scanner, with its camera bound. */
    private fun openScanner(type: String) {
        openScanHistory()
        app.onNodeWithContentDescription("Scan new recharge cards").performClick()
        app.onNodeWithText(type).performClick()
        app.onNodeWithText("OK").performClick()
        waitFor("Point the camera at a card")
        // The type dialog needs both a choice and OK; waitForIdle lets the camera binding settle
        // before any frame is shown.
        app.waitForIdle()
    }

    /** The camera sees a card; the analyzer's cooldown (1.5 s after a card) has passed. */
    private fun show(vararg blocks: String) {
        // 1600 ms is just over the 1.5 s cooldown; without it, a card shown right after the
        // previous one could fall inside the cooldown and go unread.
        Thread.sleep(1600)
        // Each argument is one text block in the frame, such as the voucher line and the serial
        // line.
        CameraStandIn.show(*blocks)
        app.waitForIdle()
    }

    /**
     * Only a clickable node with the text Upload counts; being a matcher, it is looked up anew
     * each time it is used.
     */
    private val uploadButton = hasText("Upload") and hasClickAction()

    /**
     * Builds a card for seeding, passing the voucher twice and the same fixed number for every
     * card.
     */
    private fun card(voucher: String, serial: String, imageUri: String = "") = CardInfo(voucher, voucher, serial, 1_700_000_000_000, imageUri)

    @Test
    fun scanCardsKeepsEachCardOnceAndNoDates() {
        openScanner("15 digits")
        // The spaces in the printed voucher are dropped and the SN prefix is cut from the serial,
        // as the two asserts show.
        show("1234 5678 9012 345", "SN 4400112233")
        waitFor("Cards scanned: 1")
        app.onNodeWithText("Voucher: 123456789012345").assertExists()
        app.onNodeWithText("Serial: 4400112233").assertExists()

        // The same card again, then a card whose text carries a date: neither adds to the count.
        show("1234 5678 9012 345", "SN 4400112233")
        show("12/05/2024 5555 6666 7777 888", "SN 4400112299")
        app.onNodeWithText("Cards scanned: 1").assertExists()

        // A new fifteen-digit card with its serial is counted, taking the total to 2.
        show("2222 3333 4444 555", "SN 4400112244")
        waitFor("Cards scanned: 2")
        app.onNodeWithText("Voucher: 222233334444555").assertExists()
    }

    @Test
    fun theChosenScanTypeDecidesTheVoucherLength() {
        openScanner("16 digits")
        // The choice is stored in the scan_preferences file (mode 0, private) under
        // selected_scan_type, written as "16 Digits".
        assertEquals("16 Digits", context.getSharedPreferences("scan_preferences", 0).getString("selected_scan_type", null))
        // Under the 16-digit type a 15-digit voucher is not read at all, so no count shows.
        show("1234 5678 9012 345", "SN 4400112233")
        assertFalse(shown("Cards scanned", substring = true))

        show("1234 5678 9012 3456", "SN 4400112233")
        waitFor("Cards scanned: 1")
        app.onNodeWithText("Voucher: 1234567890123456").assertExists()
    }

    @Test
    fun saveASessionOnlyWithCardsACategoryAndAValue() {
        openScanner("15 digits")
        // No Save action exists before a card has been scanned.
        assertTrue(app.onAllNodesWithContentDescription("Save").fetchSemanticsNodes().isEmpty())
        // The threads alive before the first card; the new ones named with the pool- prefix of the
        // Executors default thread factory are taken as the frame analysis threads.
        val threadsBefore = Thread.getAllStackTraces().keys
        show("3333 4444 5555 666", "SN 4400113333")
        waitFor("Cards scanned: 1")
        val analysisThreads = (Thread.getAllStackTraces().keys - threadsBefore).filter { it.name.startsWith("pool-") }
        assertTrue(analysisThreads.isNotEmpty())

        // The dialog keeps Save disabled until a name, a category and a value are all set.
        app.onNodeWithContentDescription("Save").performClick()
        app.onNode(hasSetTextAction()).performTextInput("Morning cards")
        app.onNodeWithText("Save").assertIsNotEnabled()
        app.onNodeWithText("Select Category").performClick()
        app.onNodeWithText("MOBILIS").performClick()
        app.onNodeWithText("Save").assertIsNotEnabled()
        app.onNodeWithText("Select Value").performClick()
        app.onNodeWithText("1000 DA").performClick()
        app.onNodeWithText("Save").assertIsEnabled().performClick()

        waitFor("Morning cards")
        assertEquals("Session saved with 1 cards", ShadowToast.getTextOfLatestToast())
        // The scanner left, its frames' thread ends.
        app.waitUntil(10_000) { analysisThreads.none { it.isAlive } }
        app.onNodeWithText("MOBILIS - 1000 DA").assertExists()
        // single() fails if the save left more than one session or more than one card.
        val saved = history.getScanSessions().single().cards.single()
        assertEquals("333344445555666" to "4400113333", saved.voucherNumber to saved.serialNumber)
        // The frame in which the card was read is kept as its image.
        assertTrue(File(Uri.parse(saved.imageUri).path!!).length() > 0)
    }

    @Test
    fun browseSearchAndDeleteSessionsAndCards() {
        // Two sessions are written straight to the device store, Mobilis with two cards and then
        // Djezzy with one, so Djezzy is the newer.
        history.saveScanSession(ScanSession(name = "Mobilis morning", cards = listOf(card("111122223333444", "5550001"), card("111122223333555", "5550002")),
            category = "MOBILIS", subcategory = "1000 DA"))
        history.saveScanSession(ScanSession(name = "Djezzy evening", cards = listOf(card("999988887777666", "5550003")), category = "DJEZZY", subcategory = "500 DA"))
        openScanHistory()
        app.onNodeWithText("Mobilis morning").assertExists()

        // The search matches session names ("evening") and also the vouchers of a session's cards
        // (111122223333555 finds Mobilis morning).
        app.onNode(hasSetTextAction()).performTextInput("evening")
        waitFor("Djezzy evening")
        assertFalse(shown("Mobilis morning"))
        // Each query starts from a cleared field because performTextInput adds to the text already
        // there.
        app.onNode(hasSetTextAction()).performTextClearance()
        app.onNode(hasSetTextAction()).performTextInput("111122223333555")
        waitFor("Mobilis morning")
        assertFalse(shown("Djezzy evening"))
        app.onNode(hasSetTextAction()).performTextClearance()
        app.onNode(hasSetTextAction()).performTextInput("nothing")
        // A query that matches nothing shows No results instead of an empty list.
        waitFor("No results")
        app.onNode(hasSetTextAction()).performTextClearance()

        app.onNodeWithText("Mobilis morning").performClick()
        waitFor("Voucher: 111122223333444")
        // Deleting a card asks for confirmation; the dialog's Delete completes it and the
        // session's count drops from 2 to 1.
        app.onAllNodesWithContentDescription("Delete card")[0].performClick()
        app.onNodeWithText("Delete").performClick()
        waitFor("Cards: 1")
        assertEquals("Card deleted", ShadowToast.getTextOfLatestToast())
        assertFalse(shown("Voucher: 111122223333444"))

        // The newest session comes first.
        app.onAllNodesWithContentDescription("Delete")[0].performClick()
        // Confirms deleting Djezzy evening, the first row.
        app.onNodeWithText("Delete").performClick()
        app.waitUntil(10_000) { !shown("Djezzy evening") }
        assertEquals("Session deleted", ShadowToast.getTextOfLatestToast())
        // The store keeps only Mobilis morning, with the one card left after the card delete.
        assertEquals(listOf("Mobilis morning" to 1), history.getScanSessions().map { it.name to it.cards.size })
    }

    @Test
    fun uploadASessionIntoAStoreProduct() {
        // Two Mobilis cards are seeded, then uploaded into the Google Play 1000 product of the
        // Gift cards category.
        history.saveScanSession(ScanSession(name = "To upload", cards = listOf(card("710000000000001", "7100001"), card("710000000000002", "7100002")),
            category = "MOBILIS", subcategory = "1000 DA"))
        openScanHistory()
        app.onNodeWithContentDescription("Upload cards").performClick()
        app.onNodeWithText("Select category").performClick()
        app.onNodeWithText("Gift cards").performClick()
        app.onNodeWithText("Select product").performClick()
        waitFor("Google Play 1000", substring = true)
        app.onNodeWithText("Google Play 1000", substring = true).performClick()
        app.onNode(uploadButton).performClick()

        // The result dialog reports the server's count: two lines sent, two imported, none already
        // present.
        waitFor("Upload complete")
        app.onNodeWithText("Total cards: 2").assertExists()
        app.onNodeWithText("Imported: 2").assertExists()
        app.onNodeWithText("Already existing: 0").assertExists()
        // The list behind the dialog shows the session as uploaded once it is marked, as a user waits to see.
        app.waitUntil(10_000) { app.onAllNodesWithContentDescription("Cards uploaded successfully").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(history.getScanSessions().single().isUploaded)
        app.onNodeWithText("Done").performClick()
        // An uploaded session cannot be uploaded again: its button is disabled.
        app.onNodeWithContentDescription("Upload cards").assertIsNotEnabled()

        // The server holds both cards as the product's stock: the same lines again are existing.
        val again = ServerClient("admin", "admin123").call("POST", "api/vouchers/import",
            JSONObject().put("productId", "650000000000000000000007").put("numbers", "710000000000001,7100001\n710000000000002,7100002"))
        // The import body takes one voucher,serial pair per line, matching the two seeded cards
        // exactly.
        assertEquals(2, again.getJSONObject("stats").getInt("existing"))
    }

    @Test
    fun anUploadWithNoProductChosenFails() {
        history.saveScanSession(ScanSession(name = "No product", cards = listOf(card("720000000000001", "7200001")), category = "DJEZZY", subcategory = "500 DA"))
        openScanHistory()
        app.onNodeWithContentDescription("Upload cards").performClick()
        waitFor("Select product")
        // Upload is pressed with no product picked; the failure leaves the session unmarked and
        // its Upload button enabled, so it can be tried again.
        app.onNode(uploadButton).performClick()
        waitFor("Upload failed")
        app.onNodeWithText("Done").performClick()
        assertFalse(history.getScanSessions().single().isUploaded)
        app.onNodeWithContentDescription("Upload cards").assertIsEnabled()
    }

    @Test
    fun sendAPhotoBatchForTheServerToRead() {
        openScanHistory()
        // Scanner 2 takes photos for the server to read instead of reading cards on the device.
        app.onNodeWithContentDescription("Scanner 2").performClick()
        waitFor("Take photo")
        app.waitForIdle()
        // Each click is followed by a wait for its count, so photo n is in before photo n + 1 is
        // asked for.
        for (n in 1..3) {
            app.onNodeWithText("Take photo").performClick()
            waitFor("$n photo(s)", substring = true)
        }
        app.onNodeWithText("Photos (3)").performClick()
        // Remove icons are matched by substring, so their descriptions may hold more than the
        // word; removing the first leaves 2.
        app.onAllNodes(hasContentDescription("Remove", substring = true))[0].performClick()
        waitFor("Photos (2)")
        app.onNodeWithText("Done").performClick()

        app.onNode(uploadButton).performClick()
        app.onNodeWithText("Select product").performClick()
        waitFor("Google Play 1000", substring = true)
        app.onNodeWithText("Google Play 1000", substring = true).performClick()
        // Two Upload nodes are now on screen, the batch button and the dialog's; onLast clicks the
        // one later in the tree, the dialog's.
        app.onAllNodesWithText("Upload").onLast().performClick()
        // The server takes the two remaining photos and reports them queued for reading.
        waitFor("Sent to OCR: 2 image(s), status queued")
    }

    @Test
    fun seeACardsImageAndCopyItsNumbers() {
        // A blank 64 by 40 bitmap, saved as a JPEG at quality 90 in the app's files directory,
        // gives the card a real image file to show.
        val image = File(context.filesDir, "card.jpg")
        image.outputStream().use { Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        history.saveScanSession(ScanSession(name = "Detail", cards = listOf(card("730000000000001", "7300001", Uri.fromFile(image).toString())),
            category = "OOREDOO", subcategory = "200 DA"))
        openScanHistory()
        app.onNodeWithText("Detail").performClick()
        // Tapping a card's voucher opens its details dialog.
        app.onNodeWithText("Voucher: 730000000000001").performClick()
        waitFor("Card details")

        app.onNodeWithContentDescription("Card thumbnail").performClick()
        waitFor("Card details")
        // Once the thumbnail is tapped, two nodes carry Card image; clicking the second brings it
        // back to one.
        assertEquals(2, app.onAllNodesWithContentDescription("Card image").fetchSemanticsNodes().size)
        app.onAllNodesWithContentDescription("Card image")[1].performClick()
        app.waitUntil(10_000) { app.onAllNodesWithContentDescription("Card image").fetchSemanticsNodes().size == 1 }

        val clipboard = context.getSystemService(ClipboardManager::class.java)!!
        // The first Copy button copies the voucher and the second the serial; each replaces the
        // clipboard's primary clip.
        app.onAllNodesWithContentDescription("Copy")[0].performClick()
        assertEquals("730000000000001", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast())
        app.onAllNodesWithContentDescription("Copy")[1].performClick()
        assertEquals("7300001", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
