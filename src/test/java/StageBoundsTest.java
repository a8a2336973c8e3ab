/*
 * Places each fighter outside and inside the stage, runs one update with action 6, and checks
 * where offsetX ends.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StageBoundsTest {
  static int stepFrom(Object fighter, int x) {
    Emulator.call(fighter, "setAction", 6);
    Emulator.call(fighter, "setPosition", x, Emulator.game("groundY"));
    Emulator.call(fighter, "update");
    return (Integer) Emulator.get(fighter, "offsetX");
  }

  @Test
  public void fightersStopAtTheStagesEdges() {
    Emulator.startAtMenu();
    Emulator.startFight(0, 0);
    Emulator.key(Emulator.LEFT_SOFT); // paused: the game's timer leaves the fighters alone
    for (int n = 1; n <= 2; n++) {
      Object fighter = Emulator.game("player" + n);
      assertEquals(-15, stepFrom(fighter, -200));
      // The right limit is 176 + 10 - 100 + 15 = 101 and the left one -15; 60 lies between them,
      // so it stays.
      assertEquals(176 + 10 - 100 + 15, stepFrom(fighter, 300));
      assertEquals(60, stepFrom(fighter, 60));
    }
  }
}
