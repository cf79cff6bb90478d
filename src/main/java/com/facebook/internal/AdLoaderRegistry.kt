/*
 * Keeps one AdInfoLoader per adType and loaderName pair, and on loadAds gives each idle, non-fresh
 * loader its configs of that type before starting it.
 */
package com.facebook.internal

class AdLoaderRegistry {
    private val loaders = HashMap<String, AdInfoLoader>()
    fun getLoader(adInfo: AdInfoData):AdInfoLoader{
        val key = adInfo.adType.name+"_"+adInfo.loaderName
        return loaders.getOrPut(key) {
            AdInfoLoader(key)
        }
    }
    @Synchronized
    fun loadAds(adType:AdType){
        val infos = AdManager.adRepository.getAds(adType)
        val startList = ArrayList<AdInfoLoader>()
        for(adInfo in infos){
            val loader = getLoader(adInfo)
            if(!loader.loading.get() && !loader.isFresh()){
                loader.addAdInfo(adInfo)
                // Configs sharing a key, such as two Interstitial ones with loaderName X, feed one
                // loader, which starts once.
                if(!startList.contains(loader)) {
                    startList.add(loader)
                }
            }
        }
        for(loader in startList){
            loader.startLoad()
        }
    }
}
