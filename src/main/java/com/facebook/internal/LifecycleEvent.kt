package com.facebook.internal

/** The host activity's lifecycle, as LifecycleWatcherFragment forwards it. */
enum class LifecycleEvent { OnStart, OnResume, OnPause, OnStop, OnDestroy }
