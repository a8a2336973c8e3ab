/*
 * Plays an exhibition match with a chosen fighter, makes it jump, then wins two rounds by knockout
 * until the match ends at the menu.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ExhibitionTest {
  @Test
  public void chosenFighterFightsTwoRoundsAndTheMatchReturnsToTheMenu() {
    Emulator.startAtMenu();
    // Mode 0 with one RIGHT press picks fighter index 1, which the asserts expect as character and
    // variant 2.
    Emulator.startFight(0, 1);
    Object player = Emulator.game("player1");
    assertEquals(2, Emulator.game("playerOneChar"));
    assertNotEquals(2, Emulator.game("playerTwoChar"));
    assertEquals(2, Emulator.get(player, "variant"));
    int ground = (Integer) Emulator.game("groundY");
    // '1' is pressed again on every poll until offsetY drops below groundY, so a press taken
    // mid-action cannot fail the test.
    Emulator.until("a jump", 10, () -> {
      Emulator.key('1');
      return (Integer) Emulator.get(player, "offsetY") < ground;
    });

    Emulator.knockOut(2);
    assertEquals(true, Emulator.game("playerWon"));
    assertEquals(1, Emulator.game("playerWins"));
    Emulator.fightStarts();
    assertEquals(2, Emulator.game("roundNumber"));
    Emulator.knockOut(2);
    assertEquals(2, Emulator.game("playerWins"));
    assertTrue((Integer) Emulator.game("totalScore") > 0);
    Emulator.until("the menu", 20, () -> Emulator.state() == 12 && Emulator.inputOn());
  }
}
