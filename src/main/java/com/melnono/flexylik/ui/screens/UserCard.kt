/*
 * Renders one admin-facing user record as a card and offers per-user actions through a menu that
 * opens on long press. UserCard reads an AdminUser, derives a status colour and label, and lists
 * the account fields through UserInfoItem. The only local state is whether the menu is open; the
 * card never changes the user itself and hands every action back through the callbacks. Which
 * actions appear depends on two inputs: the caller-supplied role string, which gates admin-only
 * items, and the user's status, which picks the status-change items.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContactPhone
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.outlined.Money
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.Wallet
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnono.flexylik.R
import com.melnono.flexylik.model.AdminUser
import java.util.Locale

/**
 * Only onDeleteRequest is required; every other callback defaults to a no-op, so a caller that
 * omits one still shows that menu item, but tapping it only closes the menu.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun UserCard(
    user: AdminUser,
    userRole: String?,
    onDeleteRequest: () -> Unit,
    onApproveRequest: () -> Unit = {},
    onRejectRequest: () -> Unit = {},
    onSuspendRequest: () -> Unit = {},
    onEnableRequest: () -> Unit = {},
    onChangeRoleRequest: () -> Unit = {},
    onResetPasswordRequest: () -> Unit = {},
    onAddFundsRequest: () -> Unit = {},
    onEditRequest: () -> Unit = {}
) {
    val context = LocalContext.current

    // Role of the signed-in user; only admins get the role and edit actions
    val currentUserRole = userRole?.trim()?.lowercase(Locale.ROOT)
    // A null role gives null here, so isAdmin is false; " Admin " trims and lowercases to "admin"
    // and counts, while values such as "administrator" do not.
    val isAdmin = currentUserRole == "admin"

    // Set to true by a long press on the card and back to false by dismissal or by any menu item;
    // remember keeps it across recompositions of this card.
    var showContextMenu by remember { mutableStateOf(false) }

    // The Box holds both the card and the dropdown so the menu is laid out relative to the card
    // rather than to the surrounding screen.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // combinedClickable lets the long-press gesture open the menu; a plain tap does nothing.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onClick = { },
                    onLongClick = { showContextMenu = true }
                ),
            shape = RoundedCornerShape(12.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Header Row: Icon + Name & Username + Status Badge
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Surface(
                        color = MaterialTheme.colorScheme.primaryContainer,
                        shape = RoundedCornerShape(4.dp),
                        modifier = Modifier.padding(end = 8.dp)
                    ) {
                        // The avatar gets both name and username, so it can still draw when one of
                        // them is blank.
                        com.melnono.flexylik.ui.components.UserAvatar(
                            name = user.fullName,
                            username = user.username,
                            size = 32.dp,
                            fontSize = 15.sp
                        )
                    }

                    // weight(1f) gives the name column all width left after the avatar and badge,
                    // so long names are cut with an ellipsis instead of pushing the badge off the
                    // card.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = user.fullName,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Text(
                            text = user.username,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }

                    // Status Badge
                    val statusColor = when (user.status.lowercase()) {
                        "approved" -> MaterialTheme.colorScheme.primary
                        "pending" -> Color(0xFFFFA000)
                        "suspended" -> Color.Red
                        else -> MaterialTheme.colorScheme.outline
                    }

                    // The badge background is the status colour at alpha 0.1, so the label drawn
                    // in the full colour stays readable against it.
                    Surface(
                        color = statusColor.copy(alpha = 0.1f),
                        shape = RoundedCornerShape(16.dp),
                        modifier = Modifier.padding(start = 4.dp)
                    ) {
                        // The comparison is case-insensitive but not trimmed: "Pending" maps to
                        // the localised pending string, while an unknown value such as "blocked"
                        // is shown as "Blocked", with only its first character uppercased.
                        Text(
                            text = when (user.status.lowercase()) {
                                "approved" -> stringResource(R.string.status_approved)
                                "pending" -> stringResource(R.string.meter_status_pending)
                                "suspended" -> stringResource(R.string.meter_status_suspended)
                                else -> user.status.replaceFirstChar { it.uppercase() }
                            },
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.Bold,
                            color = statusColor,
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                        )
                    }
                }

                // The spacers on either side of the divider give equal 8dp gaps between the header
                // and the detail rows.
                Spacer(modifier = Modifier.height(8.dp))
                Divider()
                Spacer(modifier = Modifier.height(8.dp))

                // ID, role, reseller, balance, unpaid amount and registration date are always
                // listed, even when empty, while email and phone are listed only when non-empty.
                UserInfoItem(
                    icon = Icons.Default.Person,
                    label = stringResource(R.string.users_id),
                    value = user.userId
                )

                // Only the first character of the role is capitalised, so "reseller" shows as
                // "Reseller" and the rest of the string is kept as stored.
                UserInfoItem(
                    icon = Icons.Default.ContactPhone,
                    label = stringResource(R.string.users_role),
                    value = user.role.replaceFirstChar { it.uppercase() }
                )

                UserInfoItem(
                    icon = Icons.Default.Person,
                    label = stringResource(R.string.users_reseller),
                    value = user.reseller
                )

                // An empty email produces no row at all, rather than a row with a blank value.
                if (user.email.isNotEmpty()) {
                    UserInfoItem(
                        icon = Icons.Default.Email,
                        label = stringResource(R.string.users_email),
                        value = user.email
                    )
                }

                if (user.phoneNumber.isNotEmpty()) {
                    UserInfoItem(
                        icon = Icons.Default.Phone,
                        label = stringResource(R.string.users_phone),
                        value = user.phoneNumber
                    )
                }

                // Only a strictly positive balance gets the primary colour; zero or a negative
                // balance uses the normal onSurface text colour.
                UserInfoItem(
                    icon = Icons.Outlined.Wallet,
                    label = stringResource(R.string.users_balance),
                    value = "${user.balance} DA",
                    valueColor = if (user.balance > 0) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
                )

                // The unpaid amount turns red only when it is above zero, so any outstanding debt
                // stands out on the card.
                UserInfoItem(
                    icon = Icons.Outlined.Money,
                    label = stringResource(R.string.users_unpaid),
                    value = "${user.unpaidBalance} DA",
                    valueColor = if (user.unpaidBalance > 0) Color(0xFFF44336) else MaterialTheme.colorScheme.onSurface
                )

                // The date is shown exactly as the model formats it; the card does no date
                // formatting of its own.
                UserInfoItem(
                    icon = Icons.Outlined.Schedule,
                    label = stringResource(R.string.users_registered),
                    value = user.formattedDate
                )
            }
        }

        // onDismissRequest fires on an outside tap or back press and just closes the menu without
        // calling any action.
        DropdownMenu(
            expanded = showContextMenu,
            onDismissRequest = { showContextMenu = false },
            modifier = Modifier.align(Alignment.TopEnd)
        ) {
            // Changing roles is offered only when the signed-in role is admin; reset password, add
            // funds and delete are shown to every role.
            if (isAdmin) {
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.users_change_role)) },
                    onClick = {
                        onChangeRoleRequest()
                        showContextMenu = false
                    },
                    leadingIcon = { Icon(Icons.Default.ContactPhone, null) }
                )
            }

            // Each item first runs its callback and then closes the menu, so the callback runs
            // while the menu is still expanded in this composition.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.users_reset_password)) },
                onClick = {
                    onResetPasswordRequest()
                    showContextMenu = false
                },
                leadingIcon = { Icon(Icons.Default.Phone, null) }
            )

            DropdownMenuItem(
                text = { Text(stringResource(R.string.users_add_funds)) },
                onClick = {
                    onAddFundsRequest()
                    showContextMenu = false
                },
                leadingIcon = { Icon(Icons.Outlined.Wallet, null) }
            )

            // The status picks which transitions are offered: approved users can be suspended,
            // pending users approved or rejected, and suspended users enabled. Any other status
            // adds no item here.
            when (user.status.lowercase()) {
                "approved" -> {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.users_suspend)) },
                        onClick = {
                            onSuspendRequest()
                            showContextMenu = false
                        },
                        leadingIcon = { Icon(Icons.Default.Person, null) }
                    )
                }
                "pending" -> {
                    // Pending is the only status that offers two actions, approve and reject, side
                    // by side.
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.users_approve)) },
                        onClick = {
                            onApproveRequest()
                            showContextMenu = false
                        },
                        leadingIcon = { Icon(Icons.Default.Person, null) }
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.users_reject)) },
                        onClick = {
                            onRejectRequest()
                            showContextMenu = false
                        },
                        leadingIcon = { Icon(Icons.Default.Person, null) }
                    )
                }
                "suspended" -> {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.users_enable)) },
                        onClick = {
                            onEnableRequest()
                            showContextMenu = false
                        },
                        leadingIcon = { Icon(Icons.Default.Person, null) }
                    )
                }
            }
            
            // The divider is drawn for every user, even when no status item was added above it,
            // separating routine actions from edit and delete.
            Divider()
            
            if (isAdmin) {
                // Editing, like changing the role, is offered only to admins.
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.users_edit_user)) },
                    onClick = {
                        onEditRequest()
                        showContextMenu = false
                    },
                    leadingIcon = { Icon(Icons.Default.Edit, null) }
                )
            }
            // Delete is always the last item, is shown to every role and has a red icon tint to
            // set it apart from the other actions.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.users_delete)) },
                onClick = {
                    onDeleteRequest()
                    showContextMenu = false
                },
                leadingIcon = { Icon(Icons.Default.Delete, null, tint = Color.Red) }
            )
        }
    }
}
