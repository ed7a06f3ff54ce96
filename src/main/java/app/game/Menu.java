/*
 * Reads up to five menu entries from application properties named menu-item-N-name, -link, -prio
 * and -icon, caches them on the first open, and inserts one row per entry into the given
 * MenuScreen. Reading stops at the first index lacking a name or a link, so entries must be
 * numbered from 0 without gaps. Rows are inserted from the last entry to the first, each at its
 * priority position or at the end.
 */
package app.game;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import unnamed.HG;

public final class Menu {
    private static Hashtable props;
    private static int itemCount = 0;
    private static MenuScreen listener;

    public static void open(MenuScreen screen) {
        listener = screen;
        // props doubles as the loaded flag, so properties and icons are read once and later opens
        // only insert the rows again.
        if (props == null) {
            props = new Hashtable();
            itemCount = loadItems();
        }
        notifyItems();
    }

    private static int loadItems() {
        String name, link, value;
        Image image;
        int i;
        for (i = 0; i < 5; i++) {
            String nameKey = "menu-item-" + i + "-name";
            String linkKey = "menu-item-" + i + "-link";
            name = HG.instance.getAppProperty(nameKey);
            link = HG.instance.getAppProperty(linkKey);
            if (name == null || link == null) {
                break;
            }
            props.put(nameKey, name);
            props.put(linkKey, link);
            if ((value = HG.instance.getAppProperty("menu-item-" + i + "-prio")) != null) {
                props.put("menu-item-" + i + "-prio", value);
            }
            if ((value = HG.instance.getAppProperty("menu-item-" + i + "-icon")) != null) {
                try {
                    // An icon that fails to load is dropped silently, and the entry gets icon flag
                    // 0.
                    image = Image.createImage("/" + value);
                    props.put("menu-item-" + i + "-icon", image);
                } catch (Exception e) {
                }
            }
        }
        return i;
    }

    private static void notifyItems() {
        if (listener == null) {
            return;
        }
        int i = itemCount;
        while (true) {
            i--;
            if (i >= 0) {
                if (getPriority(i) != -1) {
                    listener.insertItem(new int[]{206, 0, 0, getItemId(i), i, hasIcon(i)}, getPriority(i));
                } else {
                    // An item without a "-prio" property goes after the rows already there.
                    listener.insertItem(new int[]{206, 0, 0, getItemId(i), i, hasIcon(i)}, listener.itemCount);
                }
            } else {
                return;
            }
        }
    }

    public static String getLink(int i) {
        return (String) props.get("menu-item-" + i + "-link");
    }

    private static int getItemId(int i) {
        // The name property must be a decimal integer; otherwise Integer.valueOf throws
        // NumberFormatException, as it does for a non-numeric priority.
        return Integer.valueOf((String) props.get("menu-item-" + i + "-name")).intValue();
    }

    private static int hasIcon(int i) {
        return props.containsKey("menu-item-" + i + "-icon") ? 1 : 0;
    }

    public static Image getIcon(int i) {
        if (props.containsKey("menu-item-" + i + "-icon")) {
            return (Image) props.get("menu-item-" + i + "-icon");
        }
        return null;
    }

    private static int getPriority(int i) {
        if (props.containsKey("menu-item-" + i + "-prio")) {
            return Integer.valueOf((String) props.get("menu-item-" + i + "-prio")).intValue();
        }
        return -1;
    }
}
