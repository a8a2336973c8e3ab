/*
 * Checks the seven menu labels and how arrow and number keys move the highlight, wrapping at both
 * ends.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MenuTest {
  static int index() {
    return ((Number) Emulator.get(Emulator.canvas(), "menuIndex")).intValue();
  }

  static void press(int key) {
    Emulator.key(key);
    Emulator.until("the menu takes keys", 5, Emulator::inputOn);
  }

  @Test
  public void menuMovesAndWrapsRoundItsSevenItems() {
    Emulator.startAtMenu();
    String[] items = (String[]) Emulator.get(Emulator.canvas(), "menuItems");
    assertEquals("[Exhibition, Tournament, High Score, Sound On, Help, About, Exit]", java.util.Arrays.toString(items));
    press(Emulator.UP);
    assertEquals(6, index());
    press(Emulator.DOWN);
    assertEquals(0, index());
    // '6' and RIGHT together move the highlight from 0 to 2, and '4' then moves it back to 1.
    press('6');
    press(Emulator.RIGHT);
    assertEquals(2, index());
    press('4');
    assertEquals(1, index());
  }
}
