/*
 * Keeps four values in one ThreadLocal array in a fixed order (system code, scene code, app id,
 * app secret), and each getter reads its own slot.
 */
package com.drarenor.adi.wf.sdk.context;

/**
 * Per-thread sign parameters, used for any value the settings leave empty. Call clear() when done.
 */
public final class SignContext {

    private static final ThreadLocal<String[]> HOLDER = new ThreadLocal<>();

    private SignContext() {
    }

    public static void set(String systemCode, String sceneCode, String appId, String appSecret) {
        // Each call replaces all four values at once; a null argument leaves that slot empty.
        HOLDER.set(new String[]{systemCode, sceneCode, appId, appSecret});
    }

    public static void clear() {
        // Dropping the array stops a pooled thread from handing an earlier caller's secret to the
        // next task.
        HOLDER.remove();
    }

    public static String getSystemCode() {
        return get(0);
    }

    public static String getSceneCode() {
        return get(1);
    }

    public static String getAppId() {
        return get(2);
    }

    public static String getAppSecret() {
        return get(3);
    }

    private static String get(int index) {
        String[] values = HOLDER.get();
        // Before set or after clear, every getter returns null.
        return values == null ? null : values[index];
    }
}
