/*
 * Client lookup callback that stores the looked-up client info in shared state; passing null
 * clears any earlier result.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.IdoomClientInfo

internal class IdoomLookUpClientInfo(
    private val clientInfo: MutableState<IdoomClientInfo?>
) : (IdoomClientInfo?) -> Unit {

    override fun invoke(idoomClientInfo: IdoomClientInfo?) {
        clientInfo.value = idoomClientInfo
    }
}
