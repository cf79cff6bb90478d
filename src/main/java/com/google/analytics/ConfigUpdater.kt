package com.google.analytics

/** What follows a received config: the state is stored, and the values derived from it recomputed. */
internal object ConfigUpdater {
    fun flushState() = AnalyticsStore.saveStartData()

    fun refresh() = AnalyticsEventLogger.updatePlayAndRetention()
}
