package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import unnamed.HG;

/**
 * What is kept across starts, in record 2: flags (bit k set when saved game k exists: 0
 * challenge, 1 and 2 campaign), unlockMask (bit i: challenge level i), the scores.
 */
public final class SaveData {
    public static int flags;
    public static int unlockMask;

    public static void load() throws Exception {
        // The scores array is made anew even when no record exists, so every score starts at 0.
        HG.levelScores = new int[HG.levelCount];
        if (Util.hasRecord(2)) {
            DataInputStream in = Util.openRecordInput(2);
            flags = in.readInt();
            unlockMask = in.readInt();
            HG.totalScore = in.readInt();
            // Fields are read in the order save writes them. A changed levelCount misreads an
            // older record.
            for (int i = 0; i < HG.levelCount; i++) {
                HG.levelScores[i] = in.readInt();
            }
            in.close();
        }
    }

    public static void save() {
        try {
            DataOutputStream out = Util.openRecordOutput(2);
            out.writeInt(flags);
            out.writeInt(unlockMask);
            out.writeInt(HG.totalScore);
            for (int i = 0; i < HG.levelCount; i++) {
                out.writeInt(HG.levelScores[i]);
            }
            // Any failure is swallowed, and the record is then left as it was.
            Util.commitRecord();
        } catch (Exception e) {
        }
    }
}
