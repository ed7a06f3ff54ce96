/*
 * Holds bottomBar, which Board subtracts from the screen height.
 */
package app.game;

public final class Metrics {
    public static int bottomBar;
}
