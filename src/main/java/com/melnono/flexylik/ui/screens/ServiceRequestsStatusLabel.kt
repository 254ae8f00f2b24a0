/*
 * Renders a service request's status as a localized label in white, medium-weight small body text
 * with 12dp horizontal and 4dp vertical padding; it sets no background of its own.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.melnono.flexylik.R
import com.melnono.flexylik.model.ServiceRequestItem

internal class ServiceRequestsStatusLabel(
    private val request: ServiceRequestItem,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The raw status is lowercased and trimmed before matching. As a result "In Progress", "
        // inprogress" and "IN_PROGRESS" all map to the in-progress string, and both "cancelled"
        // and "canceled" map to one string. Any other value, including an empty status, shows the
        // unknown label.
        val statusText = when (request.status.lowercase().trim()) {
            "pending" -> stringResource(R.string.service_requests_status_pending)
            "in_progress", "in progress", "inprogress" -> stringResource(R.string.service_requests_status_in_progress)
            "completed" -> stringResource(R.string.service_requests_status_completed)
            "cancelled", "canceled" -> stringResource(R.string.service_requests_status_cancelled)
            else -> stringResource(R.string.service_requests_status_unknown)
        }
        
        Text(
            text = statusText,
            color = Color.White,
            style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Medium),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
        )
    }
}
