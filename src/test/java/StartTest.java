/*
 * Starts the MIDlet, waits for the title screen and checks the splash task's progress. It then
 * pauses and restarts the MIDlet as the emulator does, and checks that the same canvas comes back
 * on the title screen.
 */
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class StartTest {
  @Test
  public void splashLoadsTheGameAndShowsTheTitleScreen() throws Exception {
    Emulator.start();
    Object splash = Emulator.get(Emulator.midlet, "task");
    Emulator.until("the title screen", 20, () -> Emulator.state() == 11
        && Emulator.display.getCurrent() == Emulator.canvas());
    assertEquals(140, Emulator.get(splash, "progress"));

    // the emulator pauses the game when its window is minimized, and starts it again when restored
    Object canvas = Emulator.canvas();
    MIDletAccess access = MIDletBridge.getMIDletAccess(Emulator.midlet);
    access.pauseApp();
    access.startApp();
    // Lets the events queued by startApp run before the checks.
    Emulator.handled();
    assertSame(canvas, Emulator.canvas());
    assertSame(canvas, Emulator.display.getCurrent());
    assertEquals(11, Emulator.state());
  }
}
