package com.github.cyrenix.chatlogic;

import net.fabricmc.api.ModInitializer;

/**
 * Common entrypoint: loads the config at startup.
 */
public class ChatLogic implements ModInitializer {

    @Override
    public void onInitialize() {
        // Reads the stored config once at startup, before any chat message is handled.
        ConfigStore.load();
    }
}
