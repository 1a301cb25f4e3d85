// Stand-in for Mod Menu's ConfigScreenFactory: makes a mod's settings screen over a parent.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screen.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
