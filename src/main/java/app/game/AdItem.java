package app.game;

import javax.microedition.lcdui.Image;

/** One served ad: its text, its image and the link it leads to. */
public final class AdItem {
    /**
     * Any of the three may be null; the constructor checks none of them.
     */
    public String text;
    public Image image;
    public String link;

    /**
     * Keeps the three values as given.
     */
    public AdItem(String text, Image image, String link) {
        this.text = text;
        this.image = image;
        this.link = link;
    }
}
