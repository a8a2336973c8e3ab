/*
 * Opens Help from the menu and checks that it scrolls by whole pages and stops at the end of its
 * text.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HelpTest {
  static int scroll() {
    return (Integer) Emulator.get(Emulator.type("Canvas102"), "scrollOffset");
  }

  @Test
  public void helpScrollsByPagesAndStopsAtItsEnd() {
    Emulator.startAtMenu();
    Emulator.choose(4);
    Emulator.until("the help screen", 10, () -> Emulator.state() == 41 && Emulator.inputOn());
    assertEquals(29, ((String[]) Emulator.get(Emulator.canvas(), "helpLines")).length);
    Emulator.key(Emulator.DOWN);
    // One page is 96 pixels, so five '8' presses would reach -480; the offset stays at -288, three
    // pages down, where scrolling stops.
    assertEquals(-96, scroll());
    Emulator.key(Emulator.UP);
    assertEquals(0, scroll());
    for (int i = 0; i < 5; i++) {
      Emulator.key('8');
    }
    assertEquals(-288, scroll());
    Emulator.key(Emulator.RIGHT_SOFT);
    Emulator.until("the menu", 10, () -> Emulator.state() == 12 && Emulator.inputOn());
  }
}
