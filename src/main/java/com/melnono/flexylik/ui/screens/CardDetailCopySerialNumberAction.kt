package com.melnono.flexylik.ui.screens

import android.content.Context
import android.widget.Toast
import com.melnono.flexylik.R
import com.melnono.flexylik.model.CardInfo

/** Copies the serial number to the clipboard and confirms with a toast. */
internal class CardDetailCopySerialNumberAction(private val context: Context, private val cardInfo: CardInfo) :
    () -> Unit {
  public override operator fun invoke() {
    // The copy runs before the toast, so the confirmation follows the clipboard write.
    context.copyToClipboard(cardInfo.serialNumber)
    Toast.makeText(context, context.getString(R.string.copied_to_clipboard),
        Toast.LENGTH_SHORT).show()
  }
}
