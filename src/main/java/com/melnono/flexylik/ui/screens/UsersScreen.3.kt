package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.model.AdminUser
import com.melnono.flexylik.viewmodel.ProfileViewModel
import com.melnono.flexylik.viewmodel.UsersViewModel

// State accessors used by the user card and the users screen.
private fun readUserCardFlag(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = state.value

/**
 * Writing the value makes every composition that reads it recompose. With the default
 * structural-equality policy, writing an equal value does not.
 */
internal fun writeUserCardFlag(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * The default valueColor can read MaterialTheme because default arguments of a composable are
 * evaluated during composition. Callers pass another color to set one value apart.
 */
@Composable
fun UserInfoItem(
    icon: ImageVector,
    label: String,
    value: String,
    valueColor: Color = MaterialTheme.colorScheme.onSurface
) {
    // Two dp of vertical padding on each row puts 4dp between stacked items.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null because the label text beside the icon already names the row.
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.width(6.dp))
        // The fixed 80dp width makes every value start at the same x position, so stacked items
        // read as two aligned columns. A longer label is cut with an ellipsis instead of pushing
        // its value to the right.
        Text(text = label, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.width(80.dp), maxLines = 1, overflow = TextOverflow.Ellipsis)
        Spacer(Modifier.width(8.dp))
        // No width modifier, so the value gets whatever the Row leaves after the 16 + 6 + 80 + 8 =
        // 110dp of icon, label and spacers. Keeping it to one line with an ellipsis keeps every
        // row the same height.
        Text(text = value, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Medium, color = valueColor, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * Reading value from inside a composable subscribes that composition to the state, so it
 * recomposes whenever the state changes.
 */
private fun readUsersProfileState1(state: androidx.compose.runtime.State<ProfileViewModel.ProfileUiState>): ProfileViewModel.ProfileUiState = state.value

private fun readUsersUiState2(state: androidx.compose.runtime.State<UsersViewModel.UsersUiState>): UsersViewModel.UsersUiState = state.value

private fun setUsersString5(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

/**
 * Only a non-null user is accepted here, while the other AdminUser? setters also take null to
 * clear the slot.
 */
private fun setUsersUser10(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser) { state.value = value }

private fun setUsersString19(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersUser25(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

private fun setUsersUser28(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

private fun setUsersUser37(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

private fun setUsersUser40(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

private fun setUsersUser49(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

private fun setUsersString55(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersUser58(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

private fun setUsersString67(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersUser73(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

private fun setUsersString79(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString82(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString91(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersUser103(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

private fun setUsersString109(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString112(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString115(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString118(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString121(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString124(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString133(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString136(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString139(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString142(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString145(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString148(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString151(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString160(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUsersString169(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }
