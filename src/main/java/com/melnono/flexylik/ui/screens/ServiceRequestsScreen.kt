/*
 * Shows the signed-in user's service requests as a pull-to-refresh list of cards, with a
 * full-screen spinner, an empty-state message or an error panel with Retry. Four Compose state
 * holders (requests, isLoading, isRefreshing, errorMessage) are passed by reference into
 * loadServiceRequests, which builds a ServiceRequestsFetchTask and runs it in a child coroutine
 * scope. A fetch starts when the screen enters composition, on a swipe and on Retry, and each one
 * first clears the error and raises the loading flag. ServiceRequestCard draws one item, using
 * formatDate for the timestamp and capitalize as the fallback status label.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.R
import com.melnono.flexylik.data.UserPreferences
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.model.ServiceRequestItem
import com.melnono.flexylik.network.ServiceRequestService
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@Composable
fun ServiceRequestsScreen(onBackClick: () -> Unit = {}) {
    val context = LocalContext.current
    // remember keeps the same service and preferences objects across recompositions, so they are
    // built once each time the screen enters composition.
    val serviceRequestService = remember { AppContainer.provideServiceRequestService(context) }
    val userPreferences = remember { UserPreferences(context) }

    // State to hold the service requests data
    val requests = remember { mutableStateOf<List<ServiceRequestItem>>(emptyList()) }
    // Starts true so the first frame shows the spinner rather than the empty-state text before the
    // first fetch has run.
    val isLoading = remember { mutableStateOf(true) }
    val isRefreshing = remember { mutableStateOf(false) }
    // Null means there is no error; any non-null value shows the error panel.
    val errorMessage = remember { mutableStateOf<ErrorType?>(null) }
    // The scope is tied to this composition, so fetches launched in it are cancelled when the
    // screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Function to fetch service requests
    val fetchServiceRequests = {
        isLoading.value = true
        errorMessage.value = null

        // Use coroutine to handle suspending functions
        coroutineScope.launch {
            // The MutableState holders themselves are passed, so values written inside the call
            // recompose this screen. Nothing in this file sets isLoading or isRefreshing back to
            // false; that is left to the call.
            loadServiceRequests(
                userPreferences = userPreferences,
                serviceRequestService = serviceRequestService,
                errorMessage = errorMessage,
                requests = requests,
                isLoading = isLoading,
                isRefreshing = isRefreshing
            )
        }
    }

    // Load service requests when screen appears
    LaunchedEffect(key1 = Unit) {
        // The Unit key runs this once per entry into composition, not on every recomposition. The
        // fetch is launched into coroutineScope, so the call returns at once instead of suspending
        // the effect.
        fetchServiceRequests()
    }

    // Pull to refresh state
    val swipeRefreshState = rememberSwipeRefreshState(isRefreshing = isRefreshing.value)

    // onRefresh sets isRefreshing before fetching, so the full-screen spinner branch below is
    // skipped and only the pull indicator shows. swipeRefreshState is rebuilt from
    // isRefreshing.value on each recomposition, so the indicator follows that flag.
    SwipeRefresh(
        state = swipeRefreshState,
        onRefresh = {
            isRefreshing.value = true
            fetchServiceRequests()
        }
    ) {
        // Loading indicator
        if (isLoading.value && !isRefreshing.value) {
            // Example: on the first load isLoading is true and isRefreshing is false, so the
            // spinner shows. During a swipe both are true, so the current list or the empty text
            // stays visible instead.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    CircularProgressIndicator()
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = stringResource(R.string.service_requests_loading),
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }
        } else if (requests.value.isEmpty() && errorMessage.value == null) {
            // Empty state
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // Shown only when there are no items and no error. With an error and no items, the
                // else branch draws an empty LazyColumn and the error panel below supplies the
                // content.
                Text(
                    text = stringResource(R.string.service_requests_no_requests),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        } else {
            // List of requests
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // No key is given, so items are identified by their position in the list.
                items(requests.value) { request ->
                    ServiceRequestCard(request)
                }
            }
        }

        // Error message
        val error = errorMessage.value
        // Drawn after the list branch, not in place of it, so any list still held from an earlier
        // fetch is composed under this panel.
        if (error != null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The when below has no else, so it must name every ErrorType case. Adding a case
                // means adding a branch here.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // Map error message to localized string
                    val errorMsgText = when (error) {
                        is ErrorType.NO_USER_ID -> stringResource(R.string.service_requests_error_no_userid)
                        is ErrorType.API_FAILURE -> "API reported failure"
                        is ErrorType.API_ERROR -> stringResource(R.string.service_requests_error_api, error.message)
                    }

                    Text(
                        text = errorMsgText,
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // Retry runs the same fetch, which clears errorMessage first, so the panel
                    // goes away while the request runs.
                    Button(onClick = { fetchServiceRequests() }) {
                        Text("Retry")
                    }
                }
            }
        }
    }
}

/**
 * Renders one request as a card: the service name and request ID beside a colored status badge,
 * then the category, requester, formatted creation time and, when present, the requirement
 * answers. The badge color is picked by exact match on the normalized status, while its label is
 * picked by substring match and resolved through the Context.
 */
@Composable
fun ServiceRequestCard(request: ServiceRequestItem) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Service name, request ID and status row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = request.serviceInfo.name,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )

                    Text(
                        text = stringResource(R.string.service_requests_request_id, request.requestId),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }

                // Lowercased and trimmed before matching, so " In Progress " becomes "in progress"
                // and gets blue.
                val clearStatus = request.status.lowercase().trim()
                // Color uses exact matches while the label below uses contains. Example:
                // "pending_review" gets the Pending label but falls through here to the theme
                // color.
                val statusColor = when (clearStatus) {
                    "completed" -> Color(0xFF4CAF50) // Green
                    "inprogress", "in_progress", "in progress" -> Color(0xFF2196F3) // Blue
                    "canceled", "cancelled" -> Color(0xFFF44336) // Red
                    "pending" -> Color(0xFFFFA000) // Amber
                    else -> {
                        // For debugging
                        android.util.Log.d("ServiceRequestsScreen", "Unknown status: '${request.status}'")
                        // This branch logs each time it is composed for an unmatched status. The
                        // badge text stays white whatever color is chosen.
                        MaterialTheme.colorScheme.surfaceVariant
                    }
                }

                Surface(
                    shape = RoundedCornerShape(16.dp),
                    color = statusColor
                ) {
                    // Read here because the remember block below is not composable, so
                    // stringResource can't be called inside it and getString is used instead.
                    val context = LocalContext.current
                    Text(
                        text = remember(request.status) {
                            try {
                                // Get the raw status and make it lowercase for consistent matching
                                val normalizedStatus = request.status.lowercase().trim()

                                val statusResId = when {
                                    // The first matching branch wins, so the order matters.
                                    // Example: "cancelled" reaches only the "cancel" check, and
                                    // any status containing "pending" is labelled Pending even if
                                    // it also contains another keyword.
                                    normalizedStatus.contains("pending") -> R.string.service_requests_status_pending
                                    normalizedStatus.contains("in_progress") ||
                                    normalizedStatus.contains("inprogress") ||
                                    normalizedStatus.contains("in progress") ||
                                    normalizedStatus == "in_progress" ||
                                    normalizedStatus == "in progress" -> R.string.service_requests_status_in_progress
                                    normalizedStatus.contains("completed") -> R.string.service_requests_status_completed
                                    normalizedStatus.contains("cancel") -> R.string.service_requests_status_canceled
                                    else -> {
                                        // For unknown status, log it and use capitalized version
                                        android.util.Log.d("ServiceRequestsScreen", "Using original status: '${request.status}'")
                                        // return@remember leaves the remember block with the
                                        // capitalized raw status and skips getString.
                                        return@remember capitalize(request.status)
                                    }
                                }

                                // Return the translated string
                                context.getString(statusResId)
                            } catch (e: Exception) {
                                // Fallback if anything fails
                                android.util.Log.e("ServiceRequestsScreen", "Error with status resource: ${e.message}")
                                // Any exception from resolving the resource also falls back to the
                                // capitalized raw status.
                                capitalize(request.status)
                            }
                        },
                        style = MaterialTheme.typography.labelMedium,
                        color = Color.White,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                    )
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Category and User
            Text(
                text = stringResource(R.string.service_requests_category, request.serviceInfo.category.name),
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(modifier = Modifier.height(4.dp))

            Text(
                text = stringResource(R.string.service_requests_requested_by, request.userInfo.name),
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(modifier = Modifier.height(4.dp))

            // Date
            Text(
                text = stringResource(R.string.service_requests_date, formatDate(request.createdAt)),
                style = MaterialTheme.typography.bodyMedium
            )

            // Show requirements if available
            request.requirements?.let { requirements ->
                if (requirements.isNotEmpty()) {
                    // The requirements heading and lines appear only when the list is non-null and
                    // has at least one entry.
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = stringResource(R.string.service_requests_requirements),
                        style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                    )
                    requirements.forEach { requirement ->
                        if (requirement.name != null && requirement.answer != null) {
                            Text(
                                text = "${requirement.name}: ${requirement.answer}",
                                style = MaterialTheme.typography.bodyMedium
                            )
                        } else {
                            Text(
                                text = "Requirement ID: ${requirement._id}",
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Converts a UTC timestamp with milliseconds and a literal trailing Z into "dd/MM/yyyy HH:mm" in
 * the device's time zone. New formatters are created on every call.
 */
private fun formatDate(dateString: String): String {
    try {
        // Parse as UTC timestamp
        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.getDefault())
        // The Z is quoted as literal text, not parsed as a zone, so the UTC zone set here is what
        // makes the parsed time UTC.
        sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
        // Text that doesn't match the pattern, such as one without the ".SSS" part, makes parse
        // throw ParseException. The catch then returns the input unchanged.
        val date = sdf.parse(dateString)

        // Return a more readable format
        val displayFormat = java.text.SimpleDateFormat("dd/MM/yyyy HH:mm", java.util.Locale.getDefault())
        // The output is shifted from UTC to the device's default zone, so the same timestamp reads
        // differently on devices in different zones.
        displayFormat.timeZone = java.util.TimeZone.getDefault()
        // parse's result is nullable in Kotlin; null also falls back to the raw string.
        return date?.let { displayFormat.format(it) } ?: dateString
    } catch (e: Exception) {
        android.util.Log.e("ServiceRequestsScreen", "Error formatting date", e)
        // Return the original string if parsing fails
        return dateString
    }
}

/**
 * coroutineScope opens a child scope and suspends until the task and any coroutines it starts in
 * that scope finish. An exception thrown there cancels the scope and propagates to the launching
 * coroutine.
 */
private suspend fun loadServiceRequests(
    userPreferences: UserPreferences,
    serviceRequestService: ServiceRequestService,
    errorMessage: MutableState<ErrorType?>,
    requests: MutableState<List<ServiceRequestItem>>,
    isLoading: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>
) = coroutineScope {
    // The task is constructed with the state holders, then invoked with the child scope as its
    // argument.
    ServiceRequestsFetchTask(
        userPreferences, serviceRequestService, errorMessage, requests, isLoading, isRefreshing
    )(this)
}

// Helper function to capitalize first letter of a string
private fun capitalize(text: String): String {
    // An empty string is returned as is, so text[0] below is never read on empty input.
    return if (text.isNotEmpty()) {
        val firstChar = text[0]
        val capitalized = if (firstChar.isLowerCase()) {
            // Only a lowercase first character is converted, using the default locale, and the
            // rest is kept unchanged. Example: "pending review" becomes "Pending review", while
            // "IN_PROGRESS" stays as it is.
            firstChar.titlecase(java.util.Locale.getDefault())
        } else {
            firstChar.toString()
        }
        capitalized + text.substring(1)
    } else {
        text
    }
}
