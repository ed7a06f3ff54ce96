package app.game;

import javax.microedition.lcdui.Image;

public final class AdScreen {
    public static Image getAdImage(int i) {
        return null;
    }

    public static void exitAd() {
    }
}
