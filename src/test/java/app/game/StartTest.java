/*
 * Starts the phone, checks that loading reached 100 and the first screen's text id, goes one
 * screen in with DOWN and FIRE and back with the right soft key, and a second right soft key ends
 * the MIDlet, leaving no context.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.HG;

public class StartTest {
    @Test
    public void loadsAndOpensTheMainMenuThenNavigatesAndQuits() throws Exception {
        Phone.start();
        assertEquals(100, HG.loadTask.progress);
        assertEquals(131072, HG.getCurrentScreen().getItem(0)[3]);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(131083, HG.getCurrentScreen().getItem(0)[3]);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(131072, HG.getCurrentScreen().getItem(0)[3]);

        Phone.press(Phone.RIGHT_SOFT);
        assertNull(MIDletBridge.getMIDletContext(HG.instance));
    }
}
