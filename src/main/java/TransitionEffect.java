/*
 * Draws a stepped screen transition over a rectangle, either as fill-color shapes or as slices of
 * an image clipped to those shapes. configure stores the rectangle, the step count limit,
 * direction, pattern (span) and repeat count (scale), then resets; step advances the inherited
 * counter once per call and restarts, pauses or reports the end; paint draws the current frame
 * from position. position runs from 0 to limit - 1, and direction 0 makes the covered area shrink
 * as it rises while any other value makes it grow.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Transition effect driven by a ranged counter
public final class TransitionEffect
   extends BouncingCounter {

  // effect direction; 0 shrinks the drawn area as the step advances, otherwise it grows
  public int direction;

  // fill with the fade color instead of drawing the image
  public boolean solid;

  // the rectangle that configure() stores and paint() covers
  public int indentX, indentY, lengthX, lengthY;

  /**
   * Returns 1 only on the call where the last repeat ends, else 0. With scale 2, the first time
   * position reaches limit - 1 scale drops to 1 and reset restarts at 0; the second time scale
   * drops to 0 and 1 is returned. A positive scale that does not reach 0 falls through to reset,
   * like a negative one.
   */
  public final int step() {

    if (paused || scale == 0) {
      return 0;
    }

    advance();

    // change ranges on end
    if (position == limit - 1) {
      // a negative scale repeats forever
      if (scale > 0) {
        // Once scale is 0 no reset runs, so position stays at limit - 1 and later calls return 0
        // from the guard above; with a nonzero direction paint keeps drawing that last, fullest
        // frame.
        if (--scale == 0) {
          // emit 'hit the end'; pause when direction is 0
          if (direction == 0) {
            paused = true;
          }
          return 1;
        }
      }
      reset(); // otherwise, restart animation
    }

    return 0;
  }

  public final void paint(Graphics g, Image dp) {
    // this means don't draw
    if (paused) {
      return;
    }

    // without an image, fill with the fade color
    if (dp == null) {
      solid = true;
    }

    int xor_c = 0;

    // grey level follows the step
    if ((span == 5 || solid) && limit != 0) {
      // Level is (steps left) * 127 / limit for direction 0, else (steps done) * 127 / limit,
      // repeated in every byte. With limit 8, position 3, direction 0: (8 - 4) * 127 / 8 = 63, so
      // 0x3F3F3F3F; setColor ignores the top byte, giving grey 0x3F3F3F. The shift binds after the
      // multiply and divide.
      xor_c |= ((direction == 0) ? (limit - (position + 1)) : (position + 1)) * 127 / limit << 24;
      xor_c |= ((direction == 0) ? (limit - (position + 1)) : (position + 1)) * 127 / limit << 16;
      xor_c |= ((direction == 0) ? (limit - (position + 1)) : (position + 1)) * 127 / limit << 8;
      xor_c |= ((direction == 0) ? (limit - (position + 1)) : (position + 1)) * 127 / limit;
    }

    g.setColor(xor_c);

    switch (span) {
       // Horizontal bands at the top of each cell
       default:

          // Reached for span 0 and any value without its own case. Each cell is limit pixels tall;
          // the band is limit - position tall for direction 0 and position + 1 otherwise, so with
          // limit 8 and position 3 it is 5 or 4 pixels.
          g.setColor(xor_c);
          for (int i = indentY; i < indentY + lengthY; i += limit) {
            if (direction == 0) {
              if (solid) {
                g.fillRect(indentX, i,
                           lengthX,
                           (limit - position));
              }
              else {
                // setClip replaces the clip, so each drawImage shows only the part of the centered
                // image inside this band.
                g.setClip(indentX, i,
                          lengthX,
                          (limit - position));
                g.drawImage(dp,
                            (lengthX >> 1) + indentX,
                            (lengthY >> 1) + indentY,
                            Graphics.HCENTER | Graphics.VCENTER);
              }
            }
            else {
              if (solid) {
                g.fillRect(indentX, i,
                           lengthX,
                           (position + 1));
              }
              else {
                g.setClip(indentX, i,
                          lengthX, (position + 1));
                g.drawImage(dp,
                            (lengthX >> 1) + indentX,
                            (lengthY >> 1) + indentY,
                            Graphics.HCENTER | Graphics.VCENTER);
              }
            }
          }
          break;

          // Vertical bands at the left of each cell
       case 1:
          g.setColor(xor_c);
          // Same as the horizontal case with x and y swapped: cells are limit pixels wide.
          for (int i = indentX; i < indentX + lengthX; i += limit) {
            if (direction == 0) {
              if (solid) {
                g.fillRect(i, indentY, (limit - position),
                           lengthY);
              }
              else {
                g.setClip(i, indentY, (limit - position),
                          lengthY);
                g.drawImage(dp,
                            (lengthX >> 1) + indentX,
                            (lengthY >> 1) + indentY,
                            Graphics.HCENTER | Graphics.VCENTER);
              }
            }
            else {
              if (solid) {
                g.fillRect(i, indentY, (position + 1),
                           lengthY);
              }
              else {
                g.setClip(i, indentY, (position + 1),
                          lengthY);
                g.drawImage(dp,
                            (lengthX >> 1) + indentX,
                            (lengthY >> 1) + indentY,
                            Graphics.HCENTER | Graphics.VCENTER);
              }
            }
          }
          break;

          // Horizontal bands at the bottom of each cell
       case 2:
          g.setColor(xor_c);
          for (int i = indentY; i < indentY + lengthY; i += limit) {
            if (direction == 0) {
              if (solid) {
                // The band sits after the first position + 1 rows of the cell, so it reaches one
                // row into the next cell; the other direction starts at limit - position for the
                // same end.
                g.fillRect(indentX,
                           i + (position + 1),
                           lengthX, (limit - position));
              }
              else {
                g.setClip(indentX,
                          i + (position + 1),
                          lengthX, (limit - position));
                g.drawImage(dp,
                            (lengthX >> 1) + indentX,
                            (lengthY >> 1) + indentY,
                            Graphics.HCENTER | Graphics.VCENTER);
              }
            }
            else {
              if (solid) {
                g.fillRect(indentX,
                           i + (limit - position),
                           lengthX, (position + 1));
              }
              else {
                g.setClip(indentX,
                          i + (limit - position),
                          lengthX, (position + 1));
                g.drawImage(dp,
                            (lengthX >> 1) + indentX,
                            (lengthY >> 1) + indentY,
                            Graphics.HCENTER | Graphics.VCENTER);
              }
            }
          }
          break;

          // Vertical bands at the right of each cell
       case 3:
          g.setColor(xor_c);
          for (int i = indentX; i < indentX + lengthX; i += limit) {
            if (direction == 0) {
              if (solid) {
                // Mirror of the bottom case along x, with bands ending one column into the next
                // cell.
                g.fillRect(i + (position + 1), indentY,
                           (limit - position), lengthY);
              }
              else {
                g.setClip(i + (position + 1), indentY,
                          (limit - position), lengthY);
                g.drawImage(dp,
                            (lengthX >> 1) + indentX,
                            (lengthY >> 1) + indentY,
                            Graphics.HCENTER | Graphics.VCENTER);
              }
            }
            else {
              if (solid) {
                g.fillRect(i + (limit - position), indentY,
                           (position + 1), lengthY);
              }
              else {
                g.setClip(i + (limit - position), indentY,
                          (position + 1), lengthY);
                g.drawImage(dp,
                            (lengthX >> 1) + indentX,
                            (lengthY >> 1) + indentY,
                            Graphics.HCENTER | Graphics.VCENTER);
              }
            }
          }
          break;

          // Squares in a grid
       case 4:
          g.setColor(xor_c);
          // Cells are 2 * limit apart and squares 2 * (limit - position) or 2 * (position + 1)
          // wide; with limit 8 and position 3, cells 16 apart hold 10 or 8 pixel squares in their
          // top-left corners.
          for (int i = indentX; i < indentX + lengthX; i += limit << 1) {
            for (int j = indentY; j < indentY + lengthY; j += limit << 1) {
              if (direction == 0) {
                if (solid) {
                  g.fillRect(i, j,
                             (limit - position) << 1,
                             (limit - position) << 1);
                }
                else {
                  g.setClip(i, j,
                            (limit - position) << 1,
                            (limit - position) << 1);
                  g.drawImage(dp,
                              (lengthX >> 1) + indentX,
                              (lengthY >> 1) + indentY,
                              Graphics.HCENTER | Graphics.VCENTER);
                }
              }
              else {
                if (solid) {
                  g.fillRect(i, j,
                             (position + 1) << 1,
                             (position + 1) << 1);
                }
                else {
                  g.setClip(i, j, (position + 1) << 1,
                            (position + 1) << 1);
                  g.drawImage(dp,
                              (lengthX >> 1) + indentX,
                              (lengthY >> 1) + indentY,
                              Graphics.HCENTER | Graphics.VCENTER);
                }
              }
            }
          }
          break;

          // Circular sweep
       case 5:
          g.setColor(xor_c);
          int i;
          // Sweep angle in degrees; with limit 8 and position 1, i = 2 * 360 / 8 = 90.
          i = (position + 1) * 360 / limit;
          g.setClip(indentX, indentY, lengthX, lengthY);
          if (direction == 0) {
            // The ellipse is twice the rectangle's size and centered on it, so it covers the
            // rectangle's corners. Negative extents run clockwise: direction 0 fills from 90 - i
            // around to 90, the part not yet swept, so it shrinks; the other branch fills
            // clockwise from 90 for i degrees, so it grows.
            g.fillArc(indentX - (lengthX >> 1),
                      indentY - (lengthY >> 1),
                      lengthX << 1,
                      lengthY << 1,
                      90 - i, -(360 - i));
          }
          else {
            g.fillArc(indentX - (lengthX >> 1),
                      indentY - (lengthY >> 1),
                      lengthX << 1,
                      lengthY << 1,
                      90, -i);
          }
          restoreClip(g, dp);
          break;

          // Bars at the top and bottom
       case 6:
          g.setColor(xor_c);
          g.setClip(indentX, indentY, lengthX, lengthY);
          if (direction == 0) {
            // Direction 0: the top bar is lengthY / 2 - 16 * position tall and the bottom bar 16 *
            // (6 - position) tall, measured up from lengthY; with lengthY 160 and position 2 they
            // are 48 and 64 pixels. Otherwise both bars are 16 * position tall.
            g.fillRect(indentX, indentY, lengthX,
                       ((lengthY >> 1) - (position << 4)));
            g.fillRect(indentX,
                       lengthY - ((6 - position) << 4),
                       lengthX, ((6 - position) << 4));
          }
          else {
            g.fillRect(indentX, indentY, lengthX,
                       (position << 4));
            g.fillRect(indentX, lengthY - (position << 4),
                       lengthX, (position << 4));
          }
          g.setClip(0, 0, frameWidth, frameHeight);
          break;

          // Sliding arcs
       case 7:
          // Cases 7 to 10 always fill black, whatever xor_c holds.
          g.setColor(0);
          g.setClip(indentX, indentY, lengthX, lengthY);
          if (direction == 0) {
            // The two arcs slide in opposite senses: the first moves down 25 pixels per step while
            // the second starts six steps' worth lower and moves up; the other direction swaps
            // their offsets.
            g.fillArc(indentX - (lengthX >> 1),
                      indentY - (lengthY >> 1) +
                      (position * 25),
                      2 * lengthX,
                      2 * lengthY, 135, 180);
            g.fillArc(indentX - (lengthX / 4),
                      indentY - (lengthY) +
                      ((6 - position) * 25),
                      2 * lengthX,
                      2 * lengthY, 135,
                      -180);
          }
          else {
            g.fillArc(indentX - (lengthX >> 1),
                      indentY - (lengthY >> 1) +
                      ( (6 - position) * 25),
                      2 * lengthX,
                      2 * lengthY, 135, 180);
            g.fillArc(indentX - (lengthX / 4),
                      indentY - (lengthY) +
                      (position * 25),
                      2 * lengthX,
                      2 * lengthY, 135,
                      -180);
          }
          restoreClip(g, dp);
          break;

       case 8:
          g.setColor(0);
          g.setClip(indentX, indentY, lengthX, lengthY);
          if (direction == 0) {
            // Like case 7 but with arcs starting at 45 degrees, the first arc shifted further left
            // and stepping 20 pixels instead of 25.
            g.fillArc(indentX - ( (7 * lengthX) / 10),
                      indentY - (lengthY >> 1) +
                      (position * 20),
                      2 * lengthX,
                      2 * lengthY, 45, -180);
            g.fillArc(indentX - (lengthX >> 1),
                      indentY - (lengthY) +
                      ((6 - position) * 25),
                      2 * lengthX,
                      2 * lengthY, 45, 180);
          }
          else {
            g.fillArc(indentX - ( (7 * lengthX) / 10),
                      indentY - (lengthY >> 1) +
                      ( (6 - position) * 20),
                      2 * lengthX,
                      2 * lengthY, 45, -180);
            g.fillArc(indentX - (lengthX >> 1),
                      indentY - (lengthY) +
                      (position * 25),
                      2 * lengthX,
                      2 * lengthY, 45, 180);
          }
          restoreClip(g, dp);
          break;

       case 9:
          g.setColor(0);
          g.setClip(indentX, indentY, lengthX, lengthY);
          // Direction 0 draws case 7's arcs and any other direction draws case 8's.
          if (direction == 0) {
            g.fillArc(indentX - (lengthX >> 1),
                      indentY - (lengthY >> 1) +
                      (position * 25),
                      2 * lengthX,
                      2 * lengthY, 135, 180);
            g.fillArc(indentX - (lengthX / 4),
                      indentY - (lengthY) +
                      ((6 - position) * 25),
                      2 * lengthX,
                      2 * lengthY, 135, -180);
          }
          else {
            g.fillArc(indentX - ( (7 * lengthX) / 10),
                      indentY - (lengthY >> 1) +
                      ( (6 - position) * 20),
                      2 * lengthX,
                      2 * lengthY, 45, -180);
            g.fillArc(indentX - (lengthX >> 1),
                      indentY - (lengthY) +
                      (position * 25),
                      2 * lengthX,
                      2 * lengthY, 45, 180);
          }
          restoreClip(g, dp);
          break;

          // Staggered rows filled from alternating sides
       case 10:
          g.setColor(0);
          g.setClip(indentX, indentY, lengthX, lengthY);

          int w, v;
          // Row height is (indentY + lengthY) / 64 + 1, so 64 rows reach past the rectangle's
          // bottom edge; with indentY 0 and lengthY 200, rows are 4 pixels.
          i = ( (indentY + lengthY) / 64) + 1;
          w = 0;
          // v is a per-row width unit; row k's bar is (v + k) times the step factor, so lower rows
          // are slightly wider.
          v = ( (indentX + lengthX) / (limit - 1));
          for (int k = 0; k < 64; k++) {
            // Even rows start at x 0 and odd rows are right-aligned at lengthX. With lengthX 160,
            // limit 9, so v 20, position 2 and the growing direction, row 1 is 2 * 21 = 42 pixels
            // wide at x 118.
            if ( (k % 2) == 0) {
              w = 0;
            }
            else if (direction == 0) {
              w = lengthX - ( (8 - position) * (v + k));
            }
            else {
              w = lengthX - (position * (v + k));
            }
            if (direction == 0) {
              g.fillRect(w, k * i,
                         (8 - position) * (v + k),
                         i);
            }
            else {
              g.fillRect(w, k * i,
                         position * (v + k),
                         i);
            }
          }
          g.setClip(0, 0, 176, 208);
          break;
    }
  }

  // restores the clip to the image's area, or to the effect's rectangle when there is no image
  private void restoreClip(Graphics g, Image dp) {
    // Without an image the clip runs from the origin to the rectangle's far corner, not just the
    // rectangle.
    if (dp == null) {
      g.setClip(0, 0, indentX + lengthX, indentY + lengthY);
    }
    else {
      g.setClip(0, 0, dp.getWidth(), dp.getHeight());
    }
  }

  /**
   * Restarts the effect at position 0, unpaused; solid is drawn again from
   * RandomUtil.nextBoundedInt(2), true when it yields 0, so each restart may switch between fill
   * and image mode.
   */
  private void reset() {
    position = 0;
    solid = RandomUtil.nextBoundedInt(2) == 0;
    paused = false;
  }

  public final void configure(int indentX, int indentY,
                              int lengthX,
                              int lengthY,
                              int limit,
                              int direction,
                              int span,
                              int scale) {
    // set default ticks
    step = 1;
    countdown = 1;
    period = 1;

    // assign
    this.indentX = indentX;
    this.indentY = indentY;
    this.lengthX = lengthX;
    this.lengthY = lengthY;
    this.limit = limit;
    this.direction = direction;
    this.span = span;
    this.scale = scale;

    // Resetting here clears any pause and end position left from an earlier run.
    reset();
  }
}
