package com.melnono.flexylik.utils

import android.content.Context
import com.google.gson.Gson
import com.melnono.flexylik.model.CardInfo
import com.melnono.flexylik.model.ScanSession

/**
 * The saved scan sessions, kept on the device only: a JSON list, newest first, in the preferences
 * file "scan_history".
 */
class ScanHistoryManager(context: Context) {
    private val prefs = context.getSharedPreferences("scan_history", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getScanSessions(): List<ScanSession> =
        prefs.getString(KEY_SESSIONS, null)?.let { gson.fromJson(it, Array<ScanSession>::class.java).toList() } ?: emptyList()

    private fun saveScanSessions(sessions: List<ScanSession>) {
        prefs.edit().putString(KEY_SESSIONS, gson.toJson(sessions)).apply()
    }

    /** Adds the session first in the list, or replaces the one with the same id. */
    fun saveScanSession(session: ScanSession) {
        saveScanSessions(listOf(session) + getScanSessions().filter { it.id != session.id })
    }

    fun deleteScanSession(sessionId: String) {
        saveScanSessions(getScanSessions().filter { it.id != sessionId })
    }

    fun deleteCard(sessionId: String, cardId: String) {
        saveScanSessions(getScanSessions().map { s -> if (s.id == sessionId) s.copy(cards = s.cards.filter { it.id != cardId }) else s })
    }

    /** False when no saved session has that id. */
    fun markSessionAsUploaded(sessionId: String): Boolean {
        val sessions = getScanSessions()
        val session = sessions.find { it.id == sessionId } ?: return false
        session.isUploaded = true
        saveScanSessions(sessions)
        return true
    }

    fun getCard(cardId: String): CardInfo? = getScanSessions().flatMap { it.cards }.find { it.id == cardId }

    private companion object {
        const val KEY_SESSIONS = "scan_sessions"
    }
}
