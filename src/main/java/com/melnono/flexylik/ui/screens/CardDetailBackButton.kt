/*
 * Wraps a back callback as a composable the top bar can call; tapping the drawn icon button runs
 * onBackClick.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R

/** Navigation icon of the top bar: a back button. */
internal class CardDetailBackButton(
    private val onBackClick: () -> Unit,
) : @Composable () -> Unit {
  @Composable
  public override operator fun invoke() {
      IconButton(onClick = onBackClick) {
          // The auto-mirrored arrow flips under right-to-left layouts, and its spoken description
          // comes from the scanner_back string.
          Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.scanner_back))
      }
  }
}
