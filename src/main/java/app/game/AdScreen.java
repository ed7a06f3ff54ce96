package app.game;

import javax.microedition.lcdui.Image;

import unnamed.HG;

/**
 * The served ad. fetch() asks the ad server named by the application property hg-ad-server, off
 * the paint thread; when the player leaves the game and an ad has come, create() gives the screen
 * that shows it: its text and a row 207 with its image. Selecting the row opens the ad's link and
 * leaves.
 */
public final class AdScreen {
    public static AdItem ad;

    /**
     * Runs off the paint thread, so the ad may arrive at any later moment. Any failure is
     * swallowed and leaves ad null.
     */
    public static void fetch() {
        new Thread() {
            public void run() {
                try {
                    AdLoader loader = new AdLoader();
                    loader.serverUrl = Util.getProperty("hg-ad-server");
                    ad = (AdItem) loader.fetch();
                } catch (Throwable t) {
                }
            }
        }.start();
    }

    /**
     * ad must not be null here: ad.text is read at once.
     */
    public static MenuScreen create() {
        MenuScreen screen = new MenuScreen();
        screen.addItem(102, Gfx.internString(ad.text), 17);
        screen.addItem(207, 0, 17);
        screen.rightCmd = 4101;
        screen.rightIcon = 2;
        screen.layoutItems(false);
        return screen;
    }

    /**
     * The index is ignored. Returns null until an ad has come.
     */
    public static Image getAdImage(int i) {
        return ad == null ? null : ad.image;
    }

    /** Opens the ad's link, then leaves the game. */
    public static void exitAd() {
        // ad must not be null. A failed link request is ignored inside openLink, so the game still
        // quits.
        Gfx.openLink(ad.link);
        HG.quit();
    }
}
