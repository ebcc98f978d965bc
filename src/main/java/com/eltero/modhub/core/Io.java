package com.eltero.modhub.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Io {
    private Io() {
    }

    /**
     * Lowercase hex, two characters per byte.
     */
    public static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte value : bytes) text.append(Character.forDigit((value >> 4) & 0xF, 16)).append(Character.forDigit(value & 0xF, 16));
        return text.toString();
    }

    /**
     * Reads at most max + 1 bytes, so a caller can tell a stream longer than max and reject it.
     */
    public static byte[] readLimited(InputStream in, int max) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long limit = max + 1L;
        int count;
        while (out.size() < limit && (count = in.read(buffer, 0, (int) Math.min(buffer.length, limit - out.size()))) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
