package standin;

/**
 * Stand-in only: the screens of one game version that the stand-in client opens itself, found as
 * class standin.VModern (1.19.2 and 1.20.1), V1165 or V112.
 */
public interface Version {
    /** The title screen shown at start. */
    Object title();

    /** The game's own mod list, opened by the title screen's Mods button. */
    Object modList(Object parent);
}
