/*
 * Result passed back to callers: a code, a message and extra data, defaulting to -1, "" and "".
 */
package cn.elrero.gamesdk.base.entity

/**
 * 结果回调
 */
class ResultInfo {
    /**
     * 返回码。
     * code=1：成功；
     * code=2：用户取消
     */
    @JvmField
    var code = -1

    /**
     * 失败/成功时的提示信息
     */
    @JvmField
    var msg: String = ""

    /**
     * 附加数据
     */
    @JvmField
    var data: String = ""

    /**
     * CODE_FAIL equals the default code, so a ResultInfo whose code was never set reads as a
     * failure.
     */
    companion object {
        const val CODE_SUCCESS = 1
        const val CODE_CANCEL = 2
        const val CODE_ANTI_ADDICTON_TIME_OUT = -1039 // 防沉迷时间到了
        const val CODE_APP_NOT_INSTALL = 5
        const val CODE_ERROR = 400
        const val CODE_FAIL = -1
    }

    override fun toString(): String {
        return "ResultInfo(code=$code, msg='$msg', data='$data')"
    }
}
