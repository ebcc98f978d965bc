package net.minecraft;

import java.io.File;

/** Stand-in (1.19.2, 1.20.1): the platform; opening a folder prints the folder it would open. */
public class Util {
    private Util() {
    }

    /** getPlatform */
    public static OS m_137581_() { return OS.HOST; }

    public enum OS {
        HOST;

        /** openFile */
        public void m_137644_(File file) { System.out.println("open " + file.getAbsolutePath()); }
    }
}
