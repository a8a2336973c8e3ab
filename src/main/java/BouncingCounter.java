/**
 * Moves a position by a fixed step once every period calls to advance, resetting it to the
 * opposite end of [0, limit) when it leaves that range. The other fields (offsets, velocities,
 * frame and screen sizes, bounces, scale) are only stored here, not read by advance.
 */
public class BouncingCounter {
  public int position;
  public int limit;
  public int step;
  public int period;
  public int countdown;
  public int offsetX;
  public int offsetY;
  public int frameWidth;
  public int frameHeight;
  public int span;
  public int velocityX;
  public int velocityY;
  public int minX;
  public int bounces;
  public int screenWidth;
  public int screenHeight;
  public boolean paused = false;
  public int scale = 1;

  public BouncingCounter() {
  }

  public BouncingCounter(int position, int step, int period, int limit, int offsetX, int offsetY, int velocityX, int velocityY, int span, int screenWidth, int screenHeight, int frameWidth) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.velocityX = velocityX;
    this.velocityY = velocityY;
    this.position = position;
    this.limit = limit;
    this.step = step;
    // Starting countdown at period makes the first step happen on the period-th call; for example,
    // period 3 steps on calls 3, 6, 9.
    countdown = period;
    this.period = period;
    this.span = span;
    minX = 0;
    bounces = 0;
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;
    this.frameWidth = frameWidth;
    scale = 1;
  }

  // Steps the position every 'period' calls, wrapping around within [0, limit)
  public final void advance() {
    // A period of zero or below turns stepping off, and countdown is then left unchanged.
    if (period > 0 && --countdown <= 0) {
      countdown = period;
      position += step;
      // This is a reset rather than a modulo; for example, limit 5, step 2, position 4 gives 6,
      // which becomes 0, not 1.
      if (position >= limit) {
        position = 0;
        return;
      }

      // A negative step below zero jumps to limit - 1, so backward motion also wraps.
      if (position < 0) {
        position = limit - 1;
        return;
      }
    }

  }
}
