package standin;

import net.minecraft.client.Minecraft;

/**
 * Stand-in only: how the stand-in client drives a screen of any version. Each version's screen
 * base class implements it the way that version's game hands input to its screens.
 */
public interface HostScreen {
    /** Sets size, font and minecraft, clears the widgets and runs the version's init. */
    void hostInit(Minecraft minecraft, int width, int height);
    /** The version's "removed"/"onGuiClosed" call, when another screen replaces this one. */
    void hostRemoved();
    /** Draws one frame; drawn text goes to Frame. */
    void hostRender(int mouseX, int mouseY);
    void hostTick();
    void hostClick(int x, int y);
    void hostKey(int code, boolean ctrl);
    void hostType(String text);
    void hostScroll(int x, int y, int amount);
}
