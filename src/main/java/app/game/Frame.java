package app.game;

import javax.microedition.lcdui.Graphics;

/** The menu frame: a panel from inset to the screen's right edge less inset. */
public final class Frame {
    public static void draw(Graphics g, int inset, int style, int top, int height, boolean fill) {
        // The panel is the screen width less both insets: an inset of 8 on 240 gives 224. Without
        // fill, colour -1 draws no background.
        Gfx.drawPanel(g, inset, top, Gfx.screenWidth - 2 * inset, height, 341, fill ? Gfx.getColor(style) : -1, false);
    }
}
