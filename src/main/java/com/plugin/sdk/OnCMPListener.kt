package com.plugin.sdk

/** Consent (UMP) results, set through ConsentManager.setListener. */
interface OnCMPListener {
    fun onLoadSuccess()

    /** code 1: the consent info request failed; code 2: the consent form failed to load. */
    fun onLoadFailed(code: Int, message: String?)

    fun onFormClose()
}
