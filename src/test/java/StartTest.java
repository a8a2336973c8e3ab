import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {
  @Test
  public void splashLoadsTheGameAndShowsTheTitleScreen() {
    Emulator.start();
    Object splash = Emulator.get(Emulator.midlet, "task");
    Emulator.until("the title screen", 20, () -> Emulator.state() == 11
        && Emulator.display.getCurrent() == Emulator.canvas());
    assertEquals(140, Emulator.get(splash, "progress"));
  }
}
