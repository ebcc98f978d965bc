package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in only: the font metrics of every version's font: 6 pixels a character, line height 9,
 * wrapping at spaces to the width.
 */
public final class Text {
    public static final int LINE_HEIGHT = 9;

    private Text() {
    }

    public static int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * 6; }

    /** The longest start of text that fits in width. */
    public static String trim(String text, int width) {
        int chars = Math.max(0, width / 6);
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** Lines of at most width pixels, broken at spaces (and inside words longer than a line). */
    public static List<String> wrap(String text, int width) {
        List<String> lines = new ArrayList<>();
        int chars = Math.max(1, width / 6);
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (joined.length() <= chars) { line = joined; continue; }
                if (!line.isEmpty()) lines.add(line);
                while (word.length() > chars) { lines.add(word.substring(0, chars)); word = word.substring(chars); }
                line = word;
            }
            lines.add(line);
        }
        return lines;
    }
}
