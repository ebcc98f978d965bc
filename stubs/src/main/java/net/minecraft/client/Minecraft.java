package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import standin.HostScreen;

/**
 * Stand-in for the game client: the GUI size, the textures and the current screen, with each
 * version's member names. Setting a screen posts that version's screen-opening event, calls
 * removed on the old screen and init on the new one.
 */
public class Minecraft {
    private static Minecraft instance;
    public final String version;
    private final TextureManager textures = new TextureManager();
    private HostScreen current;
    public int width = 640, height = 360;
    /** 1.19.2 and 1.20.1: font, current screen, level (none: no world is loaded). */
    public final Font f_91062_ = new Font();
    public Screen f_91080_;
    public Object f_91073_;
    /** 1.16.5: current screen; 1.16.5 and 1.12.2: world (none). */
    public net.minecraft.client.gui.screen.Screen field_71462_r;
    public Object field_71441_e;
    /** 1.12.2: the display size in pixels (GUI scale 1). */
    public int field_71443_c = 640, field_71440_d = 360;
    /** 1.12.2: the game folder. */
    public java.io.File field_71412_D = net.minecraftforge.fml.loading.FMLPaths.GAMEDIR.get().toFile();

    public Minecraft(String version) {
        this.version = version;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }
    public static Minecraft func_71410_x() { return instance; }
    public TextureManager m_91097_() { return textures; }
    public TextureManager func_110434_K() { return textures; }

    public void m_91152_(Screen screen) {
        ScreenEvent.Opening event = new ScreenEvent.Opening(f_91080_, screen);
        MinecraftForge.EVENT_BUS.post(event);
        f_91080_ = event.getNewScreen();
        show(f_91080_);
    }

    public void func_147108_a(net.minecraft.client.gui.screen.Screen screen) {
        GuiOpenEvent event = new GuiOpenEvent(screen);
        MinecraftForge.EVENT_BUS.post(event);
        field_71462_r = (net.minecraft.client.gui.screen.Screen) event.getGui();
        show(field_71462_r);
    }

    public void func_147108_a(GuiScreen screen) {
        GuiOpenEvent event = new GuiOpenEvent(screen);
        MinecraftForge.EVENT_BUS.post(event);
        show(event.getGui());
    }

    /** Stand-in only: opens a screen of any version through that version's setter. */
    public void open(Object screen) {
        if (screen instanceof Screen modern) m_91152_(modern);
        else if (screen instanceof net.minecraft.client.gui.screen.Screen old) func_147108_a(old);
        else func_147108_a((GuiScreen) screen);
    }

    /** Stand-in only: the screen shown now. */
    public HostScreen screen() { return current; }

    /** Stand-in only: a new GUI size re-inits the current screen, as a window resize does. */
    public void resize(int width, int height) {
        this.width = this.field_71443_c = width;
        this.height = this.field_71440_d = height;
        if (current != null) current.hostInit(this, width, height);
    }

    private void show(Object screen) {
        if (current != null) current.hostRemoved();
        current = (HostScreen) screen;
        if (current != null) current.hostInit(this, width, height);
    }
}
