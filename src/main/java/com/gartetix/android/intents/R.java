package com.gartetix.android.intents;

public final class R {
    private R() {}
}
