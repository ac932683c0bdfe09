/*
 * Serializable record of a byte type at tag 0, a required string key at tag 1 and optional raw
 * bytes at tag 2. readFrom reads the same tags that writeTo writes, and writeTo leaves the bytes
 * out when they are null.
 */
package com.tencent.bugly.proguard;

public final class TaggedData extends JceStruct implements Cloneable {
    static byte[] byteTemplate;
    public byte[] data;
    public String key;
    public byte type;

    @Override // com.tencent.bugly.proguard.JceStruct
    public final void display(StringBuilder sb, int i) {
    }

    /**
     * A default instance has no data, so writeTo emits only tags 0 and 1.
     */
    public TaggedData() {
        this.type = 0;
        this.key = "";
        this.data = null;
    }

    /**
     * Stores the given array reference as is, so later changes the caller makes to that array show
     * in this record.
     */
    public TaggedData(byte b, String key, byte[] data) {
        this.type = b;
        this.key = key;
        this.data = data;
    }

    @Override // com.tencent.bugly.proguard.JceStruct
    public final void readFrom(JceInputStream jceInputStream) {
        // Tags 0 and 1 are read as required and tag 2 as optional, mirroring writeTo.
        this.type = jceInputStream.read(this.type, 0, true);
        this.key = jceInputStream.readString(1, true);
        if (byteTemplate == null) {
            byteTemplate = new byte[1];
            byteTemplate[0] = 0;
        }
        this.data = jceInputStream.readBytes(2, false);
    }

    @Override // com.tencent.bugly.proguard.JceStruct
    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        jceOutputStream.write(this.key, 1);
        if (this.data != null) {
            jceOutputStream.write(this.data, 2);
        }
    }
}
