package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Stand-in (1.19.2, 1.20.1): a button; presses when active and visible; its label is drawn centred. */
public class Button extends AbstractWidget {
    /** The default narration. */
    public static final CreateNarration f_252438_ = narration -> narration.get();
    private final OnPress onPress;

    /** 1.19.2 */
    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        this(x, y, width, height, message, onPress, f_252438_);
    }

    /** 1.20.1 */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        // The narration argument is dropped here; the game's Button keeps it for its narration
        // text.
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** 1.20.1: builder */
    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the label is drawn; the game's button also draws its background sprite.
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2,
                m_252907_() + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    /**
     * No click sound plays here, unlike the game's button.
     */
    @Override protected void standinClick(double mouseX, double mouseY) { onPress.m_93750_(this); }

    /** Enter, keypad Enter or Space press a focused button. */
    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (!f_93623_ || !f_93624_ || (key != 257 && key != 335 && key != 32)) return false;
        onPress.m_93750_(this);
        return true;
    }

    @Override protected void m_168797_(NarrationElementOutput output) { output.m_169146_(NarratedElementType.TITLE, m_6035_()); }

    public interface OnPress {
        /** onPress */
        void m_93750_(Button button);
    }

    public interface CreateNarration {
        Component narrate(Supplier<Component> defaultNarration);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public Button m_253136_() { return new Button(x, y, width, height, message, onPress, f_252438_); }
    }
}
