/*
 * Serializable record of a required title at tag 0 and an optional list of strings at tag 1,
 * written and read with matching tags.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;

public final class StringListRecord extends JceStruct implements Cloneable {
    /**
     * Shared by all instances and built lazily on the first read.
     */
    static ArrayList<String> stringListTemplate = null;
    public ArrayList<String> items = null;
    public String title = "";

    @Override // com.tencent.bugly.proguard.JceStruct
    public final void display(StringBuilder sb, int i) {
    }

    @Override // com.tencent.bugly.proguard.JceStruct
    public final void readFrom(JceInputStream jceInputStream) {
        this.title = jceInputStream.readString(0, true);
        // The one-element list is passed to read as a sample of the expected type, a list of
        // strings.
        if (stringListTemplate == null) {
            stringListTemplate = new ArrayList<>();
            stringListTemplate.add("");
        }
        this.items = (ArrayList) jceInputStream.read(stringListTemplate, 1, false);
    }

    @Override // com.tencent.bugly.proguard.JceStruct
    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.title, 0);
        // A null list is left out, so no tag 1 is written.
        if (this.items != null) {
            jceOutputStream.write(this.items, 1);
        }
    }
}
