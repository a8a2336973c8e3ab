/*
 * Toggles the Sound menu item twice and checks that its label and the sound manager's enabled flag
 * follow each toggle.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SoundTest {
  @Test
  public void soundItemTurnsTheSoundOffAndOn() {
    Emulator.startAtMenu();
    Object sound = Emulator.get(Emulator.type("Canvas102"), "soundManager");
    String[] items = (String[]) Emulator.get(Emulator.canvas(), "menuItems");
    assertEquals(true, Emulator.get(sound, "enabled"));
    Emulator.choose(3);
    // The array read before the toggle is expected to change in place.
    assertEquals("Sound Off", items[3]);
    assertEquals(false, Emulator.get(sound, "enabled"));
    Emulator.key(Emulator.FIRE);
    assertEquals("Sound On", items[3]);
    assertEquals(true, Emulator.get(sound, "enabled"));
  }
}
