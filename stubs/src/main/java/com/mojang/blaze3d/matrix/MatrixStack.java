package com.mojang.blaze3d.matrix;

/** Stand-in (1.16.5): the pose passed to drawing calls; nothing is kept in it. */
public class MatrixStack {
}
