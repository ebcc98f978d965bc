package net.minecraftforge.forgespi.language;

import java.util.Optional;

/** Stand-in: keys of a mods.toml table. */
public interface IConfigurable {
    <T> Optional<T> getConfigElement(String... key);
}
