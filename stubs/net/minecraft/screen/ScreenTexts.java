// Stand-in for Minecraft's ScreenTexts: only the members this mod calls.
package net.minecraft.screen;

import net.minecraft.text.Text;

public final class ScreenTexts {
    public static final Text DONE = Text.literal("Done");

    private ScreenTexts() {
    }
}
