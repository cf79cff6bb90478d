/*
 * Reuses the Facebook native adapter, reporting the Open ad type.
 */
package com.facebook.internal

class OpenFormatAdapter(data: AdInfoData) : FacebookNativeAdapter(data) {
    override val adType: AdType = AdType.Open
}
