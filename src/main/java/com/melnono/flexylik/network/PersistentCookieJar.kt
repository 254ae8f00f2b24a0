package com.melnono.flexylik.network

import android.util.Log
import com.melnono.flexylik.data.UserPreferences
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps cookies across app restarts by storing each one as its string form in UserPreferences.
 */
class PersistentCookieJar(private val userPreferences: UserPreferences) : CookieJar {
    
    companion object {
        private const val TAG = "PersistentCookieJar"
    }
    
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Starts from the stored set so cookies from other responses are kept; an entry that a new
        // cookie of the same name, domain and path replaces, or that has expired, is dropped.
        val now = System.currentTimeMillis()
        val cookiesToStore = userPreferences.getCookies().filterNot { stored ->
            val old = Cookie.parse(url, stored)
            old != null && (old.expiresAt <= now || cookies.any { it.name == old.name && it.domain == old.domain && it.path == old.path })
        }.toMutableSet()
        
        for (cookie in cookies) {
            Log.d(TAG, "Saving cookie: ${cookie.name} for domain=${cookie.domain}")
            // A host-only cookie's string has no domain, so its host is written in; a cookie that
            // the server expires is not kept.
            if (cookie.expiresAt > now) {
                cookiesToStore.add(if (cookie.hostOnly) "$cookie; domain=${cookie.domain}" else cookie.toString())
            }
        }
        
        userPreferences.saveCookies(cookiesToStore)
        Log.d(TAG, "Total cookies stored: ${cookiesToStore.size}")
    }
    
    /**
     * Parses against the request URL, so a stored string that Cookie.parse rejects returns null
     * and is skipped.
     */
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val storedCookies = userPreferences.getCookies()
        val validCookies = mutableListOf<Cookie>()
        
        Log.d(TAG, "Loading cookies for URL: $url (stored: ${storedCookies.size})")
        
        for (cookieString in storedCookies) {
            try {
                val cookie = Cookie.parse(url, cookieString)
                if (cookie != null) {
                    // Only unexpired cookies whose domain and path match the request URL are sent
                    if (cookie.matches(url) && cookie.expiresAt > System.currentTimeMillis()) {
                        Log.d(TAG, "Using cookie: ${cookie.name} for URL: $url")
                        validCookies.add(cookie)
                    } else {
                        Log.d(TAG, "Cookie ${cookie.name} doesn't match URL: $url")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error parsing cookie", e)
            }
        }
        
        Log.d(TAG, "Returning ${validCookies.size} cookies for request to $url")
        return validCookies
    }
}
