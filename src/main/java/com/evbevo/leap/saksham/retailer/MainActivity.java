/*
 * Subclasses Capacitor's BridgeActivity without overriding anything, so it inherits that class's
 * behaviour unchanged.
 */
package com.evbevo.leap.saksham.retailer;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {}
