/* Stand-in for GDT's privacy switch: the app says whether phone state may be read. */
package com.qq.gdt.action;

public class PrivateController {
    public boolean isCanUsePhoneState() {
        return false;
    }
}
