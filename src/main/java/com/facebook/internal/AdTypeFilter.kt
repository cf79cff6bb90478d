/*
 * Keeps a growing set of ad types that are allowed to load. The set is filled either from a fixed
 * default list or from a JSON array of integer codes mapped through AdType.fromValue. Both paths
 * clear one shared one-shot flag, so whichever runs first decides whether the defaults can still
 * apply. isSkipped then answers against the set, and types are only ever added.
 */
package com.facebook.internal

import org.json.JSONArray

 class AdTypeFilter {

                private val loadTypes = mutableSetOf<AdType>()

                /**
                 * True until the first loadDefaults call or the first JSON array that parses. Once
                 * it is false, loadDefaults adds nothing.
                 */
                private var defaultsPending = true

                fun loadDefaults() {
                    if (defaultsPending) {
                        defaultsPending = false

                        loadTypes.add(AdType.Interstitial)
                        loadTypes.add(AdType.Banner)
                        loadTypes.add(AdType.RewardVideo)
                        loadTypes.add(AdType.InGame)
                    }
                }

                /**
                 * Before any type has been added, every type counts as skipped.
                 */
                fun isSkipped(type: AdType): Boolean {
                    return !loadTypes.contains(type)
                }

                /**
                 * Returns only the types this call newly adds. Duplicates, types already
                 * added and entries mapped to null are skipped. Invalid JSON returns an empty
                 * set and changes nothing. Nothing here ever removes a type.
                 */
                fun parseTypes(value: String): Set<AdType> {
                    val set = mutableSetOf<AdType>()

                    try {
                        val array = JSONArray(value)

                        // The flag is cleared once the JSON parses but before any entry is read.
                        // So even an array with no usable entries stops the defaults from being
                        // loaded later.
                        if (defaultsPending) {
                            defaultsPending = false
                        }

                        for (i in 0 until array.length()) {
                            // optInt turns a non-numeric or missing entry into -1, which then goes
                            // through fromValue like any other code.
                            val typeEnum = array.optInt(i, -1)
                                .let(AdType.Companion::fromValue)

                            if (typeEnum != null && !loadTypes.contains(typeEnum)) {
                                loadTypes.add(typeEnum)
                                set.add(typeEnum)
                            }
                        }
                    } catch (_: Exception) {

                    }

                    return set
                }
            }
