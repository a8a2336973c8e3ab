/*
 * Wins a tournament's first match, checks the next opponent and the kept total, then loses the
 * second match and checks the saved high scores.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TournamentTest {
  @Test
  public void wonMatchMeetsTheNextOpponentAndTheTotalIsKept() throws Exception {
    Emulator.startAtMenu();
    Emulator.startFight(1, 0);
    assertEquals(2, Emulator.game("playerTwoChar"));
    for (int round = 0; round < 2; round++) {
      Emulator.knockOut(2);
      Emulator.fightStarts();
    }
    assertEquals(2, Emulator.game("matchNumber"));
    assertEquals(3, Emulator.game("playerTwoChar"));
    int total = (Integer) Emulator.game("totalScore");
    Object scores = Emulator.get(Emulator.canvas(), "highScores");
    // While the tournament goes on, scores[1] of the canvas's store is expected to hold the
    // running total.
    assertEquals(total, ((int[]) Emulator.get(scores, "scores"))[1]);

    Emulator.knockOut(1);
    Emulator.fightStarts();
    Emulator.knockOut(1);
    Emulator.until("the high score screen", 20, () -> Emulator.state() == 50 && Emulator.inputOn());
    // A new HighScoreStore built with the same names reads the saved record, whose first two
    // scores should both equal the total from the won match.
    Object stored = Emulator.type("HighScoreStore").getConstructor(String.class, String.class).newInstance("fight", "guest");
    assertEquals(total, ((int[]) Emulator.get(stored, "scores"))[0]);
    assertEquals(total, ((int[]) Emulator.get(stored, "scores"))[1]);
  }
}
