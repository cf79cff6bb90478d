/*
 * Walks the consent manager through UMP consent for a game running an offline ad config. Without a
 * listener, the form is shown and the IAB TCF values in default preferences are read back. With a
 * listener, loads, failures and closes are reported in a fixed order. The test ends by applying
 * the age limit and checking the policy age.
 */
package core

import android.preference.PreferenceManager
import com.facebook.internal.AgePolicyHelper
import com.facebook.internal.ConsentManager
import com.google.analytics.AnalyticsStore
import com.google.android.ump.ConsentInformation.ConsentStatus
import com.plugin.sdk.OnCMPListener
import example.GameActivity
import example.GameServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    @Test
    fun consentWithAndWithoutListenerAndAgeLimit() {
        val server = GameServer.start(GameServer.adConfig("offline"))
        val game = Robolectric.buildActivity(GameActivity::class.java).setup()
        // The TCF string and gdprApplies are written to default preferences before the request,
        // which is where getTcString is expected to find them.
        PreferenceManager.getDefaultSharedPreferences(game.get()).edit()
            .putString("IABTCF_TCString", "CPtest").putInt("IABTCF_gdprApplies", 1).commit()
        // Clears any earlier consent, so the first request starts unanswered.
        ConsentManager.resetConsent()
        ConsentManager.loadAndShowIfRequired = true

        // No listener: UMP shows the form itself, then the IAB TCF values go to Adjust.
        ConsentManager.requestConsentInfo()
        // Polls until the TC string read from preferences matches the value written above.
        assertTrue(GameServer.await { ConsentManager.getTcString() == "CPtest" })
        val sharing = ShadowLog.getLogs().map { it.msg }.filter { it.contains("ThirdPartySharing", true) }
        println("status ${ConsentManager.getConsentStatus()}, tc ${ConsentManager.getTcString()}, adjust: $sharing")
        assertEquals(ConsentStatus.OBTAINED, ConsentManager.getConsentStatus())
        assertTrue(ConsentManager.isConsentObtained())

        // With a listener: the form is only loaded; privacy options report the close.
        val heard = mutableListOf<String>()
        ConsentManager.setListener(object : OnCMPListener {
            override fun onLoadSuccess() { heard += "loaded" }
            override fun onLoadFailed(code: Int, message: String?) { heard += "failed $code" }
            override fun onFormClose() { heard += "closed" }
        })
        ConsentManager.requestConsentInfo()
        ConsentManager.showPrivacyOptions()
        ConsentManager.resetConsent()
        // The reset before this request makes consent required again, so the status asserted next
        // is REQUIRED.
        ConsentManager.requestConsentInfo()
        // Consent is required but the form is not yet answered: not obtained.
        assertEquals(ConsentStatus.REQUIRED, ConsentManager.getConsentStatus())
        assertFalse(ConsentManager.isConsentObtained())
        ConsentManager.showConsentForm()
        println("listener heard $heard, status ${ConsentManager.getConsentStatus()}")
        // The four entries must arrive in exactly this order: one failure with code 2, a close, a
        // load, then the close that follows showConsentForm.
        assertEquals(listOf("failed 2", "closed", "loaded", "closed"), heard)
        assertEquals(ConsentStatus.OBTAINED, ConsentManager.getConsentStatus())

        // The result of this wait is not asserted; the age-flag assertion below checks the flag
        // after the limit is applied.
        GameServer.await { AgePolicyHelper.isAgeFlagEnabled }
        AgePolicyHelper.applyAgeLimit(true)
        println("age limit on: policy age ${AnalyticsStore.policyAge}, EU flag ${AgePolicyHelper.isAgeFlagEnabled}")
        // With the age limit on, the stored policy age must be 18.
        assertEquals(18, AnalyticsStore.policyAge)
        assertTrue(AgePolicyHelper.isAgeFlagEnabled)
        game.destroy()
        server.stop()
    }
}
