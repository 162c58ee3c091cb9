package net.fabricmc.loader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Boots the loader stand-in so that the test classes, like the mod, are loaded through it. */
public class KnotSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            // This is set when the session opens, before any test class is loaded, so the test
            // classes resolve through the loader. If the boot fails, the whole run stops.
            Thread.currentThread().setContextClassLoader(Knot.boot());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
