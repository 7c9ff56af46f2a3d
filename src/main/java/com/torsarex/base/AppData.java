/*
 * Keeps the application Context in a static field so any code can read colors, dimensions and
 * strings without passing a Context around. init must run before any getter, or getResources
 * throws a NullPointerException on the null context.
 */
package com.torsarex.base;

import android.content.Context;
import android.content.res.Resources;

public class AppData {

    private static Context sContext;

    /**
     * Package-private, so only code in com.torsarex.base can set the context.
     */
    static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Resources getResources() {
        return AppData.getContext().getResources();
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static float getDimens(int id) {
        return getResources().getDimension(id);
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

}
