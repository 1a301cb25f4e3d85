// Stand-in for the Fabric loader's FabricLoader: only the members this mod calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The game directory is the working directory, as when the game runs. */
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }
}
