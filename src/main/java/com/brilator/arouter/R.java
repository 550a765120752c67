package com.brilator.arouter;

public final class R {

    private R() {
    }
}
