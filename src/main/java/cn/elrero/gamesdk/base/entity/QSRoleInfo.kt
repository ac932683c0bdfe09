/*
 * A plain holder for one role's details, every field a mutable String that starts empty rather
 * than null.
 */
package cn.elrero.gamesdk.base.entity

/**
 * 角色信息
 */
class QSRoleInfo {
    var openId: String = ""
    var serverNo: String = ""
    var serverName: String = ""
    var roleId: String = ""
    var roleName: String = ""
    var roleLevel: String = ""
    var roleGender: String = ""
    var balance: String = ""
    var power: String = ""
    var vipLevel: String = ""
    var roleCTime: String = ""
    var roleLevelMTime: String = ""
    var ext: String = ""
}
