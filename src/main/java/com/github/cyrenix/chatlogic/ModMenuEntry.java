/*
 * Hands Mod Menu the factory that opens ChatLogicConfigScreen above whichever screen asked for it.
 */
package com.github.cyrenix.chatlogic;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuEntry implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ChatLogicConfigScreen::create;
    }
}
