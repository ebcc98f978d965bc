package net.minecraft.client.gui;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import org.lwjgl.input.Mouse;
import standin.HostScreen;

/**
 * Stand-in (1.12.2): a screen with its buttons. Input arrives as in the game: the mouse through
 * LWJGL's Mouse event fields (set here as a display would) and handleMouseInput, keys as
 * keyTyped(char, LWJGL key code).
 */
public abstract class GuiScreen extends Gui implements HostScreen {
    private static boolean ctrl;
    /** mc, width, height, fontRenderer, buttonList. */
    public Minecraft field_146297_k;
    public int field_146294_l, field_146295_m;
    public FontRenderer field_146289_q;
    protected List<GuiButton> field_146292_n = new ArrayList<>();

    /** initGui. */
    public void func_73866_w_() { }
    /** updateScreen. */
    public void func_73876_c() { }
    /** onGuiClosed. */
    public void func_146281_b() { }
    /** doesGuiPauseGame. */
    public boolean func_73868_f() { return true; }
    /** drawDefaultBackground: a fill. */
    public void func_146276_q_() { }
    /** isCtrlKeyDown. */
    public static boolean func_146271_m() { return ctrl; }

    /** drawScreen: the buttons. */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : field_146292_n) button.draw(field_146289_q);
    }

    /** actionPerformed. */
    protected void func_146284_a(GuiButton button) throws IOException { }

    /** keyTyped: Escape leaves to no screen (the game). */
    protected void func_73869_a(char character, int key) throws IOException {
        if (key == 1) field_146297_k.func_147108_a((GuiScreen) null);
    }

    /** mouseClicked: a left click presses the button under the pointer. */
    protected void func_73864_a(int mouseX, int mouseY, int button) throws IOException {
        if (button != 0) return;
        for (GuiButton candidate : new ArrayList<>(field_146292_n)) {
            if (candidate.pressed(mouseX, mouseY)) {
                func_146284_a(candidate);
                return;
            }
        }
    }

    /** handleMouseInput: reads the current Mouse event; a press goes to mouseClicked. */
    public void func_146274_d() throws IOException {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        if (Mouse.getEventButtonState()) func_73864_a(x, y, Mouse.getEventButton());
    }

    @Override public void hostInit(Minecraft minecraft, int width, int height) {
        field_146297_k = minecraft;
        field_146294_l = width;
        field_146295_m = height;
        field_146289_q = new FontRenderer();
        field_146292_n.clear();
        func_73866_w_();
    }

    @Override public void hostRemoved() { func_146281_b(); }
    @Override public void hostRender(int mouseX, int mouseY) { func_73863_a(mouseX, mouseY, 0); }
    @Override public void hostTick() { func_73876_c(); }
    @Override public void hostClick(int x, int y) { mouse(0, true, 0, x, y); }
    @Override public void hostScroll(int x, int y, int amount) { mouse(-1, false, amount * 120, x, y); }

    @Override public void hostKey(int code, boolean control) {
        ctrl = control;
        try {
            func_73869_a((char) 0, code);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            ctrl = false;
        }
    }

    @Override public void hostType(String text) {
        try {
            for (char c : text.toCharArray()) func_73869_a(c, 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Fills Mouse's event as the display would (display pixels, y from the bottom) and hands it over. */
    private void mouse(int button, boolean state, int wheel, int x, int y) {
        try {
            set("eventButton", button);
            set("eventState", state);
            set("event_dwheel", wheel);
            set("event_x", x * field_146297_k.field_71443_c / field_146294_l);
            set("event_y", field_146297_k.field_71440_d - 1 - y * field_146297_k.field_71440_d / field_146295_m);
            func_146274_d();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(String name, Object value) throws ReflectiveOperationException {
        Field field = Mouse.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
