/*
 * Keeps session data on the device. The auth token and server base URL sit in private
 * SharedPreferences, while remembered login credentials go into EncryptedSharedPreferences, which
 * uses an AES-256-GCM master key. The encrypted store is only built on first access. Every write
 * uses apply, so it reaches disk asynchronously.
 */
package com.syvilin.tabikakeandroid

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

private const val DEFAULT_BASE_URL = "https://travel-expenses.example/api"

class SessionStore(context: Context) {
    private val prefs = context.getSharedPreferences("tabikake_android_session", Context.MODE_PRIVATE)
    private val securePrefs by lazy {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        EncryptedSharedPreferences.create(
            context,
            "tabikake_android_secure",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    var token: String?
        get() = prefs.getString("token", null)
        set(value) { prefs.edit().putString("token", value).apply() }

    /**
     * Falls back to DEFAULT_BASE_URL when nothing is stored, and values are trimmed before they
     * are written.
     */
    var baseUrl: String
        get() = prefs.getString("base_url", DEFAULT_BASE_URL) ?: DEFAULT_BASE_URL
        set(value) { prefs.edit().putString("base_url", value.trim()).apply() }

    var rememberedEmail: String?
        get() = securePrefs.getString("remembered_email", null)
        set(value) { securePrefs.edit().putString("remembered_email", value).apply() }

    var rememberedPassword: String?
        get() = securePrefs.getString("remembered_password", null)
        set(value) { securePrefs.edit().putString("remembered_password", value).apply() }

    /**
     * The email is trimmed and lowercased so it matches the email the form keeps after login,
     * while the password is stored unchanged.
     */
    fun saveRememberedCredentials(email: String, password: String) {
        rememberedEmail = email.trim().lowercase()
        rememberedPassword = password
    }

    fun clearRememberedCredentials() {
        securePrefs.edit()
            .remove("remembered_email")
            .remove("remembered_password")
            .apply()
    }

    /**
     * True only when both values exist and neither is blank.
     */
    fun hasRememberedCredentials(): Boolean =
        !rememberedEmail.isNullOrBlank() && !rememberedPassword.isNullOrBlank()

    /**
     * Clears only the token, so remembered credentials survive a logout.
     */
    fun logout() {
        token = null
    }

}
