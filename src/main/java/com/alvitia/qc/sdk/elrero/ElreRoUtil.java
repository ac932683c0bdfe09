/*
 * Converts JSON strings from the game into the SDK's role and charge objects. Every field is read
 * as text through getJsonValue, so an absent key becomes an empty string or a given default
 * instead of an error. Both converters return their new object even when parsing fails. In that
 * case the fields set before the failure are kept and the rest stay at the entity's initial
 * values.
 */
package com.alvitia.qc.sdk.elrero;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ElreRoUtil {
    /**
     * Keys map onto setters, such as serverId to the server number and roleLv to the role level.
     * roleSex falls back to a fixed gender literal; diamond, combatCapabilities and roleVipLv fall
     * back to "0"; the others fall back to an empty string.
     */
    public static QSRoleInfo jsonToRoleInfo(String jsonString) {
        QSRoleInfo roleInfo = new QSRoleInfo();
        try {
            JSONObject json = new JSONObject(jsonString);
            roleInfo.setOpenId(getJsonValue(json, "userId") );
            roleInfo.setServerNo(getJsonValue(json, "serverId") );
            roleInfo.setServerName(getJsonValue(json, "serverName"));
            roleInfo.setRoleId(getJsonValue(json, "roleId"));
            roleInfo.setRoleName(getJsonValue(json, "roleName"));
            roleInfo.setRoleLevel(getJsonValue(json, "roleLv"));
            roleInfo.setRoleGender(getJsonValue(json, "roleSex", "男"));
            roleInfo.setBalance(getJsonValue(json, "diamond", "0"));
            roleInfo.setPower(getJsonValue(json, "combatCapabilities" , "0"));
            roleInfo.setVipLevel(getJsonValue(json, "roleVipLv", "0"));
            roleInfo.setRoleCTime(getJsonValue(json, "roleCTime"));
            roleInfo.setRoleLevelMTime(getJsonValue(json, "roleMTime"));
            roleInfo.setExt(getJsonValue(json, "custom" , ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return roleInfo;
    }

    /**
     * Fills the same role fields as jsonToRoleInfo, plus order, product and amount. For example,
     * "amount":"6.99" parses to 6.99 and the int cast keeps 6. "amount":"abc" throws
     * NumberFormatException, which is caught below, so custom is never copied.
     */
    public static QSChargeInfo jsonToChargeInfo(String jsonString) {
        QSChargeInfo chargeInfo = new QSChargeInfo();
        try {
            JSONObject json = new JSONObject(jsonString);
            chargeInfo.setOpenId(getJsonValue(json, "userId") );
            chargeInfo.setServerNo(getJsonValue(json, "serverId") );
            chargeInfo.setServerName(getJsonValue(json, "serverName"));
            chargeInfo.setRoleId(getJsonValue(json, "roleId"));
            chargeInfo.setRoleName(getJsonValue(json, "roleName"));
            chargeInfo.setRoleLevel(getJsonValue(json, "roleLv"));
            chargeInfo.setRoleGender(getJsonValue(json, "roleSex", "男"));
            chargeInfo.setBalance(getJsonValue(json, "diamond", "0"));
            chargeInfo.setPower(getJsonValue(json, "combatCapabilities" , "0"));
            chargeInfo.setVipLevel(getJsonValue(json, "roleVipLv", "0"));

            chargeInfo.setCpOrderId(getJsonValue(json, "orderId"));
            chargeInfo.setProductName(getJsonValue(json, "productName"));
            chargeInfo.setProductId(getJsonValue(json, "productId"));
            // amount is parsed as a number and kept whole; a missing or empty amount becomes 0,
            // and one that is no number leaves the rest unset like malformed JSON.
            chargeInfo.setAmount((int) Double.parseDouble(getJsonValue(json, "amount", "0")));
            chargeInfo.setCpCallbackInfo(getJsonValue(json, "custom" , ""));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        return chargeInfo;
    }

    /**
     * Any value that is present is returned through its toString form, so the number 12 becomes
     * "12". An absent key yields an empty string.
     */
    public static String getJsonValue(JSONObject json, String key) {
        String value = "";
        try {
            if (json.has(key)) {
                Object obj = json.get(key);
                if (null != obj) {
                    value = obj.toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Only an exactly empty result counts as missing, so a value of " " is returned unchanged. For
     * example, "roleVipLv":"" gives "0".
     */
    public static String getJsonValue(JSONObject json, String key, String defultValue) {
        String value = getJsonValue(json, key);
        if (!"".equalsIgnoreCase(value)) {
            return value;
        } else {
            return defultValue;
        }
    }
}
