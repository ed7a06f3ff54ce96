/*
 * Holds an item's kind, level and label strings exactly as passed to the constructor, unchecked.
 */
package app.game;

public final class ItemRecord {
    public short kind;
    public short level;
    public String[] labels;

    public ItemRecord(final short kind, final short level, final String[] labels) {
        this.kind = kind;
        this.level = level;
        this.labels = labels;
    }
}
