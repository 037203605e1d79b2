/*
 * Logs the given string at info level under tag "Echo" and returns it unchanged.
 */
package com.gartetix.android.intents;

import android.util.Log;

public class Intents {

    public String echo(String value) {
        Log.i("Echo", value);
        return value;
    }
}
