/*
 * Bridges web calls to Android intents and the hosting activity. sendIntent builds an Intent from
 * the call's action, string extras and data pairs, then either broadcasts it or starts the named
 * activity. The other methods read the activity's current intent, return uptime, or finish that
 * activity.
 */
package com.gartetix.android.intents;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.Iterator;

@CapacitorPlugin(name = "Intents")
public class IntentsPlugin extends Plugin {

    private Intents implementation = new Intents();

    @PluginMethod
    public void sendIntent(PluginCall call) {
        String action = call.getString("action");
        JSObject extras = call.getObject("extra");
        JSObject data = call.getObject("data");
        // Without isDirect the intent is broadcast; with it, the component object must supply pkg
        // and cls.
        Boolean isDirect = call.getBoolean("isDirect", false);
        JSObject component = call.getObject("component");

        Intent intent = new Intent(action);

        Iterator<String> extraKeys = extras.keys();
        Iterator<String> dataKeys = data.keys();
        while (extraKeys.hasNext()) {
            String key = extraKeys.next();
            String value = extras.getString(key);

            intent.putExtra(key, value);
        }
        while(dataKeys.hasNext()) {
            String key = dataKeys.next();
            String value = data.getString(key);

            // Each pair overwrites the previous data URI, so only the last one iterated survives;
            // {"tel":"123"} gives "tel:123".
            intent.setData(Uri.parse(key + ":" + value));
        }

        if (!isDirect) {
            getContext().sendBroadcast(intent);
        } else {
            try {
                intent.setComponent(new ComponentName(component.getString("pkg"), component.getString("cls")));
                getContext().startActivity(intent);
            } catch (Exception e) {
                // Rejecting and then returning keeps the call from also being resolved below.
                call.reject(e.getMessage());
                return;
            }
        }

        call.resolve();
    }

    @PluginMethod
    public void checkSendIntentReceived(PluginCall call) {
        // Reads the intent the hosting activity currently holds, returning its action, MIME type
        // and data URI string.
        Intent i = bridge.getActivity().getIntent();
        String action = i.getAction();
        String type = i.getType();
        String data = i.getDataString();

        JSObject ret = new JSObject();
        ret.put("title", "Intent");
        ret.put("action", action);
        ret.put("type", type);
        ret.put("data", data);

        call.resolve(ret);
    }

    @PluginMethod
    public void getElapsedRealTime(PluginCall call) {
        // Milliseconds since boot, including time spent in deep sleep.
        long time = SystemClock.elapsedRealtime();

        JSObject ret = new JSObject();
        ret.put("time", time);

        call.resolve(ret);
    }

    @PluginMethod
    public void finish(PluginCall call) {
        bridge.getActivity().finish();
    }

}
