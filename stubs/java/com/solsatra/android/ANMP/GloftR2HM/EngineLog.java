// Stand-in for the game's C++ engine, Java side: the record of what the engine stand-in received.
package com.solsatra.android.ANMP.GloftR2HM;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's C++ engine, Java side: the engine stand-in (stubs/engine) hands every
 * native call it receives here, as "name(arg, ...)", so that the start and the tests can show it.
 */
public final class EngineLog {
    private static final List<String> calls = new ArrayList<String>();

    private EngineLog() {
    }

    public static void received(String call) {
        synchronized (calls) {
            calls.add(call);
        }
        if (!call.startsWith("nativeRender")) {
            System.out.println("engine <- " + call);
        }
    }

    public static List<String> calls() {
        synchronized (calls) {
            return new ArrayList<String>(calls);
        }
    }

    /** The last call whose text starts with the prefix, or null. */
    public static String last(String prefix) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).startsWith(prefix)) {
                    return calls.get(i);
                }
            }
        }
        return null;
    }

    public static void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }
}
