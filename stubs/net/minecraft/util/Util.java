// Stand-in for Minecraft's Util: opening a file prints it in place of the desktop's opener.
package net.minecraft.util;

import java.io.File;

public final class Util {
    private static final OperatingSystem OPERATING_SYSTEM = new OperatingSystem();

    private Util() {
    }

    public static OperatingSystem getOperatingSystem() {
        return OPERATING_SYSTEM;
    }

    public static final class OperatingSystem {
        public void open(File file) {
            System.out.println("[open] " + file.getAbsolutePath());
        }
    }
}
