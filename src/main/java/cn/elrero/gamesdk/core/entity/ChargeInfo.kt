package cn.elrero.gamesdk.core.entity

/**
 * 充值信息: the game's order and the server order it was given. amount is in fen.
 */
class ChargeInfo {
    var openId: String = ""
    var roleId: String = ""
    var roleName: String = ""
    var roleLevel: String = ""
    var roleGender: String = ""
    var serverNo: String = ""
    var serverName: String = ""
    var balance: String = ""
    var power: String = ""
    var vipLevel: String = ""
    var cpOrderId: String = ""
    var productName: String = ""
    var productId: String = ""
    var amount: Int = 0
    var oType: Int = 0
    var realNameNeed: Int = 0
    var oContent: String = ""
    var orderId: String = ""
    var callbackUrl: String = ""
    var userRegDate: String = ""
    var target: String = ""
}
