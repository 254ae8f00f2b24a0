/*
 * Copies the given password to the Compose clipboard as an AnnotatedString, then shows a short
 * toast confirming the copy. It is packaged as a no-argument function that a click handler can
 * call.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.melnono.flexylik.R

private class CopyPasswordToClipboard(
    private val clipboardManager: ClipboardManager,
    private val password: String,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        clipboardManager.setText(AnnotatedString(text = password))
        Toast.makeText(
            context,
            context.getString(R.string.users_reset_password_copied),
            Toast.LENGTH_SHORT,
        ).show()
    }
}
