// Stand-in for Minecraft's SliderWidget: a value from 0 to 1; a click sets it from the point
// across the slider's width.
package net.minecraft.client.gui.widget;

import net.minecraft.text.Text;

public abstract class SliderWidget extends ClickableWidget {
    protected double value;

    public SliderWidget(int x, int y, int width, int height, Text text, double value) {
        super(x, y, width, height, text);
        this.value = value;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        value = Math.max(0.0, Math.min(1.0, (mouseX - getX()) / getWidth()));
        applyValue();
        updateMessage();
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();
}
