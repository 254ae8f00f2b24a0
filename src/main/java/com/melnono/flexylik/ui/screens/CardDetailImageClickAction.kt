/*
 * Has the same effect as the full-screen button: invoking it writes true into the shared
 * visibility state it holds.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/** Opens the full-screen image viewer. */
internal class CardDetailImageClickAction(private val showFullScreenImageState: MutableState<Boolean>) :
    () -> Unit {
  public override operator fun invoke() {
    showFullScreenImageState.value = true
  }
}
