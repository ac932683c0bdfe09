package com.tencent.bugly.proguard;

/**
 * A struct that writes itself as tagged Jce (tars) fields and reads itself back.
 */
public abstract class JceStruct {
    public abstract void display(StringBuilder sb, int level);

    public abstract void readFrom(JceInputStream jceInputStream);

    public abstract void writeTo(JceOutputStream jceOutputStream);
}
