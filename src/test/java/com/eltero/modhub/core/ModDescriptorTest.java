/*
 * Checks ModDescriptor.matches against one mod whose name and author carry accents and Ñ.
 */
package com.eltero.modhub.core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ModDescriptorTest {
    private final ModDescriptor mod = new ModDescriptor("jei_x", "Árbol Ñandú", "1", "José", "Tortuga", null);
    private final ModClassification client = new ModClassification(ModType.CLIENT, ModClassification.Origin.DECLARED, "");

    @Test
    void queryIgnoresCaseAndAccentsInNameAuthorAndId() {
        // Surrounding spaces are ignored, and the query's N matches the name's Ñ.
        assertTrue(mod.matches(" NANDU ", ModType.ALL, client));
        assertTrue(mod.matches("ÁRBOL", ModType.ALL, client));
        assertTrue(mod.matches("jose", ModType.ALL, client));
        assertTrue(mod.matches("JEI_", ModType.ALL, client));
        // The description is not searched
        assertFalse(mod.matches("tortuga", ModType.ALL, client));
    }

    @Test
    void filterIsAllOrTheClassificationType() {
        // A blank query matches any mod, leaving only the filter: CLIENT passes and SERVER fails
        // against a CLIENT classification.
        assertTrue(mod.matches("  ", ModType.CLIENT, client));
        assertFalse(mod.matches("", ModType.SERVER, client));
    }
}
