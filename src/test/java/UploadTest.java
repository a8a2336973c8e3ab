/*
 * Uploads a score from the High Score screen. It cancels the form opened by either key and tries
 * an empty name. Then it uploads as Ann and checks the stored name and table, and last tries as
 * Bob against a server that answers every request with an error status.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UploadTest {
  @Test
  public void namedUploadSendsTheScoreAndKeepsTheServersTable() throws Exception {
    Process server = Emulator.startServer();
    try {
      Emulator.startAtMenu();
      Object store = Emulator.get(Emulator.canvas(), "highScores");
      ((int[]) Emulator.get(store, "scores"))[1] = 1234; // the last game's score
      Emulator.choose(2);
      Emulator.until("the high score screen", 10, () -> Emulator.state() == 50 && Emulator.inputOn());

      Emulator.sendForm(Emulator.LEFT_SOFT, "cancelCommand");
      Emulator.until("the high score screen", 5, () -> Emulator.display.getCurrent() == Emulator.canvas());
      Emulator.sendForm('5', "cancelCommand");
      Emulator.until("the high score screen", 5, () -> Emulator.display.getCurrent() == Emulator.canvas());

      // An empty name starts no upload: the screen stays at state 50 and keeps taking keys.
      Emulator.sendForm(Emulator.LEFT_SOFT, "loginCommand", "");
      assertEquals(true, Emulator.inputOn()); // no upload started
      assertEquals(50, Emulator.state());

      Emulator.sendForm(Emulator.LEFT_SOFT, "loginCommand", "Ann");
      // State 33 shows while the upload runs; the screen then returns to state 50.
      Emulator.until("connecting", 10, () -> Emulator.state() == 33);
      Emulator.until("the high score screen", 20, () -> Emulator.state() == 50 && Emulator.inputOn());
      assertEquals(false, Emulator.get(Emulator.canvas(), "connectionError"));
      Object stored = Emulator.type("HighScoreStore").getConstructor(String.class, String.class).newInstance("fight", "guest");
      assertEquals("Ann", Emulator.get(stored, "playerName"));
      // The score server holds only guest's 1234, so it ranks guest first, and the stored table
      // reads rank 1 with guest 1234 in row 2.
      String[][] table = (String[][]) Emulator.get(stored, "highScoreTable");
      assertEquals("1", table[1][1]);
      assertEquals("guest 1234", table[2][0] + " " + table[2][1]);
      assertEquals("Player 0", table[3][0] + " " + table[3][1]);
    } finally {
      server.destroy();
      server.waitFor();
    }

    // a server that answers with an error status: the upload fails and the stored table stays
    com.sun.net.httpserver.HttpServer failing = Emulator.startFailingServer();
    try {
      Emulator.sendForm(Emulator.LEFT_SOFT, "loginCommand", "Bob");
      Emulator.until("connecting", 10, () -> Emulator.state() == 33);
      Emulator.until("the high score screen", 20, () -> Emulator.state() == 50 && Emulator.inputOn());
      assertEquals(true, Emulator.get(Emulator.canvas(), "connectionError"));
      assertEquals("Server connection error. Please try again.", Emulator.get(Emulator.canvas(), "statusMessage"));
      Object stored = Emulator.type("HighScoreStore").getConstructor(String.class, String.class).newInstance("fight", "guest");
      // The failed upload keeps the name Ann from the earlier upload, not Bob.
      assertEquals("Ann", Emulator.get(stored, "playerName"));
    } finally {
      failing.stop(0);
    }
  }
}
