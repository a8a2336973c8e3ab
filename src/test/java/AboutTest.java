/*
 * Drives the emulator from the main menu to the About screen and back, checking its text and that
 * it does not scroll.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AboutTest {
  @Test
  public void aboutShowsTheDeveloperAndDoesNotScroll() {
    Emulator.startAtMenu();
    Emulator.choose(5);
    Emulator.until("the about screen", 10, () -> Emulator.state() == 42 && Emulator.inputOn());
    String[] lines = (String[]) Emulator.get(Emulator.canvas(), "helpLines");
    assertEquals("Developed by:", lines[1]);
    Emulator.key(Emulator.DOWN);
    // scrollOffset is a static field of Canvas102, so it is read from the class rather than from
    // the canvas object.
    assertEquals(0, ((Integer) Emulator.get(Emulator.type("Canvas102"), "scrollOffset")).intValue());
    Emulator.key(Emulator.RIGHT_SOFT);
    Emulator.until("the menu", 10, () -> Emulator.state() == 12);
  }
}
