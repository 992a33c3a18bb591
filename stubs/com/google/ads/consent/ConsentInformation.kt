// Stand-in for Google's Consent SDK, which no registry here serves. The decision is kept in the app's
// preferences and starts UNKNOWN; with no server to place the user, the place counts as unknown.
package com.google.ads.consent

import android.content.Context
import android.os.Handler
import android.os.Looper

enum class ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }

interface ConsentInfoUpdateListener {
    fun onConsentInfoUpdated(consentStatus: ConsentStatus)
    fun onFailedToUpdateConsentInfo(errorDescription: String?)
}

class ConsentInformation private constructor(context: Context) {
    private val preferences = context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE)

    /**
     * Always true in this stub; the SDK learns this from its server.
     */
    val isRequestLocationInEeaOrUnknown: Boolean
        get() = true

    var consentStatus: ConsentStatus
        get() = ConsentStatus.valueOf(preferences.getString("consent_status", null) ?: ConsentStatus.UNKNOWN.name)
        set(value) {
            preferences.edit().putString("consent_status", value.name).apply()
        }

    fun requestConsentInfoUpdate(publisherIds: Array<String>, listener: ConsentInfoUpdateListener) {
        Handler(Looper.getMainLooper()).post { listener.onConsentInfoUpdated(consentStatus) }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = ConsentInformation(context.applicationContext)
    }
}
