/*
 * Boots the HG MIDlet once per JVM inside MicroEmulator with no window, then gives tests three
 * helpers on that same instance: load lays a level on the caller's thread, press sends keys
 * through the emulator's display access, and lastLink keeps the last URL the game asks the
 * platform to open. Record stores live in memory, so saved settings and scores last only as long
 * as the JVM.
 */
package app.game;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import unnamed.HG;

/** Starts HG in a MicroEmulator phone without a window, as org.microemu.app.Headless does. */
final class Phone {
    /**
     * Written by platformRequest and never cleared, so it keeps the last link across tests.
     */
    static String lastLink;

    static void start() throws Exception {
        start("target/hg.jad");
    }

    static void start(String jad) throws Exception {
        // Later calls, whatever JAD they pass, reuse the first started MIDlet.
        if (HG.instance != null) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent display = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return display;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                // Resource names resolve against the class of the MIDlet that is running.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                // Only records the URL; false tells the MIDlet, as in MIDP, that it need not exit
                // for the request to go ahead.
                lastLink = url;
                return false;
            }
        };
        Common emulator = new Common(context);
        // Arguments: memory record stores, the system class loader for the MIDlet, a resizable 240
        // by 320 device, HG as the MIDlet class and the JAD for its properties.
        emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--resizableDevice", "240", "320", "unnamed.HG", "--propertiesjad", jad})),
            new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        emulator.initMIDlet(true);
        // Waits at most 200 times 20 ms, 4 seconds, for HG's load task to appear and reach 100; it
        // does not fail on timeout, which StartTest checks instead.
        for (int i = 0; i < 200 && (HG.loadTask == null || HG.loadTask.progress < 100); i++) {
            Thread.sleep(20);
        }
    }

    /** Lays level as LoadTask mode 1 does for a new game. */
    static void load(int level) {
        HG.level = level;
        // Runs the task on the calling thread, so the level is laid when load returns; callers
        // hold HG.canvas while it runs.
        new LoadTask(1, 0).run();
    }

    /**
     * A key as the phone sends it: a game action's key code, or a soft key (-6, -7). Waits 100 ms
     * for the phone's event thread to hand the key on.
     */
    static void press(int gameActionOrSoftKey) {
        // Negative values are soft-key codes and pass unchanged; game actions are turned into the
        // canvas's key code for them.
        int code = gameActionOrSoftKey < 0 ? gameActionOrSoftKey : HG.canvas.getKeyCode(gameActionOrSoftKey);
        MIDletBridge.getMIDletAccess(HG.instance).getDisplayAccess().keyPressed(code);
        try {
            // The 100 ms pause lets the event thread handle the key; an interrupt just cuts it
            // short.
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
    }

    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
}
