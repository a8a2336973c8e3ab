import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Plays the game's five MIDI sounds from the jar: 0 menu music, 1 a fight starts, 3 a hit,
// 4 a round ends (2 is not played). Nothing plays while disabled.
public final class SoundManager {
  public boolean enabled = true;
  private final Player[] players = new Player[5];

  public SoundManager() {
    for (int i = 0; i < players.length; i++) {
      load(i);
    }
  }

  // The emulator closes a player when its sound ends; a closed player is made anew here.
  private void load(int i) {
    try {
      InputStream is = getClass().getResourceAsStream("/sound" + i + ".mid");
      players[i] = Manager.createPlayer(is, "audio/midi");
      players[i].prefetch();
    }
    catch (Exception e) {
      System.out.println("sound " + i + ": " + e);
    }
  }

  public final void play(int index, int loopCount) {
    if (!enabled || players[index] == null) {
      return;
    }
    if (players[index].getState() == Player.CLOSED) {
      load(index);
    }
    try {
      players[index].setLoopCount(loopCount);
      players[index].start();
    }
    catch (Exception e) {
    }
  }

  public final void stop(int index) {
    if (players[index] == null) {
      return;
    }
    try {
      players[index].stop();
      players[index].setMediaTime(0);
    }
    catch (Exception e) {
    }
  }
}
