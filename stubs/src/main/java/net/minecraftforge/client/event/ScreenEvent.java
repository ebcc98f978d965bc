package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;

/** Stand-in (1.19.2, 1.20.1): screen events. */
public class ScreenEvent {
    /** Posted before a screen opens; a handler may put another screen in its place. */
    public static class Opening extends ScreenEvent {
        private final Screen currentScreen;
        private Screen newScreen;

        public Opening(Screen currentScreen, Screen newScreen) {
            this.currentScreen = currentScreen;
            this.newScreen = newScreen;
        }

        public Screen getCurrentScreen() { return currentScreen; }
        public Screen getNewScreen() { return newScreen; }
        public void setNewScreen(Screen newScreen) { this.newScreen = newScreen; }
    }
}
