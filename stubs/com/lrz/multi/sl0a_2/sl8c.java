/*
 * Stand-in for the com.lrz.multi configuration library, which can't be had: sl9b(type) gives an
 * implementation of a configuration interface whose getX()/setX(v) read and write key "x" in the
 * app's stored settings (a SharedPreferences file named after the interface).
 */
package com.lrz.multi.sl0a_2;

import android.content.Context;
import android.content.SharedPreferences;

import com.evveza.adreader.activity.EvveZaApplication;

import java.lang.reflect.Proxy;

public class sl8c {
    @SuppressWarnings("unchecked")
    public static <T> T sl9b(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            SharedPreferences prefs = EvveZaApplication.getContext()
                    .getSharedPreferences(type.getSimpleName(), Context.MODE_PRIVATE);
            String name = method.getName();
            String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
            if (name.startsWith("set")) {
                prefs.edit().putInt(key, (Integer) args[0]).apply();
                return null;
            }
            return prefs.getInt(key, 0);
        });
    }
}
