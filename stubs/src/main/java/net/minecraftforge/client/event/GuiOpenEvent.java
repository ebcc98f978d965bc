package net.minecraftforge.client.event;

/**
 * Stand-in (1.16.5 and 1.12.2): posted before a screen opens. The two versions' screen types
 * clash, so the gui is an Object here.
 */
public class GuiOpenEvent {
    private Object gui;

    public GuiOpenEvent(Object gui) { this.gui = gui; }

    public Object getGui() { return gui; }
    public void setGui(Object gui) { this.gui = gui; }
}
