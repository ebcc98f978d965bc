package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in only: what one rendered frame drew. Every text is kept with its position, images as
 * "[image NAME]"; fills are not kept.
 */
public final class Frame {
    private static final List<Object[]> drawn = new ArrayList<>();
    /** The texture that the next blit draws (bound through TextureManager or RenderSystem). */
    public static String bound = "";

    private Frame() {
    }

    public static void begin() { drawn.clear(); }

    public static void text(String text, int x, int y) {
        if (text != null && !text.isEmpty()) drawn.add(new Object[] {y, x, text});
    }

    public static void image(String name, int x, int y) { text("[image " + name + "]", x, y); }

    /** Each text, top to bottom then left to right, as "y x text". */
    public static String end() {
        StringBuilder out = new StringBuilder();
        drawn.sort(Comparator.comparingInt((Object[] item) -> (Integer) item[0]).thenComparingInt(item -> (Integer) item[1]));
        for (Object[] item : drawn) out.append(item[0]).append(' ').append(item[1]).append(' ').append(item[2]).append('\n');
        return out.toString();
    }
}
