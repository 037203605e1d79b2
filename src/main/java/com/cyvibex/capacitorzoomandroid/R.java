package com.cyvibex.capacitorzoomandroid;

public final class R {
    private R() {}
}
