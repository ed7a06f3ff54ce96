package app.game;

public final class MeterPanel {
    public static boolean onTarget;
    public static int originY;
    public static String text;

    public static void showText(String text) {
        MeterPanel.text = text;
    }
}
