/*
 * Thin wrappers that log a message at FINE or WARNING level through the java.util.logging logger
 * named by tag.
 */
package io.talnemex.foundation.internal;

import java.util.logging.Logger;

public class Logging {
    public static void d(String tag, String message) {
        Logger.getLogger(tag).fine(message);
    }

    public static void w(String tag, String message) {
        Logger.getLogger(tag).warning(message);
    }
}
