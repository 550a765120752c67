package com.brilator.reflection;

public final class R {
    private R() {
    }
}
