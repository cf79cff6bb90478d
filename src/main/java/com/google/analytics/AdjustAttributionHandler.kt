/*
 * Receives Adjust attribution updates, records the Adjust device ID as a user property and a
 * Sentry tag, and forwards the attribution to a delegate listener. When no delegate is set yet,
 * only the latest attribution is held, and setDelegate replays it as soon as a delegate is
 * assigned. Both paths lock on the handler, so an update cannot slip in between the delegate check
 * and the pending store.
 */
package com.google.analytics

import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import io.sentry.Sentry
import org.json.JSONObject

internal class AdjustAttributionHandler : OnAttributionChangedListener {
    private var delegate: OnAttributionChangedListener? = null
    private var pendingAttribution: AdjustAttribution? = null

    override fun onAttributionChanged(attribution: AdjustAttribution) {
        val adjustId = attribution.adid
        // Skipped when adid is null or empty, so no blank ID is ever recorded.
        if (!adjustId.isNullOrEmpty()) {
            val props = JSONObject()
            runCatching {
                props.put("aj_u_id", adjustId)
            }
            AnalyticsEventLogger.userSet(props)
            Sentry.setTag("sdk_aj_u_id", adjustId)
        }

        synchronized(this) {
            val target = delegate
            if (target != null) {
                target.onAttributionChanged(attribution)
            } else {
                pendingAttribution = attribution
            }
        }
    }

    fun setDelegate(delegate: OnAttributionChangedListener?) {
        synchronized(this) {
            this.delegate = delegate
            if (delegate != null) {
                val pending = pendingAttribution
                if (pending != null) {
                    delegate.onAttributionChanged(pending)
                    pendingAttribution = null
                }
            }
        }
    }
}
