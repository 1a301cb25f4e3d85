package com.github.cyrenix.chatlogic;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigStore {

    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("chatlogic.json");
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapter(ChatLogicConfig.class, new ChatLogicConfig.Adapter())
            .create();

    /**
     * load replaces this object, so any reference kept before loading goes stale.
     */
    public static ChatLogicConfig CONFIG = new ChatLogicConfig();

    private ConfigStore() {
    }

    public static Path getFilePath() {
        return FILE;
    }

    /**
     * Returns false when the file could not be read, keeping the current config and the file.
     */
    public static boolean load() {
        // A missing file is created from whatever CONFIG holds now.
        if (!Files.exists(FILE)) {
            save();
            return true;
        }

        try {
            String json = Files.readString(FILE, StandardCharsets.UTF_8);
            JsonElement source = JsonParser.parseString(json);
            // A file with "rules" but no "triggers" is in the older layout and gets rewritten after loading
            boolean migrated = source.isJsonObject()
                    && !source.getAsJsonObject().has("triggers")
                    && source.getAsJsonObject().has("rules");
            ChatLogicConfig loaded = GSON.fromJson(json, ChatLogicConfig.class);
            // A null result, as from a JSON null document, keeps the current config and leaves the
            // file untouched.
            if (loaded != null) {
                CONFIG = loaded;
                if (migrated) {
                    save();
                }
            }
            return true;
        } catch (Exception ignored) {
            // Any read, parse or adapter failure keeps the current config and leaves the file
            // as the user wrote it, so it can be fixed and reloaded.
            return false;
        }
    }

    public static void save() {
        try {
            // Write errors are dropped silently, so callers cannot tell whether the file changed.
            Files.createDirectories(FILE.getParent());
            String json = GSON.toJson(CONFIG, ChatLogicConfig.class);
            Files.writeString(FILE, json, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }
}
