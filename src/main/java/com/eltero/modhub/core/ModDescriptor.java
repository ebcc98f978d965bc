package com.eltero.modhub.core;

import java.nio.file.Path;
import java.text.Normalizer;
import java.util.Locale;

/**
 * What the mod list shows and searches for one mod; file is null when the mod has no file.
 */
public final class ModDescriptor {
    private final String id, name, version, author, description;
    private final Path file;

    public ModDescriptor(String id, String name, String version, String author, String description, Path file) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.author = author;
        this.description = description;
        this.file = file;
    }

    public String id() { return id; }
    public String name() { return name; }
    public String version() { return version; }
    public String author() { return author; }
    public String description() { return description; }
    public Path file() { return file; }

    /**
     * The filter ALL passes every type. A blank query matches everything; otherwise the
     * normalised query must appear in the name, the author or the id.
     */
    public boolean matches(String query, ModType filter, ModClassification classification) {
        if (filter != ModType.ALL && classification.type() != filter) return false;
        String wanted = normalize(query);
        return wanted.isEmpty() || normalize(name).contains(wanted) || normalize(author).contains(wanted)
                || normalize(id).contains(wanted);
    }

    /**
     * Lower case without accents and trimmed, e.g. " Ñandú " gives "nandu". Null gives "".
     */
    public static String normalize(String text) {
        if (text == null) return "";
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT).trim();
    }
}
