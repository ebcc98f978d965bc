package net.minecraft.client.gui.widget.button;

import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.text.ITextComponent;
import standin.Frame;
import standin.Text;

/** Stand-in (1.16.5): a button that runs its action when clicked while active and visible. */
public class Button extends Widget {
    private final IPressable press;

    public Button(int x, int y, int width, int height, ITextComponent message, IPressable press) {
        super(x, y, width, height, message);
        this.press = press;
    }

    /**
     * Draws only the centred label; the game's button also draws its background texture.
     */
    @Override public void draw() {
        String label = message.getString();
        if (field_230694_p_) Frame.text(label, x + (width - Text.width(label)) / 2, y + (height - 8) / 2);
    }

    @Override public boolean click(double px, double py) {
        if (!super.click(px, py)) return false;
        press.onPress(this);
        return true;
    }

    public interface IPressable {
        void onPress(Button button);
    }
}
