package app.game;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;

import unnamed.HG;

/**
 * Screen size, texts, fonts, colours, images and sounds. No artwork exists: each image id has a
 * row in IMAGES (id, frame width, frame height, frame count) and a frame is drawn as a plain
 * rectangle in one colour per image.
 */
public final class Gfx {
    public static int screenWidth = 240;
    public static int screenHeight = 320;

    /** Texts by id (group << 16 | index); runtime texts get ids from group 3 up. */
    static Hashtable texts = new Hashtable();
    /**
     * Runtime ids start at 3 << 16 = 196608 and only grow, so they never meet ids in lower groups.
     */
    private static int nextTextId = 3 << 16;
    static int[] colors = new int[0];
    static Font[] fonts = new Font[0];

    /**
     * Rows are id, frame width, frame height, frame count. Ids are matched by value, not by
     * position.
     */
    private static final int[][] IMAGES = {
        {0, 160, 40, 1}, {1, 120, 30, 1}, {2, 16, 16, 9}, {3, 12, 12, 2}, {4, 8, 8, 1},
        {5, 8, 12, 1}, {10, 4, 4, 1}, {11, 16, 16, 4}, {17, 24, 24, 6}, {19, 8, 8, 4},
        {22, 24, 24, 1}, {24, 8, 8, 2}, {32, 232, 40, 1}, {34, 232, 16, 1}, {46, 32, 24, 1}, {75, 26, 20, 1},
        {60, 32, 32, 4}, {61, 32, 32, 4}, {27, 6, 8, 10}, {68, 32, 32, 1}, {340, 6, 6, 1},
        {341, 8, 8, 1}, {343, 6, 6, 1}, {348, 6, 6, 1}, {349, 6, 6, 1}, {350, 32, 32, 1},
        {351, 28, 28, 1}, {354, 240, 24, 1},
    };

    /**
     * A linear search. An unknown id gives null, so callers get size 0 or draw nothing.
     */
    private static int[] image(int id) {
        for (int i = 0; i < IMAGES.length; i++) {
            if (IMAGES[i][0] == id) {
                return IMAGES[i];
            }
        }
        return null;
    }

    public static boolean hasImage(int id) {
        return image(id) != null;
    }

    public static int scaleX(int id) {
        int[] image = image(id);
        return image == null ? 0 : image[1];
    }

    public static int scaleY(int id) {
        int[] image = image(id);
        return image == null ? 0 : image[2];
    }

    /**
     * Every frame has the same size, so frame is ignored.
     */
    public static int imageWidth(int id, int frame) {
        return scaleX(id);
    }

    public static int imageHeight(int id, int frame) {
        return scaleY(id);
    }

    /** Draws one frame of an image as its placeholder; anchors are the MIDP Graphics constants. */
    public static void drawSprite(Graphics g, int x, int y, int id, int frame, int anchor) {
        int[] image = image(id);
        if (image == null) {
            return;
        }
        int w = image[1];
        int h = image[2];
        // HCENTER wins over RIGHT. LEFT and TOP need no shift.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= h / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        }
        int color = g.getColor();
        // Each channel of imageColor is at most 0xBF. Halved it is at most 0x5F, and adding up to
        // 3 * 0x20 reaches at most 0xBF, so no channel carries into the next. Frames 0 to 3 get
        // four shades; frame 4 looks like frame 0.
        g.setColor((imageColor(id) >> 1 & 0x7F7F7F) + frame % 4 * 0x202020);
        g.fillRect(x, y, w, h);
        g.setColor(color);
    }

    private static int imageColor(int id) {
        // Each channel lies between 0x40 and 0xBF, so the sum never carries between channels.
        return 0x404040 + (id * 0x2F4F1B & 0x7F7F7F) & 0xFFFFFF;
    }

    /** Soft-key icons (image 2) stand on the point given; other images hang from it. */
    public static void drawItem(Graphics g, int x, int y, int id, int frame) {
        drawSprite(g, x, y, id, frame, id == 2 ? Graphics.BOTTOM | Graphics.LEFT : Graphics.TOP | Graphics.LEFT);
    }

    public static void drawItemIcon(Graphics g, int x, int y, int id, int frame, int anchor) {
        drawSprite(g, x, y, id, frame, anchor);
    }

    public static void drawIconCell(Graphics g, int x, int y, int id, int frame) {
        drawSprite(g, x, y, id, frame, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawImage(Graphics g, int x, int y, int id) {
        drawSprite(g, x, y, id, 0, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws a number in the digit image, each digit one frame. */
    public static void drawNumber(Graphics g, int x, int y, int value, int anchor, int id) {
        String digits = String.valueOf(value);
        // The whole width is known first so that centring or right-aligning moves the number as
        // one: 3 digits of a 6-wide image give 18.
        int w = scaleX(id) * digits.length();
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        for (int i = 0; i < digits.length(); i++) {
            // x is already shifted for the whole number, so each digit is drawn left-anchored.
            drawSprite(g, x + i * scaleX(id), y, id, digits.charAt(i) - '0', anchor & ~(Graphics.HCENTER | Graphics.RIGHT) | Graphics.LEFT);
        }
    }

    /** A panel: filled with color unless it is -1, framed in the image's colour. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int id, int color, boolean shade) {
        if (color != -1) {
            g.setColor(color);
            g.fillRect(x, y, w, h);
        }
        g.setColor(imageColor(id));
        // Width and height less 1 keep the outline inside the w by h area that was filled.
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static void fillFrame(Graphics g, int x, int y, int w, int h, int id, int color, boolean shade) {
        drawPanel(g, x, y, w, h, id, color, shade);
    }

    /** Dims the screen with every other line in the current colour. */
    public static void drawShade(Graphics g, int w, int h) {
        // Drawing every second line leaves the lines between visible.
        for (int y = 0; y < h; y += 2) {
            g.drawLine(0, y, w, y);
        }
    }

    public static void drawBar(Graphics g, int x, int y, int w, int id) {
        g.setColor(imageColor(id));
        g.fillRect(x, y, w, scaleY(id));
    }

    public static boolean isHeaderLoaded(int id) {
        return hasImage(id);
    }

    public static void drawHeader(Graphics g, int x, int y, int id) {
        drawSprite(g, x, y, id, 0, Graphics.TOP | Graphics.HCENTER);
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public static int getColor(int id) {
        // id must be below the length of colors.
        return colors[id];
    }

    public static Font getFont(int id) {
        return fonts[id];
    }

    public static int lineHeight(int font) {
        return fonts[font].getHeight();
    }

    public static int textWidth(String text, Font font) {
        return font.stringWidth(text);
    }

    public static String getString(int id) {
        // An unregistered id gives the empty text, not null.
        String text = (String) texts.get(new Integer(id));
        return text == null ? "" : text;
    }

    /** Gives text an id; with reuse, an equal text already registered keeps its id. */
    public static int registerText(String text, boolean reuse) {
        if (reuse) {
            // With reuse, every runtime id is scanned, so the cost grows with the number of
            // registered texts.
            for (int id = 3 << 16; id < nextTextId; id++) {
                if (text.equals(texts.get(new Integer(id)))) {
                    return id;
                }
            }
        }
        texts.put(new Integer(nextTextId), text);
        return nextTextId++;
    }

    public static int internString(String text) {
        return registerText(text, true);
    }

    /** A button label is one line: line breaks become spaces. */
    public static String normalize(String text) {
        return text.replace('\n', ' ');
    }

    /**
     * Word-wraps text to width; the first indentLines lines are indent narrower. A '\n' always
     * breaks the line.
     */
    public static String[] wrapText(String text, Font font, int width, int indentLines, int indent) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            // The first indentLines lines have indent less room.
            int room = width - (lines.size() < indentLines ? indent : 0);
            int end = start;
            int lastBreak = -1;
            // Grows the line while the next character still fits. A '\n' always ends it.
            while (end < text.length() && text.charAt(end) != '\n'
                   && font.substringWidth(text, start, end - start + 1) <= room) {
                if (text.charAt(end) == ' ') {
                    lastBreak = end;
                }
                end++;
            }
            // If a word would be cut, the line breaks at its last space. lastBreak > start keeps
            // the line from being empty.
            if (end < text.length() && text.charAt(end) != '\n' && text.charAt(end) != ' ' && lastBreak > start) {
                end = lastBreak;
            } else if (end == start && text.charAt(end) != '\n') {
                end++;
            }
            lines.addElement(text.substring(start, end));
            // The space or '\n' that broke the line is dropped: "ab cd" that fits only "ab c"
            // gives "ab" and "cd".
            start = end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Draws text at an anchor point. mode 0 is plain, 1 adds a shadow and 2 an outline in
     * color2.
     */
    public static void drawText(Graphics g, int x, int y, String text, int font, int anchor, int mode, int color, int color2) {
        Font f = fonts[font];
        g.setFont(f);
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= f.getHeight() / 2;
        }
        // MIDP drawString takes no VCENTER. y is already moved up by half the font height, so TOP
        // stands in for it.
        if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        }
        if ((anchor & (Graphics.HCENTER | Graphics.RIGHT)) == 0) {
            anchor |= Graphics.LEFT;
        }
        // Shadow or outline copies go first in color2, and the main text is drawn last, on top.
        g.setColor(color2);
        if (mode == 1) {
            g.drawString(text, x + 1, y + 1, anchor);
        } else if (mode == 2) {
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /** Places text in a box once; drawLayout then draws it there, clipped to the box. */
    public static int[] layoutText(int[] layout, String text, int font, int x, int y, int w, int h, int anchor, int mode, int color, int color2) {
        if (layout == null) {
            layout = new int[10];
        }
        int tx = x;
        if ((anchor & Graphics.HCENTER) != 0) {
            tx += w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            tx += w;
        }
        // Slots 0 to 3 hold the box and 4 and 5 the anchor point, vertically centred. Slot 6 holds
        // the anchor with VCENTER, which drawText turns into TOP. Slots 7 to 9 hold mode and
        // colours.
        int[] values = {x, y, w, h, tx, y + h / 2, anchor | Graphics.VCENTER, mode, color, color2};
        System.arraycopy(values, 0, layout, 0, 10);
        return layout;
    }

    public static void drawLayout(Graphics g, int[] layout, String text, int font) {
        // clipRect narrows the current clip, and the clip stays narrowed after this call.
        g.clipRect(layout[0], layout[1], layout[2], layout[3]);
        drawText(g, layout[4], layout[5], text, font, layout[6], layout[7], layout[8], layout[9]);
    }

    /** An effect shown over the map for effectTimer frames: one frame of image effectIcon. */
    public static int effectIcon;
    public static int effectFrame;
    public static int effectTimer;

    public static void drawIcon(int id) {
        effectIcon = id;
        effectFrame = 0;
        // Shown for 20 frames.
        effectTimer = 20;
    }

    /** A marker: frame of the soft-key image. */
    public static void drawMarker(int frame) {
        effectIcon = 2;
        effectFrame = frame;
        effectTimer = 20;
    }

    /** Asks for the whole screen, panels included, to be drawn again. */
    public static void redraw() {
        // The flag is set before repaint, so the requested paint already sees it.
        HG.needsRedraw = true;
        HG.canvas.repaint();
    }

    public static InputStream openResource(String name) {
        return Gfx.class.getResourceAsStream(name);
    }

    public static void openLink(String url) {
        try {
            HG.instance.platformRequest(url);
        } catch (Exception e) {
        }
    }

    /** Plays a tone at the volume of setting 4 (music) or 5 (sound); a silent phone is ignored. */
    public static void playSound(int setting, int id) {
        try {
            int volume = HG.getSetting(setting);
            if (volume > 0) {
                // Notes 60 to 83 for 150 ms. A volume of 0 plays nothing.
                Manager.playTone(60 + id % 24, 150, volume);
            }
        } catch (Exception e) {
        }
    }

    public static void playMusic(int track) {
        playSound(4, track);
    }

    /** Tones end by themselves; nothing keeps sounding to be stopped. */
    public static void stopSound() {
    }
}
