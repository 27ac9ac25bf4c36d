// Stand-in for the mobile ads SDK, whose ad service isn't here: the banner is a plain
// placeholder of the ad size's shape that says "Ad".
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.google.android.gms.ads.rewarded.RewardItem

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}

class AdView(context: Context) : TextView(context) {

    var adUnitId: String? = null
    private var adSize = AdSize.BANNER

    fun setAdSize(adSize: AdSize) {
        this.adSize = adSize
    }

    fun loadAd(request: AdRequest) {
        val density = resources.displayMetrics.density
        minWidth = (adSize.width * density).toInt()
        minHeight = (adSize.height * density).toInt()
        gravity = Gravity.CENTER
        setBackgroundColor(Color.rgb(255, 193, 7))
        setTextColor(Color.BLACK)
        text = "Ad"
    }
}
