/*
 * Serializable record holding a required name and four optional extra strings, each bound to a
 * fixed JCE tag from 0 to 4. readFrom and writeTo must use the same tags, since the tag, not the
 * field order, identifies each value in the encoded data.
 */
package com.tencent.bugly.proguard;

public final class ReportParams extends JceStruct implements Cloneable {
    public String extra1;
    public String extra2;
    public String extra3;
    public String extra4;
    public String name;

    @Override // com.tencent.bugly.proguard.JceStruct
    public final void display(StringBuilder sb, int i) {
    }

    /**
     * All fields start as empty strings, so a new instance writes all five tags.
     */
    public ReportParams() {
        this.name = "";
        this.extra1 = "";
        this.extra2 = "";
        this.extra3 = "";
        this.extra4 = "";
    }

    @Override // com.tencent.bugly.proguard.JceStruct
    public final void readFrom(JceInputStream jceInputStream) {
        this.name = jceInputStream.readString(0, true);
        // The extras are read as optional, matching writeTo, which leaves out any that are null.
        this.extra1 = jceInputStream.readString(1, false);
        this.extra2 = jceInputStream.readString(2, false);
        this.extra3 = jceInputStream.readString(3, false);
        this.extra4 = jceInputStream.readString(4, false);
    }

    @Override // com.tencent.bugly.proguard.JceStruct
    public final void writeTo(JceOutputStream jceOutputStream) {
        // The name is always written at tag 0, which readFrom treats as required.
        jceOutputStream.write(this.name, 0);
        // A null extra adds nothing to the output, so its tag is simply absent.
        if (this.extra1 != null) {
            jceOutputStream.write(this.extra1, 1);
        }
        if (this.extra2 != null) {
            jceOutputStream.write(this.extra2, 2);
        }
        if (this.extra3 != null) {
            jceOutputStream.write(this.extra3, 3);
        }
        if (this.extra4 != null) {
            jceOutputStream.write(this.extra4, 4);
        }
    }
}
