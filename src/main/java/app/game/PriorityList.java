/*
 * Keeps a static array of ids in ascending key order, where each id picks a unit through the
 * primary or secondary slot entries. insert places a new id in order and move re-sorts one id
 * after its key changed, both by shifting or swapping neighbours; size counts the used entries and
 * items must already have room for them.
 */
package app.game;

public final class PriorityList {
    public static int size;
    public static int[] items;

    // Packs several unit attributes into one ordering key.
    private static int sortKey(final int index) {
        short unit = 0;
        if (index == 1) {
            unit = 0;
        }
        if (index >= 100 && index < 200) {
            unit = SlotData.primaryEntries[index - 100][0];
        }
        if (index >= 200) {
            unit = SlotData.secondaryEntries[index - 200][0];
        }
        // Field 2 weighs most, then field 1, field 4 and field 3; ids 100 to 199 use primary
        // entries, 200 and up secondary ones, others unit 0. Example: fields 2, 1, 4, 3 of 3, 5,
        // 7, 2 give 3,050,702.
        return UnitTable.units[unit][2] * 1000000 + UnitTable.units[unit][4] * 100
               + UnitTable.units[unit][1] * 10000 + UnitTable.units[unit][3];
    }

    public static void insert(final int id) {
        final int newKey = sortKey(id);
        int pos = 0;
        // The new id goes before the first entry whose key is not smaller, so it precedes existing
        // equal keys.
        for (int k = 0; k < size; ++k) {
            if (sortKey(items[k]) < newKey) {
                pos = k + 1;
            } else {
                pos = k;
                k = size;
            }
        }
        // Shifting runs from the old end down to pos, so items needs one free slot; size then
        // counts the new entry.
        for (int k = size++; k > pos; --k) {
            items[k] = items[k - 1];
        }
        items[pos] = id;
    }

    public static void move(final int index, final boolean up) {
        int pos = 0;
        // Finds the last position holding index, or 0 when it is absent.
        for (int k = 0; k < size; ++k) {
            if (items[k] == index) {
                pos = k;
            }
        }
        final int key = sortKey((short) index);
        // Moving up swaps toward the front while the key is smaller than its predecessor's; moving
        // down swaps toward the back while it is larger than its successor's, stopping at the
        // first neighbour already in order.
        if (up && pos > 0) {
            for (int k = pos; k > 0;) {
                if (key < sortKey(items[k - 1])) {
                    final int tmp = items[k];
                    items[k] = items[k - 1];
                    items[k - 1] = (short) tmp;
                    --k;
                } else {
                    k = 0;
                }
            }
        }
        else if (!up && pos < size - 1) {
            for (int k = pos; k < size - 1;) {
                if (key > sortKey(items[k + 1])) {
                    final int tmp = items[k];
                    items[k] = items[k + 1];
                    items[k + 1] = (short) tmp;
                    ++k;
                } else {
                    k = size - 1;
                }
            }
        }
    }
}
