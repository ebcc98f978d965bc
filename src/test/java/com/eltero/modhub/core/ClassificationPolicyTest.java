/*
 * Checks ClassificationPolicy.resolve, which returns one of its three arguments; assertSame proves
 * the chosen instance comes back unchanged rather than rebuilt.
 */
package com.eltero.modhub.core;

import static com.eltero.modhub.core.ClassificationPolicy.resolve;
import static com.eltero.modhub.core.ModClassification.Origin.*;
import static com.eltero.modhub.core.ModType.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ClassificationPolicyTest {
    /**
     * EST is an estimated client type; NONE is an unknown classification, used as a source that
     * gave no type.
     */
    private static final ModClassification EST = c(CLIENT, ESTIMATED), NONE = ModClassification.unknown("?");

    private static ModClassification c(ModType type, ModClassification.Origin origin) {
        return new ModClassification(type, origin, "r");
    }

    @Test
    void manualWins() {
        ModClassification manual = c(SERVER, MANUAL);
        // A MANUAL first argument wins even though both other sources disagree with it.
        assertSame(manual, resolve(manual, c(BOTH, MODRINTH), c(CLIENT, CURSEFORGE)));
    }

    @Test
    void declaredStaysAsItIsWhenModrinthAgrees() {
        ModClassification declared = c(CLIENT, DECLARED);
        assertSame(declared, resolve(declared, c(CLIENT, MODRINTH), NONE));
    }

    @Test
    void remoteWinsOverEstimateUnlessUnknownWithoutSingleplayer() {
        ModClassification remote = c(SERVER, MODRINTH);
        assertSame(remote, resolve(EST, remote, null));
        // A plain UNKNOWN remote result does not displace the estimate.
        assertSame(EST, resolve(EST, NONE, null));
        // The fourth constructor argument, true, lets this UNKNOWN Modrinth result replace the
        // estimate anyway.
        ModClassification single = new ModClassification(ModType.UNKNOWN, MODRINTH, "r", true);
        assertSame(single, resolve(EST, single, null));
    }
}
