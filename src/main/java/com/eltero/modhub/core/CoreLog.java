/*
 * Writes one log line to standard error, prefixed with the level, filling each {} in turn from the
 * arguments.
 */
package com.eltero.modhub.core;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logging for core without game classes, since core also serves 1.12.2. "{}" takes the next
 * argument; a trailing Throwable is printed with its trace.
 */
public final class CoreLog {
    private CoreLog() {
    }

    public static void warn(String format, Object... args) { log("WARN", format, args); }
    public static void info(String format, Object... args) { log("INFO", format, args); }

    private static void log(String level, String format, Object... args) {
        StringBuilder text = new StringBuilder("[modhub/" + level + "] ");
        int used = 0, from = 0, at;
        while ((at = format.indexOf("{}", from)) >= 0) {
            // A {} with no argument left stays literal: ("a {} {}", 1) gives "a 1 {}".
            text.append(format, from, at).append(used < args.length ? args[used++] : "{}");
            from = at + 2;
        }
        text.append(format.substring(from));
        // Only a trailing argument not consumed by a {} is printed as a trace, so a Throwable
        // filling a placeholder shows just its text.
        if (args.length > used && args[args.length - 1] instanceof Throwable) {
            StringWriter trace = new StringWriter();
            ((Throwable) args[args.length - 1]).printStackTrace(new PrintWriter(trace));
            text.append(System.lineSeparator()).append(trace);
        }
        System.err.println(text);
    }
}
