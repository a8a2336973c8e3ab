/*
 * Sends invites from the High Score screen and checks the status line shown for each outcome: an
 * empty number, a server reply, no server at all, and a server error status.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class InviteTest {
  /**
   * Runs from the menu to the reply screen, state 94, reads its message, and returns to the menu
   * with '0', so calls can follow one another.
   */
  static String invite(String friend) {
    Emulator.choose(2);
    Emulator.until("the high score screen", 10, () -> Emulator.state() == 50 && Emulator.inputOn());
    Emulator.sendForm(Emulator.FIRE, "inviteCommand", friend, "Come and fight");
    Emulator.until("the server's reply", 20, () -> Emulator.state() == 94 && Emulator.inputOn());
    String reply = (String) Emulator.get(Emulator.canvas(), "statusMessage");
    Emulator.key('0');
    Emulator.until("the menu", 10, () -> Emulator.state() == 12 && Emulator.inputOn());
    return reply;
  }

  @Test
  public void inviteShowsTheServersReplyOrTheConnectionError() throws Exception {
    Process server = Emulator.startServer();
    try {
      Emulator.startAtMenu();
      assertEquals("Invite failed", invite(""));
      assertEquals("Successfully Sent", invite("555 0101"));
    } finally {
      server.destroy();
      server.waitFor();
    }
    // The score server has ended by now, so nothing listens on its port.
    assertEquals("Connection error. Please try again", invite("555 0101"));
    com.sun.net.httpserver.HttpServer failing = Emulator.startFailingServer();
    try {
      assertEquals("Server connection error. Please try again.", invite("555 0101"));
    } finally {
      failing.stop(0);
    }
  }
}
