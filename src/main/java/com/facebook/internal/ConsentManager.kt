/*
 * Drives the consent flow of Google's User Messaging Platform and forwards the result to Adjust.
 * requestConsentInfo updates the consent information, then loads and shows the form in one step.
 * Once a listener is set, it only loads the form and reports to the listener, which later calls
 * showConsentForm. Form errors, dismissals and the privacy options form all end in
 * requestAdvertisingId. Its callback reads the IAB TCF values stored in the default
 * SharedPreferences, keeps the TC string and sends three google_dma options to Adjust.
 */
package com.facebook.internal

import android.preference.PreferenceManager
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustThirdPartySharing
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.plugin.sdk.OnCMPListener
import com.plugins.lib.base.kotlin.AppUtil

object ConsentManager {

    private var listener: OnCMPListener? = null
    /**
     * This is lazy, so AdContextHolder.adContext must be ready before any consent call first uses
     * it.
     */
    val consentInfo by lazy { UserMessagingPlatform.getConsentInformation(AdContextHolder.adContext) }
    private var tcString : String = ""
    fun getTcString() = tcString
    var loadAndShowIfRequired = true
    fun requestConsentInfo() {
        val param = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        consentInfo.requestConsentInfoUpdate(AdContextHolder.activity, param, ::showConsentFormIfRequired, ::onConsentInfoFailed)
    }

    private fun onConsentInfoFailed(formError: FormError) {
        // Error code 1 marks a failed consent info update, which keeps it apart from a failed form
        // load, reported as 2.
        listener?.onLoadFailed(1, formError.message)
    }

    private fun showConsentFormIfRequired() {
        if (loadAndShowIfRequired) UserMessagingPlatform.loadAndShowConsentFormIfRequired(AdContextHolder.activity, ::onFormError)
        else UserMessagingPlatform.loadConsentForm(AdContextHolder.adContext, ::onFormLoaded, ::onConsentLoadFailed)
    }


    private var loadedForm: ConsentForm? = null

    private fun onFormLoaded(consentForm: ConsentForm) {
        loadedForm = consentForm
        listener?.onLoadSuccess()
    }

    /** Shows the form that was loaded for the listener (after its onLoadSuccess); closing it calls onFormClose. */
    fun showConsentForm() {
        loadedForm?.show(AdContextHolder.activity, ::onFormDismissed)
        // The form is cleared after it is shown, so a second call does nothing until a new form
        // loads.
        loadedForm = null
    }

    private fun onConsentLoadFailed(formError: FormError) {
        listener?.onLoadFailed(2, formError.message)
    }


    private fun onFormError(formError: FormError?) {
        requestAdvertisingId()
    }

    private fun onFormDismissed(formError: FormError?) {
        requestAdvertisingId()
        listener?.onFormClose()
    }

    private fun updateAdjustThirdParty(advertisingId: String?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(AdContextHolder.adContext)
        tcString = prefs.getString("IABTCF_TCString", "") ?: ""
        // gdprApplies defaults to 0 when nothing is stored and is sent as its decimal string.
        val gdprApplies = prefs.getInt("IABTCF_gdprApplies", 0)
        val specialOptIns = prefs.getString("IABTCF_SpecialFeaturesOptIns", "") ?: "1"
        val adjustPartner = AdjustThirdPartySharing(null).apply {
            addGranularOption("google_dma", "eea", gdprApplies.toString())
            // Only a stored "0" turns personalization off. An empty, missing or other value, such
            // as "1", sends "1".
            addGranularOption("google_dma", "ad_personalization", if (specialOptIns == "0") "0" else "1")
            // ad_user_data is "0" for a null id, an all-zero id or an id shorter than five
            // characters, and "1" otherwise.
            addGranularOption("google_dma", "ad_user_data", if (advertisingId == "00000000-0000-0000-0000-000000000000" || advertisingId == null || advertisingId.length < 5) "0" else "1")
        }

        //share message to adjust intergration partner
        Adjust.trackThirdPartySharing(adjustPartner)
    }

    fun requestAdvertisingId() {
        AppUtil.requestAdvertisingId(::updateAdjustThirdParty)
    }
    /**
     * Only OBTAINED counts as true; every other status, REQUIRED (not yet answered) included, is false.
     */
    fun isConsentObtained() = consentInfo?.let { it.consentStatus == ConsentInformation.ConsentStatus.OBTAINED } == true
    fun showPrivacyOptions() {
        UserMessagingPlatform.showPrivacyOptionsForm(AdContextHolder.activity, ::onFormDismissed)
    }

    fun resetConsent() = consentInfo?.reset()
    fun getConsentStatus() = consentInfo?.consentStatus ?: ConsentInformation.ConsentStatus.UNKNOWN

    // With a listener set, the form is only loaded and reported, not shown.
    fun setListener(listener: OnCMPListener) {
        loadAndShowIfRequired = false
        this.listener = listener
    }

}
