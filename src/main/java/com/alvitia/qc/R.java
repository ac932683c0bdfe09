package com.alvitia.qc;

public final class R {

    private R() {
    }
}
