package net.minecraftforge.eventbus.api;

/**
 * Stand-in for Forge's event base class: an event may be cancelled.
 */
public class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean canceled) { this.canceled = canceled; }
}
