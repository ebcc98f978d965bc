package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** Stand-in (1.19.2, 1.20.1): the pose stack; only the x and y translation is kept, for where texts land. */
public class PoseStack {
    private final Deque<float[]> saved = new ArrayDeque<>();
    private float dx, dy;

    /** push */
    public void m_85836_() { saved.push(new float[] {dx, dy}); }

    /** pop */
    public void m_85849_() {
        float[] top = saved.pop();
        dx = top[0];
        dy = top[1];
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        dx += x;
        dy += y;
    }

    /** Stand-in only: a point of the pose in GUI coordinates. */
    public int shiftX(float x) { return Math.round(x + dx); }
    public int shiftY(float y) { return Math.round(y + dy); }
}
