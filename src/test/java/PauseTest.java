/*
 * Pauses a fight with the left soft key, checks that the frame counter stands still, and resumes
 * it. It then hides the canvas behind a form, as a call would, and checks that the game comes back
 * paused until resumed, before pausing again and quitting to the menu.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PauseTest {
  static int frame() {
    return (Integer) Emulator.game("frameCount");
  }

  @Test
  public void fightPausesResumesAndExitsToTheMenu() throws Exception {
    Emulator.startAtMenu();
    Emulator.startFight(0, 0);
    Emulator.key(Emulator.LEFT_SOFT);
    // pauseAnim reaching 8 is taken as the pause screen being up.
    Emulator.until("the pause screen", 5, () -> (Integer) Emulator.game("pauseAnim") >= 8);
    int frame = frame();
    Thread.sleep(500);
    assertEquals(frame, frame());

    Emulator.key(Emulator.LEFT_SOFT);
    Emulator.until("the fight again", 5, () -> !(Boolean) Emulator.get(Emulator.canvas(), "paused") && frame() > frame);

    // a call hides the game: shown again, it stays on the pause screen until the player resumes
    Displayable canvas = Emulator.display.getCurrent();
    Emulator.display.getDisplay().setCurrent(new Form("Call"));
    Emulator.until("the game hidden", 5, () -> (Boolean) Emulator.get(Emulator.canvas(), "paused"));
    Emulator.display.getDisplay().setCurrent(canvas);
    // Waits until pauseAnim passes 100 or the game unpauses on its own, so the assert below
    // catches an early resume.
    Emulator.until("the pause screen kept", 15, () -> (Integer) Emulator.game("pauseAnim") > 100
        || !(Boolean) Emulator.get(Emulator.canvas(), "paused"));
    assertEquals(true, Emulator.get(Emulator.canvas(), "paused"));
    Emulator.key(Emulator.LEFT_SOFT);
    Emulator.until("the fight again", 5, () -> !(Boolean) Emulator.get(Emulator.canvas(), "paused"));

    Emulator.key(Emulator.LEFT_SOFT);
    Emulator.key(Emulator.RIGHT_SOFT);
    Emulator.until("the menu", 10, () -> Emulator.state() == 12 && Emulator.inputOn());
  }
}
