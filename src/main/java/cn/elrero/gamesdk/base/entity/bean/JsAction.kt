/*
 * Defines the integer codes that name actions, one constant per action, all between 1000 and 1018.
 * The constants are not declared in numeric order and no constant uses 1014, so a new code must be
 * checked against every value here to stay unique.
 */
package cn.elrero.gamesdk.base.entity.bean

object JsAction {
    const val ACTION_CLOSE = 1000 //关闭
    const val ACTION_RETURN = 1001 //返回
    const val ACTION_OPEN_QQ = 1002 //拉起QQ
    const val ACTION_OPEN_WX = 1003 //拉起微信
    const val ACTION_LOAD_BROWSER = 1004 //拉取网页
    const val ACTION_PAY_RESULT = 1005 //支付结果
    const val ACTION_GET_ORDER_ID = 1006

    /**
     * 切换账号回调
     *
     */
    const val ACTION_SWITCH_ACCOUNT = 1007

    /**
     * 打开转盘界面
     */
    const val ACTION_OPEN_TURNABLE = 1008

    /**
     * 关闭转盘页面后刷新界面
     */
    const val ACTION_CLOSE_TURNABLE = 1009

    /**
     * 打开新浏览器界面
     */
    const val ACTION_OPEN_NEW_WEBVIEW = 1010

    /**
     * 显示小红点
     */
    const val ACTION_SHOW_RED_POINT = 1011

    /**
     * 打开混服界面
     */
    const val ACTION_OPEN_COMM_WEBVIEW = 1012

    /**
     * 抖音授权
     */
    const val ACTION_AUTH_NEED = 1013

    const val ACTION_OPEN_QIYU_NEED = 1017

    /**
     * 获取七鱼状态
     */
    const val ACTION_GET_QY_STATUS = 1018



    const val ACTION_JUMP_PERMISSION_PAGE = 1015

    /**
     *跳转七鱼
     */
    const val ACTION_OPEN_QIYU = 1016


}
