// Stand-in for Google's Consent SDK (see ConsentInformation.kt): the form is a dialog that offers the
// enabled choices and stores the one picked as the consent decision.
package com.google.ads.consent

import android.app.AlertDialog
import android.content.Context
import java.net.URL

abstract class ConsentFormListener {
    open fun onConsentFormLoaded() {}
    open fun onConsentFormError(errorDescription: String?) {}
    open fun onConsentFormOpened() {}
    open fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {}
}

class ConsentForm private constructor(
    private val context: Context,
    private val privacyUrl: URL,
    private val listener: ConsentFormListener?,
    private val choices: List<ConsentStatus>
) {
    /**
     * Calls onConsentFormLoaded at once on the caller's thread without fetching any form, whereas
     * the Consent SDK loads its form asynchronously before reporting it loaded.
     */
    fun load() {
        listener?.onConsentFormLoaded()
    }

    fun show() {
        val labels = choices.map {
            if (it == ConsentStatus.PERSONALIZED) "Yes, show me relevant ads" else "No, show me ads that are less relevant"
        }
        AlertDialog.Builder(context)
            .setTitle("Can we use your data to tailor ads for you? ($privacyUrl)")
            .setCancelable(false)
            .setItems(labels.toTypedArray()) { _, which ->
                ConsentInformation.getInstance(context).consentStatus = choices[which]
                // Always passes false for userPrefersAdFree, since this stub offers no ad-free
                // choice.
                listener?.onConsentFormClosed(choices[which], false)
            }
            .show()
        listener?.onConsentFormOpened()
    }

    class Builder(private val context: Context, private val privacyUrl: URL) {
        private var listener: ConsentFormListener? = null
        private val choices = mutableListOf<ConsentStatus>()

        fun withListener(listener: ConsentFormListener): Builder {
            this.listener = listener
            return this
        }

        fun withPersonalizedAdsOption(): Builder {
            choices.add(ConsentStatus.PERSONALIZED)
            return this
        }

        fun withNonPersonalizedAdsOption(): Builder {
            choices.add(ConsentStatus.NON_PERSONALIZED)
            return this
        }

        fun build() = ConsentForm(context, privacyUrl, listener, choices)
    }
}
