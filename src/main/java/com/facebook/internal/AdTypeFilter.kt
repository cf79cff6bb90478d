package com.facebook.internal

import org.json.JSONArray

 class AdTypeFilter {

                private val disabledTypes = mutableSetOf<AdType>()

                /**
                 * True until loadDefaults runs or a JSON array parses. After either, the defaults
                 * are never applied.
                 */
                private var defaultsApplied = true

                fun loadDefaults() {
                    if (defaultsApplied) {
                        defaultsApplied = false

                        disabledTypes.add(AdType.Interstitial)
                        disabledTypes.add(AdType.Banner)
                        disabledTypes.add(AdType.RewardVideo)
                        disabledTypes.add(AdType.InGame)
                    }
                }

                fun isAllowed(type: AdType): Boolean {
                    return !disabledTypes.contains(type)
                }

                /**
                 * Returns only the types this call newly disables. Duplicates, types already
                 * disabled and entries mapped to null are skipped. Invalid JSON returns an empty
                 * set and changes nothing. Nothing here ever re-enables a type.
                 */
                fun parseTypes(value: String): Set<AdType> {
                    val set = mutableSetOf<AdType>()

                    try {
                        val array = JSONArray(value)

                        if (defaultsApplied) {
                            defaultsApplied = false
                        }

                        for (i in 0 until array.length()) {
                            val typeEnum = array.optInt(i, -1)
                                .let(AdType.Companion::fromValue)

                            if (typeEnum != null && !disabledTypes.contains(typeEnum)) {
                                disabledTypes.add(typeEnum)
                                set.add(typeEnum)
                            }
                        }
                    } catch (_: Exception) {

                    }

                    return set
                }
            }
