package com.facebook.internal

/** Rewarded-video states sent to the game's listener by AdManager.notifyRewardStatus. */
enum class AdState { READY, SUCCESS, FAILED }
