/*
 * Update callback that copies the loading flag into Compose state and replaces the client list
 * only when one arrives; a null list keeps the current list.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.IdoomClient

internal class IdoomClientListAfterUpdate(
	private val clientsLoadingState: MutableState<Boolean>,
	private val clientsState: MutableState<List<IdoomClient>>
) : (Boolean, List<IdoomClient>?) -> Unit {

	override fun invoke(isLoading: Boolean, clients: List<IdoomClient>?) {
		clientsLoadingState.value = isLoading
		if (clients != null) clientsState.value = clients
	}

}
