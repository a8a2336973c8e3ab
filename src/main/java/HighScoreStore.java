/*
 * Loads and saves a best score, last score, player name and a table of named high scores as one
 * serialized record in an MIDP record store named from a prefix plus "WWD". The constructor fills
 * in default table values and then overwrites them from the store. If the read fails, it writes a
 * default record instead. saveScores updates the fields and rewrites record 1 in the same field
 * order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class HighScoreStore {
  /**
   * Index 0 holds the best score and index 1 the most recent score.
   */
  public int[] scores = new int[] { 0, 0 };
  public String recordPrefix = "";
  public String playerName = "";
  public String[][] highScoreTable;
  public int entryCount = 5;

  public HighScoreStore(String prefix, String label) {
    recordPrefix = prefix;
    RecordStore rs = null;
    RecordEnumeration re = null;
    // The table holds entryCount + 2 rows (7 here). Rows 0 and 1 are header rows, and the named
    // entries start at row 2.
    highScoreTable = new String[entryCount + 2][2];
    highScoreTable[0][0] = "true";
    highScoreTable[0][1] = "";
    highScoreTable[1][0] = "0";
    highScoreTable[1][1] = "0";

    int i;
    for (i = 0; i < entryCount; i++) {
      highScoreTable[2 + i][0] = "Player";
      highScoreTable[2 + i][1] = "0";
    }

    try {
      rs = RecordStore.openRecordStore(new StringBuffer().append(recordPrefix).append("WWD").toString(), true);
      re = rs.enumerateRecords(null, null, true);
      int recordId = re.nextRecordId();
      ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(recordId));
      DataInputStream dis = new DataInputStream(bais);
      scores[0] = dis.readInt();
      scores[1] = dis.readInt();
      playerName = dis.readUTF();
      // The record's fourth field is kept as a decimal string in table[1][1]. saveScores writes it
      // back with parseInt.
      highScoreTable[1][1] = new StringBuffer().append("").append(dis.readInt()).toString();

      for (i = 0; i < entryCount; i++) {
        highScoreTable[2 + i][0] = dis.readUTF();
        highScoreTable[2 + i][1] = new StringBuffer().append("").append(dis.readInt()).toString();
      }

      rs.closeRecordStore();
    } catch (Exception e) {
      // No readable record: write a default one as record 1, the one that saves update
      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos;
        (dos = new DataOutputStream(baos)).writeInt(scores[0]);
        dos.writeInt(scores[1]);
        dos.writeUTF(playerName);
        // These zeros keep the default record in the same layout that the read path expects.
        dos.writeInt(0);

        for (i = 0; i < entryCount; i++) {
          dos.writeUTF("Player");
          dos.writeInt(0);
        }

        dos.flush();
        dos.close();
        byte[] data = baos.toByteArray();
        // In a new store, the first added record gets ID 1, so later saves that call setRecord(1)
        // hit it.
        if (rs.getNumRecords() > 0) {
          rs.setRecord(1, data, 0, data.length);
        } else {
          rs.addRecord(data, 0, data.length);
        }
      } catch (Exception ignored) {
      }
      // The fields keep the defaults set above.
      return;
    } finally {
      if (rs != null) {
        try {
          rs.closeRecordStore();
        } catch (Exception ignored) {
        }
      }

    }
  }

  public final void saveScores(int score, String[][] table) {
    // The best score only grows. For example, with best 120 and score 90, scores becomes [120,
    // 90].
    if (score > scores[0]) {
      scores[0] = score;
    }

    scores[1] = score;
    highScoreTable = table;
    RecordStore rs = null;

    try {
      rs = RecordStore.openRecordStore(new StringBuffer().append(recordPrefix).append("WWD").toString(), true);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos;
      (dos = new DataOutputStream(baos)).writeInt(scores[0]);
      dos.writeInt(scores[1]);
      dos.writeUTF(playerName);
      // A non-numeric table cell throws here, so the catch skips the write, but the in-memory
      // fields stay changed.
      dos.writeInt(Integer.parseInt(table[1][1]));

      for (int i = 0; i < entryCount; i++) {
        dos.writeUTF(table[2 + i][0]);
        dos.writeInt(Integer.parseInt(table[2 + i][1]));
      }

      dos.flush();
      dos.close();
      byte[] data = baos.toByteArray();
      // Record 1 is replaced whole, so each save rewrites every field.
      rs.setRecord(1, data, 0, data.length);
    } catch (Exception e) {
      return;
    } finally {
      if (rs != null) {
        try {
          rs.closeRecordStore();
        } catch (Exception ignored) {
        }
      }

    }

  }
}
