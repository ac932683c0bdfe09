/*
 * Plain holder of a game role's fields. Every field is a string that defaults to empty, and
 * analytics channels read them.
 */
package cn.elrero.gamesdk.core.entity

/**
 * 角色信息
 */
class RoleInfo {
    var roleId: String = ""
    var roleName: String = ""
    var roleLevel: String = ""
    var roleGender: String = ""
    var serverNo: String = ""
    var serverName: String = ""
    var balance: String = ""
    var power: String = ""
    var vipLevel: String = ""
    var roleCTime: String = ""
    var roleLevelMTime: String = ""
    var ext: String = ""
}
