package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A panel of wrapped text lines and bonus/cost bar rows. entries holds a String or a Rect a
 * row, styles the style of each row: {anchor, width, height, font, mode, color, color2}.
 */
public final class MenuPanel {
    public Vector entries;
    public Vector styles;
    public int contentHeight;
    /** The width and the style that the panel was sized with. */
    public int width;
    public int style;
    public int height;
    public int alignment;
    public int lineSpacing;
    public int offsetX;
    private int margin;
    private int scroll;

    public MenuPanel(int width, int height, int style) {
        setBounds(width, height, style);
    }

    /** Sizes the panel and empties its text. */
    public void setBounds(int width, int height, int style) {
        this.width = width;
        this.height = height;
        this.style = style;
        this.entries = new Vector();
        this.styles = new Vector();
        this.contentHeight = 0;
        this.scroll = 0;
    }

    /** Back to the first line; the text stays. */
    public void clear() {
        this.scroll = 0;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    /** Wraps text to the panel's width and appends its lines, lineSpacing (or style[2]) apart. */
    public void addText(String text, int[] style) {
        // A copy is made, so the caller's shared style array keeps its own height.
        int[] lineStyle = style;
        if (lineSpacing > 0 && lineSpacing != style[2]) {
            lineStyle = new int[style.length];
            System.arraycopy(style, 0, lineStyle, 0, style.length);
            lineStyle[2] = lineSpacing;
        }
        // Lines are wrapped to the width less the margin.
        String[] lines = Gfx.wrapText(text, Gfx.getFont(style[3]), width - margin, 0, 0);
        for (int i = 0; i < lines.length; i++) {
            entries.addElement(lines[i]);
            styles.addElement(lineStyle);
            contentHeight += lineStyle[2];
        }
    }

    /** Draws the rows that fit in the panel's height, from (x, y) placed by anchor. */
    public void draw(Graphics g, int x, int y, int anchor) {
        // Only the rows that fit are shown: at most height.
        int shown = contentHeight < height ? contentHeight : height;
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= shown / 2;
        }
        // The clip is saved because clipRect only narrows it. It is restored after drawing.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, width + margin, shown);
        int rowY = y - scroll;
        for (int i = 0; i < entries.size(); i++) {
            int[] style = (int[]) styles.elementAt(i);
            Object entry = entries.elementAt(i);
            if (entry instanceof String) {
                int textX = x + margin;
                if ((alignment & Graphics.HCENTER) != 0) {
                    // Centred text uses the middle of width plus margin.
                    textX = x + (width + margin) / 2;
                }
                Gfx.drawText(g, textX, rowY, (String) entry, style[3], alignment & Graphics.HCENTER | Graphics.TOP, style[4], style[5], style[6]);
            } else {
                Rect bar = (Rect) entry;
                // Values above maxValue are clamped, so a bar never exceeds barWidth: barWidth
                // 100, bonus 30, maxValue 60 gives 50. maxValue must not be 0.
                int barWidth = width - margin - 2 * bar.width;
                g.setColor(style[6]);
                g.fillRect(x + margin, rowY + 2, barWidth * Math.min(bar.bonus, bar.maxValue) / bar.maxValue, bar.height / 2);
                g.setColor(style[5]);
                g.fillRect(x + margin, rowY + 4 + bar.height / 2, barWidth * Math.min(bar.cost, bar.maxValue) / bar.maxValue, bar.height / 2);
            }
            // Every row advances rowY, including rows outside the clip.
            rowY += style[2];
        }
        g.setClip(clipX, clipY, clipW, clipH);
        if (contentHeight > height) {
            // When the text is taller than the panel, frame 6 of image 2 marks its bottom edge.
            Gfx.drawSprite(g, x + offsetX, y + shown, 2, 6, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
}
