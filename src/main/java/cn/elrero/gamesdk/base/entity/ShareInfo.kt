/*
 * Carries one share request: a title, a description, a link, an image path and a shareType code
 * that picks the target platform and whether a link or an image is sent. The companion codes run
 * from 1 to 11, and the default shareType of 0 matches none of them.
 */
package cn.elrero.gamesdk.base.entity

data class ShareInfo (
    var title: String? = null,
    var description: String? = null,
    var actionUrl: String? = null,
    var imaPath: String? = null,
    var shareType: Int = 0
){
    /**
     * Link and image codes come in pairs for each platform: QQ uses 1 and 2, WeChat 3 and 4,
     * Moments 5 and 6, and Weibo 7 and 8.
     */
    companion object{

        /**
         * 分享单图片到QQ
         */
        const val SHARE_IMAGE_TO_QQ = 2

        /**
         * 分享带描述的链接到QQ，包含应用信息
         */
        const val SHARE_URL_TO_QQ = 1

        /**
         * 分享带描述的链接到微信，不包括发送到朋友圈
         */
        const val SHARE_URL_TO_WECHAT = 3

        /**
         * 分享单图片到微信，不包括发送朋友圈
         */
        const val SHARE_IMAGE_TO_WECHAT = 4

        /**
         * 分享带描述的链接到朋友圈
         */
        const val SHARE_URL_TO_WECHAT_MOMENTS = 5

        /**
         * 分享图片到朋友圈
         */
        const val SHARE_IMAGE_TO_WECHAT_MOMENTS = 6

        /**
         * 分享带描述的链接到新浪微博
         */
        const val SHARE_URL_TO_WEIBO = 7

        /**
         * 分享单图片到新浪微博
         */
        const val SHARE_IMAGE_TO_WEIBO = 8

        /**
         * 分享群到新浪微博
         */
        const val SHARE_SUPER_GROUP_TO_WEIBO = 9

        /**
         * 分享单图片到抖音
         */
        const val SHARE_IMAGE_TO_DOUYIN = 10

        const val SHARE_VIDEO_TO_DOUYIN = 11
    }

}
