/*
 * Chooses Exit, the menu's last item, then waits for the exit screen and for the emulator's
 * current MIDlet to change.
 */
import org.junit.Test;

import org.microemu.MIDletBridge;

public class ExitTest {
  @Test
  public void exitShowsItsScreenAndEndsTheMidlet() {
    Emulator.startAtMenu();
    Emulator.choose(6);
    Emulator.until("the exit screen", 10, () -> Emulator.state() == 20);
    Emulator.until("the MIDlet's end", 10, () -> MIDletBridge.getCurrentMIDlet() != Emulator.midlet);
  }
}
