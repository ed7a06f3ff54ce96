package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

import unnamed.HG;

/**
 * Resources, records, random numbers, application properties and the loading steps. Records are
 * numbered in one record store: 1 settings, 2 SaveData, 3 to 5 saved games, 20 the ad client id.
 */
public final class Util {
    private static final Hashtable resources = new Hashtable();
    private static final Random random = new Random();
    private static RecordStore store;
    private static int outputRecord;
    private static ByteArrayOutputStream output;

    public static int random(int n) {
        // Clearing the sign bit keeps the result in 0 to n - 1, which Math.abs would not do for
        // Integer.MIN_VALUE. For example, nextInt -5 gives 2147483643, and % 4 gives 3. n must be
        // above 0.
        return (random.nextInt() & 0x7FFFFFFF) % n;
    }

    public static String getProperty(String name) {
        return HG.instance.getAppProperty(name);
    }

    /** Reads a resource whole; initData parses it. */
    public static void loadResource(String name) throws Exception {
        InputStream in = Gfx.openResource(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            bytes.write(b);
        }
        in.close();
        resources.put(name, new String(bytes.toByteArray(), "UTF-8"));
    }

    /** The pieces of text between the separators; a separator at its end opens no piece. */
    private static String[] split(String text, char separator) {
        // A trailing separator ends the last piece, so "a\nb\n" and "a\nb" both give two pieces.
        // Empty text gives none.
        int count = text.length() > 0 && text.charAt(text.length() - 1) != separator ? 1 : 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == separator) {
                count++;
            }
        }
        String[] pieces = new String[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = text.indexOf(separator, start);
            pieces[i] = text.substring(start, end < 0 ? text.length() : end);
            start = end + 1;
        }
        return pieces;
    }

    private static String[] lines(String name) {
        return split((String) resources.get(name), '\n');
    }

    public static void startLoading() {
        Gfx.screenWidth = HG.canvas.getWidth();
        Gfx.screenHeight = HG.canvas.getHeight();
    }

    /**
     * /gt: one text a line, "id=text", "\n" for a line break; /c: one colour a line, hex; /f: one
     * font a line, "face style size" as in javax.microedition.lcdui.Font.
     */
    public static void initData() {
        String[] lines = lines("/gt");
        for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            if (eq > 0) {
                StringBuffer text = new StringBuffer(lines[i].substring(eq + 1));
                for (int k = 0; k < text.length() - 1; k++) {
                    // The two characters \ and n become one line break: deleting the backslash
                    // moves the n to k, which is then replaced. The bound is read again as the
                    // text shrinks.
                    if (text.charAt(k) == '\\' && text.charAt(k + 1) == 'n') {
                        text.deleteCharAt(k);
                        text.setCharAt(k, '\n');
                    }
                }
                Gfx.texts.put(Integer.valueOf(lines[i].substring(0, eq)), text.toString());
            }
        }
        lines = lines("/c");
        Gfx.colors = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            Gfx.colors[i] = Integer.parseInt(lines[i], 16);
        }
        lines = lines("/f");
        Gfx.fonts = new Font[lines.length];
        for (int i = 0; i < lines.length; i++) {
            String[] f = split(lines[i], ' ');
            Gfx.fonts[i] = Font.getFont(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
        }
    }

    /** Reads the settings and SaveData from their records. */
    public static void initState() throws Exception {
        // Defaults come first, so they stand when record 1 is absent. A stored record shorter than
        // the settings makes readFully throw.
        HG.settings = MenuScreen.defaultSettings();
        if (hasRecord(1)) {
            DataInputStream in = openRecordInput(1);
            in.readFully(HG.settings);
            in.close();
        }
        SaveData.load();
    }

    /** The menu background: a 20 by 20 grid of tile frames. */
    public static void initCache() {
        MenuScreen.bgTiles = new byte[20][20];
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                MenuScreen.bgTiles[x][y] = (byte) random(4);
            }
        }
    }

    /** The raw resources are parsed by now; their text is let go. */
    public static void finishLoading() {
        resources.clear();
    }

    public static void resetView() {
        HG.scrollX = 0;
        HG.scrollY = 0;
    }

    private static RecordStore store() throws Exception {
        if (store == null) {
            store = RecordStore.openRecordStore("hg", true);
        }
        return store;
    }

    public static boolean hasRecord(int id) {
        try {
            // An id below getNextRecordID has been handed out. A size of 0, such as a gap filler
            // from commitRecord, counts as absent. A deleted id throws and gives false.
            return store().getNextRecordID() > id && store().getRecordSize(id) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static DataInputStream openRecordInput(int id) throws Exception {
        return new DataInputStream(new ByteArrayInputStream(store().getRecord(id)));
    }

    /** Starts writing record id; commitRecord stores what was written. */
    public static DataOutputStream openRecordOutput(int id) {
        // Only one record is pending at a time: opening another before commitRecord drops what was
        // written.
        outputRecord = id;
        output = new ByteArrayOutputStream();
        return new DataOutputStream(output);
    }

    public static void commitRecord() throws Exception {
        RecordStore rs = store();
        // Record ids are handed out in order, so empty records fill the gap up to outputRecord.
        // For example, with next id 2, writing record 4 first adds records 2, 3 and 4.
        while (rs.getNextRecordID() <= outputRecord) {
            rs.addRecord(null, 0, 0);
        }
        byte[] data = output.toByteArray();
        rs.setRecord(outputRecord, data, 0, data.length);
    }
}
