/*
 * Keeps ad entries for each AdType, parsed from the "AdControl" JSON object, along with weighted
 * native templates parsed from "nativeAdTemplate". loadConfig reads the stored SDK config, or the
 * bundled asset if that is empty, and fills in only Open entries. applyConfig passes
 * "ConfigConstant" to AdConfig2, then replaces every non-Open entry and all templates. Open
 * entries are parsed on each call until at least one is found; after that they stay fixed, because
 * the loaded flag is never cleared.
 */
package com.facebook.internal

import com.plugin.analytics.SDKData
import com.plugins.lib.base.NetWorkHelper
import com.plugins.lib.base.kotlin.toJson
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

class AdConfigManager {
    var loaded = false

    val adsByType = mutableMapOf<AdType, MutableList<AdInfoData>>()
    private val templates = mutableListOf<AdWeightConfig>()
    private val configFileName = "local_config.json"

    @Synchronized
    fun applyConfig(json: JSONObject) {
        // A new config replaces the non-Open entries and templates of the one before.
        adsByType.keys.retainAll(setOf(AdType.Open))
        templates.clear()
        applyConstantConfig(json)
        updateLoadedFlag(json)
        // Open is excluded here because updateLoadedFlag already parsed it just above.
        parseAdControl(json) { it != AdType.Open }
        parseNativeTemplates(json)
    }

    private fun applyConstantConfig(json: JSONObject) {
        val obj = json.optJSONObject("ConfigConstant")
        AdConfig2.applyConfig(obj)
    }

    fun getAds(adType: AdType): List<AdInfoData> = adsByType[adType].orEmpty()

    private fun parseAdControl(json: JSONObject, predicate: (AdType) -> Boolean) {
        // If "AdControl" is missing, the throw is caught and nothing is added; entries added
        // before a later throw are kept.
        runCatching {
            val control = json.getJSONObject("AdControl")
            control.keys().asSequence()
                .mapNotNull { AdType.fromString(it) }
                .filter { predicate(it) }
                .forEach block@{ adType ->
                    if (AdManager2.isBannerDisabled() && adType == AdType.Banner) {
                        return@block
                    }
                    val array = control.optJSONArray(adType.jsonKey)
                    // No list is created for an empty array, so getAds returns an empty list for
                    // that type.
                    if (array == null || array.length() == 0) return@block
                    val dest = getOrCreateAds(adType)
                    for (index in 0 until array.length()) {
                        // Only a malformed item is dropped; the items around it are still added.
                        runCatching {
                            val item = array.getJSONObject(index)
                            dest.add(AdInfoData(adType, item))
                        }
                    }
                }
        }
    }

    private fun parseNativeTemplates(json: JSONObject) {
        runCatching {
            // A missing key, or text that is not a JSON array, throws inside runCatching and
            // leaves the templates empty.
            val sub = JSONArray(json.optString("nativeAdTemplate"))
            for (index in 0 until sub.length()) {
                val cfg = AdWeightConfig(sub.getJSONObject(index))
                // Only positive weights are kept, so the total in pickWeightedTemplate is at least
                // 1 whenever it is used.
                if (cfg.weight > 0) {
                    templates.add(cfg)
                }
            }
        }
    }

    private fun getOrCreateAds(adType: AdType): MutableList<AdInfoData> {
        return adsByType.getOrPut(adType) { mutableListOf() }
    }

    fun loadConfig() {
        // Blank stored text falls back to the bundled asset file.
        val text = SDKData.readAdConfig()?.takeIf { it.isNotEmpty() } ?: readLocalConfig()
        val json = text.toJson()
        updateLoadedFlag(json)
    }

    // Open ads are parsed only until at least one has been found.
    @Synchronized
    private fun updateLoadedFlag(json: JSONObject) {
        if (loaded) return
        parseAdControl(json) { it == AdType.Open }
        // This call creates an empty Open list even when nothing was parsed, so the check fails
        // until an entry exists.
        if (getOrCreateAds(AdType.Open).isNotEmpty()) {
            loaded = true
        }
    }

    private fun readLocalConfig(): String? {
        val text = runCatching {
            val context = AdContextHolder.adContext
            context.assets.open(configFileName)
        }.getOrNull()?.use { stream ->
            ByteArray(stream.available()).also { stream.read(it) }
                .toString(Charsets.UTF_8)
        }
        // Null or empty text is returned unchanged; any other text goes through NetWorkHelper.log1
        // first.
        return if (text.isNullOrEmpty()) text else NetWorkHelper.log1(text)
    }

    fun getAllAds(): List<AdInfoData> {
        return adsByType.values.flatten()
    }

    /**
     * The roll falls in 1..total, and the first template whose running sum reaches the roll wins.
     * For example, with weights 2 and 3, rolls 1–2 pick the first template and rolls 3–5 pick the
     * second.
     */
    fun pickWeightedTemplate(): AdWeightConfig {
        return when {
            templates.isEmpty() -> AdWeightConfig()
            templates.size == 1 -> templates.first()
            else -> {
                val total = templates.sumOf { it.weight }
                val roll = Random.nextInt(total) + 1
                var accumulator = 0
                templates.firstOrNull {
                    accumulator += it.weight
                    accumulator >= roll
                } ?: AdWeightConfig()
            }
        }
    }
}
