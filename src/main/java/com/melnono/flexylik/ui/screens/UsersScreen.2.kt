package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.AdminUser

// Читання та запис станів екрана користувачів
private fun usersScreenLambda4(state: MutableState<String>): String = state.value
/**
 * The nullable state is returned as is, with no default substituted, so every caller has to handle
 * null itself.
 */
private fun usersScreenLambda9(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun usersScreenLambda12(state: MutableState<Boolean>): Boolean = state.value
/**
 * Writing value notifies Compose snapshot observers, so any scope that read this state through a
 * getter recomposes. Under the default structural-equality policy, writing the same Boolean again
 * is not reported as a change.
 */
private fun usersScreenLambda13(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda15(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda16(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * None of these functions holds state of its own. Each acts only on the MutableState passed in, so
 * two calls share data only if they get the same state object.
 */
private fun usersScreenLambda18(state: MutableState<String>): String = state.value
private fun usersScreenLambda21(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda22(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda24(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun usersScreenLambda27(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun usersScreenLambda30(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda31(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda33(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda34(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda36(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun usersScreenLambda39(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun usersScreenLambda42(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda43(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda45(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda46(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda48(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun usersScreenLambda51(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda52(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda54(state: MutableState<String>): String = state.value
private fun usersScreenLambda57(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun usersScreenLambda60(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda61(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda63(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda64(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda66(state: MutableState<String>): String = state.value
private fun usersScreenLambda69(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda70(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda72(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun usersScreenLambda75(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda76(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda78(state: MutableState<String>): String = state.value
private fun usersScreenLambda81(state: MutableState<String>): String = state.value
private fun usersScreenLambda84(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda85(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda87(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda88(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda90(state: MutableState<String>): String = state.value
private fun usersScreenLambda93(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda94(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * No range check or clamping is applied here. Any Double, including NaN or infinity, is stored and
 * read back exactly as given.
 */
private fun usersScreenLambda96(state: MutableState<Double>): Double = state.value
private fun usersScreenLambda97(state: MutableState<Double>, value: Double) { state.value = value }
/**
 * This setter is declared before its getter, which has no effect because the order of top-level
 * function declarations does not matter in Kotlin.
 */
private fun usersScreenLambda100(state: MutableState<Double>, value: Double) { state.value = value }
private fun usersScreenLambda99(state: MutableState<Double>): Double = state.value
/**
 * The AdminUser reference is handed out unchanged. A caller that needs a different user should
 * assign a new value to the state, since changes made inside the object are not seen as a state
 * change.
 */
private fun usersScreenLambda102(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun usersScreenLambda105(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda106(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda108(state: MutableState<String>): String = state.value
private fun usersScreenLambda111(state: MutableState<String>): String = state.value
private fun usersScreenLambda114(state: MutableState<String>): String = state.value
private fun usersScreenLambda117(state: MutableState<String>): String = state.value
private fun usersScreenLambda120(state: MutableState<String>): String = state.value
private fun usersScreenLambda123(state: MutableState<String>): String = state.value
private fun usersScreenLambda126(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda127(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda129(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda130(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda132(state: MutableState<String>): String = state.value
private fun usersScreenLambda135(state: MutableState<String>): String = state.value
private fun usersScreenLambda138(state: MutableState<String>): String = state.value
private fun usersScreenLambda141(state: MutableState<String>): String = state.value
private fun usersScreenLambda144(state: MutableState<String>): String = state.value
private fun usersScreenLambda147(state: MutableState<String>): String = state.value
private fun usersScreenLambda150(state: MutableState<String>): String = state.value
private fun usersScreenLambda153(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda154(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda156(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda157(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda159(state: MutableState<String>): String = state.value
private fun usersScreenLambda162(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda163(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda165(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda166(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun usersScreenLambda168(state: MutableState<String>): String = state.value
private fun usersScreenLambda171(state: MutableState<Boolean>): Boolean = state.value
private fun usersScreenLambda172(state: MutableState<Boolean>, value: Boolean) { state.value = value }
