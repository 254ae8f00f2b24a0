package com.melnono.flexylik.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Navigation icon of the top bar: a back button. */
internal class CardDetailScreenCardDetailScreenClosure2x1(
    private val onBackClick: () -> Unit,
    private val dirty: Int,
) : Function2<Composer, Int, Unit> {
  public override operator fun invoke(composer: Composer, changed: Int) {
    // Bits 0, 1 and 3 of changed equal 2 only when no argument changed, so a skipping composer can
    // reuse the previous output and jump past this group.
    if (changed and 11 == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // Trace markers are emitted only while a trace is recording, and start and end must stay
      // paired around the body.
      if (isTraceInProgress()) {
          traceEventStart(1616423984, changed, -1,
              "com.melnono.flexylik.ui.screens.CardDetailScreen.<anonymous>.<anonymous> (CardDetailScreen.kt:73)")
      }
      // The button icon is a shared singleton lambda, so only onBackClick varies between
      // instances.
      IconButton(onClick = onBackClick, content = `ComposableSingletons$CardDetailScreenKt`.`lambda-2`)
      if (isTraceInProgress()) {
          traceEventEnd()
      }
    }
  }
}
