/*
 * Distribution channel identifiers, numbered "1" to "11". They are strings, so comparisons must
 * use string equality.
 */
package cn.elrero.gamesdk.base.entity

object ChannelId {
    const val QING_SHI = "1"
    const val HUA_WEI = "2"
    const val VIVO = "3"
    const val DOU_YIN = "4"
    const val OPPO = "5"
    const val JODO = "6"
    const val BILIBILI = "7"
    const val KSGAME = "8"
    const val TAPTAP = "9"
    const val DOUYIN_SHOUQUAN = "10"
    const val CLOUD_DOUYIN = "11"
}
