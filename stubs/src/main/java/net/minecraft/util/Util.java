package net.minecraft.util;

import java.io.File;

/** Stand-in (1.16.5): the platform under its 1.16.5 names; opening a folder does what the newer one does. */
public class Util {
    private Util() {
    }

    /** getOSType */
    public static OS func_110647_a() { return OS.HOST; }

    public enum OS {
        HOST;

        /** openFile */
        public void func_195641_a(File file) { net.minecraft.Util.m_137581_().m_137644_(file); }
    }
}
