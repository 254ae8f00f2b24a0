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
        // Starts from the stored set so cookies from other responses are kept; a set drops exact
        // duplicate strings only.
        val cookiesToStore = userPreferences.getCookies().toMutableSet()
        
        for (cookie in cookies) {
            Log.d(TAG, "Saving cookie: ${cookie.name} for domain=${cookie.domain}")
            // A cookie with a new value or expiry gives a different string, so the old entry stays
            // alongside it.
            cookiesToStore.add(cookie.toString())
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
                    // Only cookies whose domain and path match the request URL are sent
                    if (cookie.matches(url)) {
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
