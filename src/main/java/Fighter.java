/*
 * Runs one fighter of a two-fighter match as a tick-by-tick state machine keyed on action.
 * setAction applies the entry effects of an action, and update advances the current action, moves
 * the fighter and, during special moves, drives the opponent through its own actions. Construction
 * or reset builds per-variant frame tables with buildSequences and starts action 9, a drop from
 * Canvas102.jumpTop to Canvas102.groundY. update picks the frame number in position and rebuilds
 * hitBox from it, so collidesWith only works after the first update. draw and drawEffect paint
 * from frames and effectImage, which loadImages must fill first. Both fighters share state through
 * Canvas102's static fields and reach each other as player1 and player2, chosen by isPlayerOne.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The fields offsetX, offsetY, velocityX, velocityY, position, frameWidth, frameHeight,
 * screenWidth, screenHeight, minX and paused are inherited and are read and written directly
 * throughout this class.
 */
public final class Fighter extends BouncingCounter
{

  /**
   * Row of sequences in use and the branch update takes, from 0 to 12. setAction maps 8 to 6, so 8
   * is only stored if the field is written directly.
   */
  public int action;
  /**
   * Cycles 0 to 5, one step per setAction(0) call, and picks which entry of the combo row update
   * shows.
   */
  public int comboStep;
  /**
   * 0 or 1. Attacks and dashes move toward +x for 0 and toward -x for 1, and 1 mirrors both the
   * hit boxes and the drawn sprite.
   */
  public int direction;
  /**
   * Zeroed by resetState and by action 7, and lowered by 5 on each entry to action 12.
   */
  public int recoil;
  /**
   * Eight offsets rebuilt by buildHitBox on every update. collidesWith tests [0] to [3] as x, y,
   * width and height relative to offsetX and offsetY, and [4] with [6] are mirrored as a second x
   * and width pair.
   */
  public int[] hitBox;
  /**
   * Nine strip images, one per frameToImage result, each holding up to three frames stacked
   * vertically.
   */
  public Image[] frames;
  /**
   * Thirteen rows indexed by action, each a list of frame numbers, filled by buildSequences for
   * the current variant.
   */
  public int[][] sequences;
  public int sequenceIndex;
  /**
   * Length of the current row. setAction refreshes it only when the action changes.
   */
  public int sequenceLength;
  /**
   * Chooses the frame tables, the hit boxes and the special-move script. Values outside 1 to 5
   * leave every row null, so the first setAction throws a NullPointerException.
   */
  public int variant;
  /**
   * During actions 9 and 10, true means the fighter is still rising toward jumpTop and false means
   * it is coming down.
   */
  public boolean grounded = false;
  /**
   * While true, update adds scrollSpeed to travelled each tick until it passes screenWidth.
   * Nothing in this class sets it to true.
   */
  public boolean knockedBack = false;
  public int travelled;
  public int scrollSpeed;
  /**
   * Action 1 ends as soon as direction stops matching this value.
   */
  public int homeSide;
  public boolean flipped;
  /**
   * Countdown shared by several actions. Each action gives it its own meaning, and special moves
   * also set the opponent's value.
   */
  public int timer;
  /**
   * When false, a fighter in action 3 neither drifts nor counts down, so an attacker can hold it
   * in place step by step.
   */
  public boolean active;
  /**
   * Top-left corner of the hit spark drawn by drawEffect, randomized on each entry to action 3 or
   * 11.
   */
  public int hitX;
  public int hitY;
  /**
   * resetState sets this to 1, and every entry to action 3 or 11 decrements it, so the first such
   * entry sets Canvas102.roundOver.
   */
  public int hitsLeft;
  /**
   * Static, so both fighters share one spark image. Whichever fighter loads or unloads it affects
   * the other.
   */
  public static Image effectImage;
  /**
   * Subtracted from offsetY when drawing, so positive values lift the sprite without changing its
   * position or hit box.
   */
  public int yOffset;
  /**
   * Selects which Canvas102 player is the opponent in every cross-fighter call. Only player one
   * scrolls the stage.
   */
  public boolean isPlayerOne;
  /**
   * Makes action 3 fling the fighter toward a screen edge instead of shaking in place, and hides
   * the hit spark meanwhile.
   */
  public boolean falling;

  public Fighter()
  {
  }

  public Fighter(int x, int y, int rangeWidth, int rangeHeight, int counterStart, boolean isPlayerOne, int direction, int variant)
  {
    // Arguments go straight to BouncingCounter, with the horizontal range widened by 10 beyond
    // rangeWidth.
    super(0, 1, 2, counterStart, x, y, -10, 0, 12, rangeWidth + 10, rangeHeight, 0);
    this.isPlayerOne = isPlayerOne;
    // Needs sequences to exist before setAction reads a row length, which is why initSequence
    // builds the tables before starting action 9.
    this.initSequence(variant);
    this.direction = direction;
    this.resetState();
    // Set after the super call because update's edge clamps, the stage-scroll limits and the
    // hit-box mirroring all read frameWidth.
    this.frameWidth = 100;
    this.frameHeight = 100;
  }

  public final void reset(int x, int y, int variant)
  {
    this.resetState();
    this.offsetX = x;
    this.offsetY = y;
    // initSequence overwrites offsetY with Canvas102.jumpTop, so only x survives from the
    // arguments and the fighter always restarts with the drop from jumpTop.
    this.initSequence(variant);
  }

  private void resetState()
  {
    this.recoil = 0;
    // With one hit left, the first entry to action 3 or 11 drops this to 0 and ends the round.
    this.hitsLeft = 1;
    this.active = true;
    this.falling = false;
    this.yOffset = 0;
    this.timer = 0;
  }

  private void initSequence(int variant)
  {
    this.variant = variant;
    this.sequences = this.buildSequences();
    // setAction(9) sets grounded to true; clearing it on the next line makes update's action-9
    // branch start with the fall from jumpTop rather than a rise.
    this.setAction(9);
    this.grounded = false;
    this.offsetY = Canvas102.jumpTop;
  }

  public final void loadImages(int characterIndex) throws IOException
  {
    // Callers pass a 1-based character number; the table lookups below need it 0-based.
    --characterIndex;
    // Keeps an existing array but drops its old images before the reload, so the previous
    // character's images are not kept alive.
    if (this.frames == null)
    {
      this.frames = new Image[9];
    }
    else
    {
      for (int frame = 0; frame < 9; ++frame)
      {
        this.frames[frame] = null;
      }
    }

    for (int frame = 0; frame < 9; ++frame)
    {
      // spriteTable holds an (offset, length) pair per character, five characters per frame, so 10
      // entries per frame. For character 2 and frame 3 the pair sits at entries 32 and 33, and the
      // image bytes start 4 past entry 32's value within animData.
      this.frames[frame] = Image.createImage(Canvas102.animData, Canvas102.spriteTable[frame * 10 + characterIndex * 2] + 4, Canvas102.spriteTable[10 * frame + 1 + characterIndex * 2]);
    }

    // The spark image is loaded once and kept until unloadImages clears it; a missing resource
    // surfaces as the IOException.
    if (effectImage == null)
    {
      effectImage = Image.createImage("/effect.png");
    }
  }

  /**
   * Drops every image reference, including the shared static spark, so draw and drawEffect must
   * not run again until loadImages has refilled them.
   */
  public final void unloadImages()
  {
    if (this.frames != null)
    {
      for (int frame = 0; frame < 9; ++frame)
      {
        if (this.frames[frame] != null)
        {
          this.frames[frame] = null;
        }
      }

      this.frames = null;
    }

    if (effectImage != null)
    {
      effectImage = null;
    }
  }

  public final void setAction(int newAction)
  {
    // Actions 6 and 8 use the same {3, 4} row. Because of the else-if, a request for 8 keeps the
    // current velocity while a direct request for 6 zeroes it.
    if (newAction == 8)
    {
      newAction = 6;
    }
    else if (newAction != 10)
    {
      // Any action other than 8 and 10 starts with zero velocity. Cases below that need motion set
      // it after this point.
      this.setOffset(0, 0);
    }

    // Re-entering the current action keeps sequenceIndex where it was, but the per-action effects
    // below still run. For example, each repeated setAction(3) decrements hitsLeft again.
    if (newAction != this.action)
    {
      this.action = newAction;
      this.sequenceLength = this.sequences[newAction].length;
      this.sequenceIndex = 0;
    }

    this.flipped = newAction == 3 || newAction == 11 || newAction == 4;

    switch (newAction)
    {
      case 0:
        // Goes 0, 1, ..., 5, then wraps to 0. update shows sequences[0][comboStep] for one tick
        // per call.
        this.comboStep = (this.comboStep + 1) % 6;
        return;
      case 1:
        this.timer = 3;
        return;
      case 2:
        // Sets the shared animation divisor; action 6 resets it to 1.
        Canvas102.animDivisor = 2;
        if (this.direction == 0)
        {
          // Dash of 55 pixels per tick toward the facing side. update keeps it for two ticks, as
          // traced at the action-2 branch.
          this.setOffset(55, 0);
          return;
        }

        this.setOffset(-55, 0);
        return;
      case 12:
        Canvas102.flashRed = true;
        this.timer = 4;
        // The fighter steps 2 pixels forward while the opponent enters action 3 and is pushed 27
        // pixels per tick toward -x if it faces 0. setAction(3) runs before the opponent's
        // setOffset because setAction would otherwise zero that push.
        this.recoil -= 5;
        if (this.direction == 0)
        {
          this.setOffset(2, 0);
        }
        else
        {
          this.setOffset(-2, 0);
        }

        if (this.isPlayerOne)
        {
          Canvas102.player2.setAction(3);
          if (Canvas102.player2.direction == 0)
          {
            Canvas102.player2.setOffset(-27, 0);
            return;
          }

          Canvas102.player2.setOffset(27, 0);
          return;
        }
        else
        {
          Canvas102.player1.setAction(3);
          if (Canvas102.player1.direction == 0)
          {
            Canvas102.player1.setOffset(-27, 0);
            return;
          }

          Canvas102.player1.setOffset(27, 0);
          return;
        }
      case 3:
        // Counts down hits here, on entry, rather than in update, so every cross-fighter call that
        // sets action 3 costs a hit.
        --this.hitsLeft;
        if (this.hitsLeft == 0)
        {
          Canvas102.roundOver = true;
        }

        this.timer = 3;
        // abs(nextInt() % 50) lies in 0 to 49, so hitX falls between offsetX - 20 and offsetX +
        // 29; hitY likewise lies 15 above to 9 below offsetY.
        this.hitX = this.offsetX - 20 + Math.abs(Canvas102.random.nextInt() % 50);
        this.hitY = this.offsetY - 15 + Math.abs(Canvas102.random.nextInt() % 25);
        // The sound only plays while more than three hits remain after this one.
        if (this.hitsLeft > 3)
        {
          Canvas102.playMusic(3);
          return;
        }
        break;
      case 4:
      case 5:
        // Knock-down and win poses snap straight to the ground line and drop any lift.
        this.offsetY = Canvas102.groundY;
        this.yOffset = 0;
        return;
      case 6:
        Canvas102.animDivisor = 1;
        this.yOffset = 0;
        this.timer = 0;
        return;
      case 7:
        this.recoil = 0;
        return;
      case 9:
        this.grounded = true;
        return;
      case 11:
        --this.hitsLeft;
        Canvas102.bounce = 2;
        if (this.hitsLeft == 0)
        {
          Canvas102.roundOver = true;
        }

        this.timer = 3;
        // The spark for action 11 sits 20 to 34 pixels right of the fighter and 65 pixels below
        // offsetY.
        this.hitX = this.offsetX + 20 + Math.abs(Canvas102.random.nextInt() % 15);
        this.hitY = this.offsetY + 65;
        if (this.hitsLeft > 3)
        {
          Canvas102.playMusic(3);
          return;
        }
        break;
    }
  }

  public final int update()
  {
    // Works on a candidate position built from the velocity; the branches below adjust it and
    // setPosition commits it once, at the very end.
    int newX = this.offsetX;
    int newY = this.offsetY;
    newX += this.velocityX;
    newY += this.velocityY;
    // Edge clamping only starts after 50 frames, which lets fighters begin off screen. The allowed
    // x range runs from -15 to screenWidth - frameWidth + 15, for example up to 155 when
    // screenWidth is 240 and frameWidth is 100.
    if (Canvas102.frameCount > 50)
    {
      if (newX <= -15)
      {
        newX = -15;
      }
      else if (newX >= this.screenWidth - this.frameWidth + 15)
      {
        newX = this.screenWidth - this.frameWidth + 15;
      }
    }

    // Idle pose. Every third frame it flips between the two entries of row 6, freezing once the
    // round is over, and it keeps the fighter on groundY.
    if (this.action == 6 || this.action == 8)
    {
      if (Canvas102.frameCount % 3 == 0)
      {
        if (!Canvas102.roundOver)
        {
          this.sequenceIndex = (this.sequenceIndex + 1) % 2;
        }

        this.position = this.sequences[6][this.sequenceIndex];
        // Releasing fire stops any walk started elsewhere, checked only on the same
        // every-third-frame beat.
        if (Canvas102.fireReleased)
        {
          this.setOffset(0, 0);
        }
      }

      newY = Canvas102.groundY;
      // An idle fighter settles the result. The winner takes action 5, and the loser takes action
      // 4 if out of hits, otherwise 6.
      if (Canvas102.roundOver)
      {
        if (Canvas102.playerWon)
        {
          Canvas102.player1.setAction(5);
          if (Canvas102.player2.hitsLeft <= 0)
          {
            Canvas102.player2.setAction(4);
          }
          else
          {
            Canvas102.player2.setAction(6);
          }
        }
        else
        {
          Canvas102.player2.setAction(5);
          if (Canvas102.player1.hitsLeft <= 0)
          {
            Canvas102.player1.setAction(4);
          }
          else
          {
            Canvas102.player1.setAction(6);
          }
        }
      }
    }
    else if (this.action == 7)
    {
      // Special move. Variants 1 and 5 step on every tick and the others on even frames only; the
      // right-hand test reduces to frameCount being even.
      if (this.variant == 1 || this.variant == 5 || Canvas102.frameCount % 2 == 0 && this.variant != 1 && this.variant != 5)
      {
        if (this.sequenceIndex < this.sequenceLength)
        {
          // A step runs when the decremented timer is 0 or less. A step that sets timer to 3 is
          // held: the next eligible tick gives 2, which is positive, so the else below zeroes it,
          // and the tick after gives -1 and advances. Any value of 2 or more therefore holds a
          // step for two eligible ticks, and 1 or less for one.
          if (--this.timer <= 0)
          {
            // Variant 1 script, 18 steps. It hits and holds the opponent, rises, hides the stage,
            // dashes in eight 40-pixel steps, then drops the opponent and brings the stage back.
            if (this.variant == 1)
            {
              if (this.sequenceIndex == 0)
              {
                this.timer = 3;
              }
              else if (this.sequenceIndex == 1)
              {
                this.timer = 2;
                if (!this.isPlayerOne)
                {
                  // yOffset 18 draws the held opponent 18 pixels higher for the rest of its
                  // stagger.
                  Canvas102.player1.yOffset = 18;
                  Canvas102.player1.setAction(3);
                  Canvas102.player1.active = false;
                }
                else
                {
                  Canvas102.player2.yOffset = 18;
                  Canvas102.player2.setAction(3);
                  Canvas102.player2.active = false;
                }
              }
              else if (this.sequenceIndex == 2)
              {
                this.timer = 4;
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.setAction(3);
                  // setAction(3) zeroes the opponent's velocity, so the upward push of 36 per tick
                  // must be given after it.
                  Canvas102.player1.setOffset(0, -36);
                  Canvas102.player1.active = false;
                }
                else
                {
                  Canvas102.player2.setAction(3);
                  Canvas102.player2.setOffset(0, -36);
                  Canvas102.player2.active = false;
                }
              }
              else if (this.sequenceIndex == 3)
              {
                this.timer = 4;
                if (!this.isPlayerOne)
                {
                  // Both branches address this fighter itself, so this step makes the attacker
                  // rise 43 pixels per tick.
                  Canvas102.player2.setOffset(0, -43);
                }
                else
                {
                  Canvas102.player1.setOffset(0, -43);
                }
              }
              else if (this.sequenceIndex == 4)
              {
                // While stageHidden is set, both fighters stop moving and the opponent is put back
                // on groundY.
                Canvas102.stageHidden = true;
                Canvas102.player2.setOffset(0, 0);
                Canvas102.player1.setOffset(0, 0);
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.setPosition(Canvas102.player1.offsetX, Canvas102.groundY);
                }
                else
                {
                  Canvas102.player2.setPosition(Canvas102.player2.offsetX, Canvas102.groundY);
                }
              }
              else if (this.sequenceIndex == 5)
              {
                Canvas102.animDivisor = 2;
                this.timer = 4;
                if (this.variant == 1)
                {
                  // Moves the attacker 70 below the ground line and starts it rising by 30 per
                  // tick. The variant test is always true inside this variant-1 block.
                  newY = Canvas102.groundY + 70;
                  this.setOffset(0, -30);
                }
              }
              else if (this.sequenceIndex >= 6 && this.sequenceIndex <= 13)
              {
                this.timer = 2;
                // Eight dash steps, 6 to 13, each moving 40 toward the facing side and striking
                // the opponent again.
                this.setOffset(this.direction == 0 ? 40 : -40, 0);
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.setAction(3);
                  Canvas102.player1.active = false;
                }
                else
                {
                  Canvas102.player2.setAction(3);
                  Canvas102.player2.active = false;
                }
              }
              else if (this.sequenceIndex != 14)
              {
                if (this.sequenceIndex == 15)
                {
                  if (!this.isPlayerOne)
                  {
                    Canvas102.player1.setAction(11);
                    // Player one lands on groundY, player two 20 pixels lower. paused makes draw
                    // skip the opponent until step 16.
                    Canvas102.player1.setPosition(Canvas102.player1.offsetX, Canvas102.groundY);
                    Canvas102.player1.yOffset = -30;
                    Canvas102.player1.active = false;
                    Canvas102.player1.paused = true;
                  }
                  else
                  {
                    Canvas102.player2.setAction(11);
                    Canvas102.player2.setPosition(Canvas102.player2.offsetX, Canvas102.groundY + 20);
                    Canvas102.player2.yOffset = -30;
                    Canvas102.player2.active = false;
                    Canvas102.player2.paused = true;
                  }
                }
                else if (this.sequenceIndex == 16)
                {
                  Canvas102.stageHidden = false;
                  // The attacker jumps to y 0 and falls 40 per tick, while the opponent reappears
                  // in action 11 with a 3-tick timer.
                  newY = 0;
                  this.timer = 1;
                  this.setOffset(0, 40);
                  if (!this.isPlayerOne)
                  {
                    Canvas102.player1.paused = false;
                    Canvas102.player1.setAction(11);
                    Canvas102.player1.active = true;
                    Canvas102.player1.timer = 3;
                  }
                  else
                  {
                    Canvas102.player2.paused = false;
                    Canvas102.player2.setAction(11);
                    Canvas102.player2.active = true;
                    Canvas102.player2.timer = 3;
                  }
                }
                else if (this.sequenceIndex == 17)
                {
                  if (!this.isPlayerOne)
                  {
                    Canvas102.player1.active = true;
                    Canvas102.player1.setAction(3);
                    Canvas102.player1.yOffset = 0;
                  }
                  else
                  {
                    Canvas102.player2.active = true;
                    Canvas102.player2.setAction(3);
                    Canvas102.player2.yOffset = 0;
                  }
                }
              }
              else
              {
                // Step 14. The opponent enters action 11 and is driven down 40 per tick, and
                // animation speed returns to normal.
                Canvas102.animDivisor = 1;
                this.timer = 4;
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.setAction(11);
                  Canvas102.player1.setOffset(0, 40);
                  Canvas102.player1.active = false;
                }
                else
                {
                  Canvas102.player2.setAction(11);
                  Canvas102.player2.setOffset(0, 40);
                  Canvas102.player2.active = false;
                }
              }
            }
            else if (this.variant == 2)
            {
              // Variant 2 script, 21 steps. Steps 3 to 17 keep the opponent in action 11 lifted by
              // 30, and since setAction(11) runs on each of them, each one costs a hit.
              if (this.sequenceIndex == 0)
              {
                this.timer = 3;
              }
              else if (this.sequenceIndex == 1)
              {
                this.timer = 2;
                // Adds half the stored knockback; >> 1 rounds toward negative infinity, so -7
                // becomes -4.
                newX += Canvas102.knockbackX >> 1;
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.setAction(3);
                  Canvas102.player1.active = false;
                }
                else
                {
                  Canvas102.player2.setAction(3);
                  Canvas102.player2.active = false;
                }
              }
              else if (this.sequenceIndex == 2)
              {
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.yOffset = 18;
                  Canvas102.player1.active = true;
                }
                else
                {
                  Canvas102.player2.yOffset = 18;
                  Canvas102.player2.active = true;
                }

                this.timer = 2;
              }
              else if (this.sequenceIndex >= 3 && this.sequenceIndex <= 17)
              {
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.yOffset = -30;
                  Canvas102.player1.setAction(11);
                }
                else
                {
                  Canvas102.player2.yOffset = -30;
                  Canvas102.player2.setAction(11);
                }
              }
              else if (this.sequenceIndex == 20)
              {
                this.timer = 4;
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.yOffset = 0;
                  Canvas102.player1.setAction(3);
                }
                else
                {
                  Canvas102.player2.yOffset = 0;
                  Canvas102.player2.setAction(3);
                }
              }
            }
            else if (this.variant == 3)
            {
              // Variant 3 script, 19 steps. It carries the opponent along with the attacker's x,
              // tosses it up and down, and at steps 14 and 17 flings it toward the screen edge
              // through the falling mode of action 3.
              if (this.sequenceIndex == 0)
              {
                this.timer = 3;
              }
              else if (this.sequenceIndex == 1)
              {
                this.timer = 2;
                newX += Canvas102.knockbackX >> 1;
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.setAction(3);
                  Canvas102.player1.active = false;
                }
                else
                {
                  Canvas102.player2.setAction(3);
                  Canvas102.player2.active = false;
                }
              }
              else if (this.sequenceIndex == 2)
              {
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.yOffset = 18;
                  // Keeps the held opponent at the attacker's new x so the two move together.
                  Canvas102.player1.offsetX = newX;
                }
                else
                {
                  Canvas102.player2.yOffset = 18;
                  Canvas102.player2.offsetX = newX;
                }

                this.timer = 2;
              }
              else if (this.sequenceIndex == 3)
              {
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.setOffset(0, -40);
                }
                else
                {
                  Canvas102.player2.setOffset(0, -40);
                }

                this.timer = 2;
              }
              else if (this.sequenceIndex == 4)
              {
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.setPosition(newX, Canvas102.player1.offsetY);
                  Canvas102.player1.setAction(11);
                  Canvas102.player1.setOffset(0, 40);
                }
                else
                {
                  Canvas102.player2.setPosition(newX, Canvas102.player2.offsetY);
                  Canvas102.player2.setAction(11);
                  Canvas102.player2.setOffset(0, 40);
                }

                this.timer = 2;
              }
              else if (this.sequenceIndex >= 5 && this.sequenceIndex <= 12)
              {
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.yOffset = -30;
                  Canvas102.player1.setAction(11);
                  Canvas102.player1.setOffset(0, 0);
                }
                else
                {
                  Canvas102.player2.yOffset = -30;
                  Canvas102.player2.setAction(11);
                  Canvas102.player2.setOffset(0, 0);
                }

                // The attacker bobs while juggling: -15 on odd steps and 30 on even ones, so step
                // 5 gives -15 and step 6 gives 30.
                this.yOffset = this.sequenceIndex % 2 == 0 ? 30 : -15;
              }
              else if (this.sequenceIndex == 13 || this.sequenceIndex == 16)
              {
                this.yOffset = 0;
                if (this.sequenceIndex == 16)
                {
                  if (this.direction == 0)
                  {
                    // At step 16 the attacker jumps 105 pixels toward the facing side and carries
                    // the opponent with it.
                    newX += 105;
                  }
                  else
                  {
                    newX -= 105;
                  }
                }

                if (!this.isPlayerOne)
                {
                  Canvas102.player1.setAction(3);
                  Canvas102.player1.active = false;
                  Canvas102.player1.yOffset = 18;
                  Canvas102.player1.offsetX = newX;
                }
                else
                {
                  Canvas102.player2.setAction(3);
                  Canvas102.player2.active = false;
                  Canvas102.player2.yOffset = 18;
                  Canvas102.player2.offsetX = newX;
                }

                this.timer = 2;
              }
              else if (this.sequenceIndex == 14 || this.sequenceIndex == 17)
              {
                if (!this.isPlayerOne)
                {
                  // Hands the opponent to action 3's falling branch, which throws it 40 per tick
                  // toward the edge and then waits out this 4-tick timer.
                  Canvas102.player1.falling = true;
                  Canvas102.player1.timer = 4;
                }
                else
                {
                  Canvas102.player2.falling = true;
                  Canvas102.player2.timer = 4;
                }

                this.timer = 3;
              }
              else if (this.sequenceIndex == 15)
              {
                this.timer = 2;
                int targetX;
                int attackerX;
                int targetBoxX;
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.setAction(3);
                  Canvas102.player1.active = false;
                  targetX = Canvas102.player1.offsetX;
                  attackerX = Canvas102.player2.offsetX;
                  // Reads the opponent's hitBox from its last update; that array is null until the
                  // opponent has updated once.
                  targetBoxX = Canvas102.player1.hitBox[0];
                }
                else
                {
                  Canvas102.player2.setAction(3);
                  Canvas102.player2.active = false;
                  targetX = Canvas102.player2.offsetX;
                  attackerX = Canvas102.player1.offsetX;
                  targetBoxX = Canvas102.player2.hitBox[0];
                }

                // The result is stored for later steps and half of it is applied to the attacker
                // right away.
                Canvas102.knockbackX = Canvas102.computeKnockback(targetX, attackerX, targetBoxX);
                newX += Canvas102.knockbackX >> 1;
              }
              else if (this.sequenceIndex == 18)
              {
                this.timer = 2;
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.active = true;
                }
                else
                {
                  Canvas102.player2.active = true;
                }
              }
            }
            else if (this.variant == 4)
            {
              // Variant 4 script, 23 steps. Steps 2 to 19 flash the stage, hidden on even steps
              // and shown on odd ones, while the opponent is held. The opponent then rises, falls
              // and is released at step 22.
              if (this.sequenceIndex == 0)
              {
                this.timer = 2;
              }
              else if (this.sequenceIndex == 1)
              {
                this.timer = 2;
                newX += Canvas102.knockbackX >> 1;
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.setAction(3);
                  Canvas102.player1.active = false;
                }
                else
                {
                  Canvas102.player2.setAction(3);
                  Canvas102.player2.active = false;
                }
              }
              else if (this.sequenceIndex >= 2 && this.sequenceIndex <= 19)
              {
                this.timer = 2;
                Canvas102.stageHidden = this.sequenceIndex % 2 == 0;
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.yOffset = 18;
                  Canvas102.player1.setAction(3);
                  Canvas102.player1.active = false;
                }
                else
                {
                  Canvas102.player2.yOffset = 18;
                  Canvas102.player2.setAction(3);
                  Canvas102.player2.active = false;
                }
              }
              else if (this.sequenceIndex == 20)
              {
                Canvas102.stageHidden = false;
                this.timer = 4;
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.setOffset(0, -40);
                }
                else
                {
                  Canvas102.player2.setOffset(0, -40);
                }
              }
              else if (this.sequenceIndex == 21)
              {
                this.timer = 1;
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.setOffset(0, 40);
                }
                else
                {
                  Canvas102.player2.setOffset(0, 40);
                }
              }
              else if (this.sequenceIndex == 22)
              {
                this.timer = 4;
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.setAction(3);
                  Canvas102.player1.active = true;
                  Canvas102.player1.setOffset(0, 0);
                  Canvas102.player1.yOffset = 0;
                  Canvas102.player1.active = true;
                }
                else if (Canvas102.player1.variant == 4)
                {
                  Canvas102.player2.setAction(3);
                  Canvas102.player2.active = true;
                  Canvas102.player2.setOffset(0, 0);
                  Canvas102.player2.yOffset = 0;
                  Canvas102.player1.active = true;
                }
              }
            }
            else if (this.variant == 5)
            {
              // Variant 5 script, 19 steps, advancing every tick. Steps 1 to 16 shake and flash
              // the stage while holding the opponent, and step 18 releases it in falling mode.
              if (this.sequenceIndex == 0)
              {
                this.timer = 2;
              }
              else if (this.sequenceIndex >= 1 && this.sequenceIndex <= 16)
              {
                Canvas102.stageShake = 2;
                Canvas102.stageHidden = this.sequenceIndex % 2 == 0;
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.yOffset = 18;
                  Canvas102.player1.setAction(3);
                  Canvas102.player1.active = false;
                }
                else
                {
                  Canvas102.player2.yOffset = 18;
                  Canvas102.player2.setAction(3);
                  Canvas102.player2.active = false;
                }
              }
              else if (this.sequenceIndex == 18)
              {
                Canvas102.stageHidden = false;
                this.timer = 2;
                if (!this.isPlayerOne)
                {
                  Canvas102.player1.falling = true;
                  Canvas102.player1.timer = 4;
                  Canvas102.player1.active = true;
                }
                else
                {
                  Canvas102.player2.falling = true;
                  Canvas102.player2.timer = 4;
                  Canvas102.player2.active = true;
                }
              }
            }

            // The frame is taken after the step's effects, so the effects at index k coincide with
            // the first tick that shows sequences[7][k].
            this.position = this.sequences[this.action][this.sequenceIndex++];
          }
          else
          {
            this.timer = 0;
          }
        }
        else
        {
          // Once every step has been shown, the move ends in idle, which also zeroes velocity.
          this.setAction(6);
        }
      }
    }
    else
    {
      // Row 2 has one entry. Tick one shows it with the 55-pixel velocity applied; tick two calls
      // setAction(6) after newX already includes that velocity, so the dash covers 110 pixels
      // before clamping.
      if (this.action == 2)
      {
        if (this.sequenceIndex >= this.sequenceLength)
        {
          this.setAction(6);
        }
        else
        {
          this.position = this.sequences[this.action][this.sequenceIndex];
          ++this.sequenceIndex;
        }
      }
      else if (this.action == 0)
      {
        // Shows one combo frame per tick and idles when no new step was requested. With comboStep
        // 2 and index 0, frame sequences[0][2] shows and the index becomes 3; next tick 3 > 2
        // idles unless setAction(0) has raised comboStep to 3.
        if (this.sequenceIndex <= this.comboStep)
        {
          this.sequenceIndex = this.comboStep;
          this.position = this.sequences[this.action][this.comboStep];
          // Forward lunges within the combo: variants 1 to 3 move 30 on steps 2 and 5, variant 4
          // moves 21 on steps 1 and 5, and other variants move 15 on step 5.
          if (this.variant != 1 && this.variant != 2 && this.variant != 3)
          {
            if (this.variant == 4)
            {
              if (this.sequenceIndex == 1 || this.sequenceIndex == 5)
              {
                if (this.direction == 0)
                {
                  newX += 21;
                }
                else
                {
                  newX -= 21;
                }
              }
            }
            else if (this.sequenceIndex == 5)
            {
              if (this.direction == 0)
              {
                newX += 15;
              }
              else
              {
                newX -= 15;
              }
            }
          }
          else if (this.sequenceIndex == 2 || this.sequenceIndex == 5)
          {
            if (this.direction == 0)
            {
              newX += 30;
            }
            else
            {
              newX -= 30;
            }
          }

          // Modulo length + 1 lets the index reach 6 after step 5. Since 6 exceeds every
          // comboStep, the next tick idles and the wrap back to step 0 starts a fresh combo.
          this.sequenceIndex = (this.sequenceIndex + 1) % (this.sequenceLength + 1);
        }
        else
        {
          this.setAction(6);
        }
      }
      else if (this.action == 3)
      {
        this.position = this.sequences[this.action][this.sequenceIndex];
        // Thrown mode. The fighter travels 40 per tick toward the edge behind it while rising 12,
        // until x is -14 or less facing 0, or x + 100 reaches 254 facing 1. It then waits out
        // timer and returns to idle.
        if (this.falling)
        {
          if (this.direction == 0)
          {
            if (newX > -14)
            {
              newX -= 40;
              newY -= 12;
            }
            else if (this.timer-- == 0)
            {
              this.falling = false;
              this.yOffset = 0;
              this.setAction(6);
            }
            else if (this.timer < 0)
            {
              this.timer = 1;
            }
          }
          else if (newX + 100 < 254)
          {
            newX += 40;
            newY -= 12;
          }
          else if (this.timer-- == 0)
          {
            this.falling = false;
            this.yOffset = 0;
            this.setAction(6);
          }
          else if (this.timer < 0)
          {
            this.timer = 1;
          }
        }
        else
        {
          // Stagger. nextInt() % 5 jitters y by -4 to 4, and offsetY is pulled 7 back inside the
          // band between 150 and groundY.
          newY += Canvas102.random.nextInt() % 5;
          if (this.offsetY > Canvas102.groundY)
          {
            newY -= 7;
          }
          else if (this.offsetY < 150)
          {
            newY += 7;
          }

          // Only an active fighter slides 4 pixels away from its facing side and counts down; a
          // held one stays wherever the attacker puts it.
          if (this.active)
          {
            if (this.direction == 0)
            {
              newX -= 4;
            }
            else
            {
              newX += 4;
            }

            // A 3-tick stagger ends on the third tick back on groundY. A timer already below 0 is
            // set to 1, so the stagger still ends on the next tick.
            if (--this.timer == 0)
            {
              newY = Canvas102.groundY;
              if (this.active)
              {
                this.setAction(6);
              }
            }
            else if (this.timer < 0)
            {
              this.timer = 1;
            }
          }
        }
      }
      else if (this.action == 11)
      {
        this.position = this.sequences[this.action][this.sequenceIndex];
        // Bounces 7 pixels up or down on alternate frames. This branch never leaves action 11; the
        // attacker's script moves the fighter out of it.
        newY += Canvas102.frameCount % 2 == 0 ? 7 : -7;
        --this.timer;
      }
      else if (this.action == 1)
      {
        this.position = this.sequences[1][this.sequenceIndex];
        // --timer runs only on ticks where fire is released. With timer 3, the action therefore
        // needs three such ticks unless the facing changes first.
        if (Canvas102.fireReleased && --this.timer == 0 || this.homeSide != this.direction)
        {
          this.setAction(6);
        }
      }
      else if (this.action == 9 || this.action == 10)
      {
        this.position = this.sequences[this.action][this.sequenceIndex];
        // Jump and drop, 23 pixels per tick in screen coordinates where smaller y is higher. It
        // rises while grounded, clamps at jumpTop and clears grounded, then falls. For example,
        // from jumpTop 50 toward groundY 120 it passes 73, 96, 119 and 142, then snaps to 120 and
        // idles.
        if (newY >= Canvas102.jumpTop && this.grounded)
        {
          newY -= 23;
        }
        else if (newY < Canvas102.jumpTop)
        {
          this.grounded = false;
          newY = Canvas102.jumpTop;
        }
        else if (!this.grounded && newY < Canvas102.groundY)
        {
          newY += 23;
        }
        else if (!this.grounded && newY >= Canvas102.groundY)
        {
          // Landing sets the shared bounce to 1 for variant 1, 4 for variants 3 and 5, and 3 for
          // the rest.
          Canvas102.bounce = this.variant == 1 ? 1 : (this.variant != 3 && this.variant != 5 ? 3 : 4);
          newY = Canvas102.groundY;
          this.setAction(6);
        }
      }
      else if (this.action == 12)
      {
        this.position = this.sequences[12][this.sequenceIndex];
        // Entry set timer to 4, so this frame stays four ticks before idling.
        if (--this.timer == 0)
        {
          this.setAction(6);
        }
      }
      else
      {
        if (this.action == 4)
        {
          // Action 4's lift of -70 matches the +70 used by draw for this action.
          this.yOffset = -70;
        }
        // Remaining actions, such as 4 and 5, advance one frame every second tick and then hold
        // the last frame, since nothing here leaves them.
        if (Canvas102.frameCount % 2 == 0 && this.sequenceIndex < this.sequenceLength)
        {
          this.position = this.sequences[this.action][this.sequenceIndex];
          ++this.sequenceIndex;
        }
      }
    }

    // Rebuilt after the frame is chosen, so collision checks made after this update use the box of
    // the frame now shown.
    this.hitBox = this.buildHitBox(this.position);
    int opponentX;
    // Player one scrolls the stage when pushing against the screen edges
    if (this.isPlayerOne)
    {
      opponentX = Canvas102.player2.offsetX;
      // Moving left within 50 pixels of the left side scrolls the stage while it still has room,
      // which means stageOffset is below 0 and the opponent is not at the right limit. Velocity -4
      // turns a stageOffset of -20 into -16, pins this fighter at x 50 and shifts the opponent
      // from 100 to 104, so the opponent keeps its place on the stage.
      if (newX < 50 && this.velocityX < 0)
      {
        if (Canvas102.stageOffset < 0 && opponentX < this.screenWidth - this.frameWidth)
        {
          Canvas102.stageOffset -= this.velocityX;
          if (Canvas102.stageOffset > 0)
          {
            Canvas102.stageOffset = 0;
          }

          newX = 50;
          if (this.isPlayerOne)
          {
            Canvas102.player2.setPosition(opponentX - this.velocityX, Canvas102.player2.offsetY);
          }
          else if (!this.isPlayerOne)
          {
            Canvas102.player1.setPosition(opponentX - this.velocityX, Canvas102.player1.offsetY);
          }
        }
        else if (newX < this.minX)
        {
          // Without room to scroll, x is clamped to the screen span starting at minX; this clamp
          // only applies while moving toward the near edge.
          newX = this.minX;
        }
        else if (newX > this.minX + this.screenWidth - this.frameWidth)
        {
          newX = this.minX + this.screenWidth - this.frameWidth;
        }
      }
      else if (newX > this.minX + this.screenWidth - this.frameWidth - 50 && this.velocityX > 0)
      {
        // The mirror case keeps stageOffset from dropping below screenWidth - 340 and pins the
        // fighter 55 short of the right limit, 5 further in than the trigger distance.
        if (Canvas102.stageOffset > this.screenWidth - 340 && opponentX > 0)
        {
          Canvas102.stageOffset -= this.velocityX;
          if (Canvas102.stageOffset < this.screenWidth - 340)
          {
            Canvas102.stageOffset = this.screenWidth - 340;
          }

          newX = this.minX + this.screenWidth - this.frameWidth - 55;
          if (this.isPlayerOne)
          {
            Canvas102.player2.setPosition(opponentX - this.velocityX, Canvas102.player2.offsetY);
          }
          else if (!this.isPlayerOne)
          {
            Canvas102.player1.setPosition(opponentX - this.velocityX, Canvas102.player1.offsetY);
          }
        }
        else if (newX < this.minX)
        {
          newX = this.minX;
        }
        else if (newX > this.minX + this.screenWidth - this.frameWidth)
        {
          newX = this.minX + this.screenWidth - this.frameWidth;
        }
      }
    }

    if (this.knockedBack)
    {
      this.travelled += this.scrollSpeed;
      if (this.travelled > this.screenWidth)
      {
        this.knockedBack = false;
        if (this.isPlayerOne)
        {
          // Player one's finished run also sets the shared menu flag before returning to idle.
          Canvas102.menuActive = true;
        }
        this.setAction(6);
      }
    }

    this.setPosition(newX, newY);
    // Always returns 0; the effects are the field changes.
    return 0;
  }

  public final void setPosition(int x, int y)
  {
    this.offsetX = x;
    this.offsetY = y;
  }

  /**
   * Despite the name, this stores a per-tick velocity that update adds to the position at the
   * start of every tick until another call or setAction replaces it.
   */
  public final void setOffset(int dx, int dy)
  {
    this.velocityX = dx;
    this.velocityY = dy;
  }

  private int[][] buildSequences()
  {
    // One row per action, 0 to 12. Entries are frame numbers that frameToImage, actionColumn and
    // buildHitBox all decode, so changing a number changes picture and hit box together.
    int[][] seqs = new int[13][];
    if (this.variant == 1)
    {
      // Row 0 has six entries, one per comboStep value from 0 to 5.
      seqs[0] = new int[]{0, 1, 2, 10, 0, 9};
      seqs[1] = new int[]{13};
      seqs[2] = new int[]{12};
      seqs[3] = new int[]{5};
      seqs[4] = new int[]{7};
      seqs[5] = new int[]{8};
      seqs[6] = new int[]{3, 4};
      // Row 7 lengths are 18, 21, 19, 23 and 19 for variants 1 to 5, and each must match the last
      // step index handled for that variant in update.
      seqs[7] = new int[]{13, 10, 9, 14, 14, 14, 11, 15, 11, 15, 11, 15, 11, 15, 2, 14, 14, 3};
      seqs[8] = new int[]{3, 4};
      seqs[9] = new int[]{14};
      seqs[10] = new int[]{15};
      seqs[11] = new int[]{6};
      seqs[12] = new int[]{11};
    }
    if (this.variant == 2)
    {
      seqs[0] = new int[]{0, 1, 2, 10, 9, 2};
      seqs[1] = new int[]{13};
      seqs[2] = new int[]{12};
      seqs[3] = new int[]{5};
      seqs[4] = new int[]{7};
      seqs[5] = new int[]{8};
      seqs[6] = new int[]{3, 4};
      seqs[7] = new int[]{8, 2, 9, 0, 1, 0, 1, 0, 1, 0, 1, 10, 11, 10, 11, 10, 11, 10, 11, 8, 15};
      seqs[8] = new int[]{3, 4};
      seqs[9] = new int[]{14};
      seqs[10] = new int[]{15};
      seqs[11] = new int[]{6};
      seqs[12] = new int[]{2};
    }
    if (this.variant == 3)
    {
      seqs[0] = new int[]{0, 1, 2, 0, 1, 11};
      seqs[1] = new int[]{13};
      seqs[2] = new int[]{12};
      seqs[3] = new int[]{5};
      seqs[4] = new int[]{7};
      seqs[5] = new int[]{8};
      seqs[6] = new int[]{3, 4};
      seqs[7] = new int[]{8, 2, 9, 8, 8, 10, 10, 10, 10, 10, 10, 10, 10, 9, 11, 2, 9, 11, 3};
      seqs[8] = new int[]{3, 4};
      seqs[9] = new int[]{14};
      seqs[10] = new int[]{15};
      seqs[11] = new int[]{6};
      seqs[12] = new int[]{2};
    }
    if (this.variant == 4)
    {
      seqs[0] = new int[]{0, 1, 2, 11, 2, 1};
      seqs[1] = new int[]{13};
      seqs[2] = new int[]{12};
      seqs[3] = new int[]{5};
      seqs[4] = new int[]{7};
      seqs[5] = new int[]{8};
      seqs[6] = new int[]{3, 4};
      seqs[7] = new int[]{4, 12, 1, 9, 10, 9, 10, 9, 10, 9, 10, 9, 10, 9, 10, 9, 10, 9, 10, 9, 11, 4, 2};
      seqs[8] = new int[]{3, 4};
      seqs[9] = new int[]{14};
      seqs[10] = new int[]{15};
      seqs[11] = new int[]{6};
      seqs[12] = new int[]{1};
    }
    if (this.variant == 5)
    {
      seqs[0] = new int[]{0, 1, 2, 2, 10, 11};
      seqs[1] = new int[]{13};
      seqs[2] = new int[]{12};
      seqs[3] = new int[]{5};
      seqs[4] = new int[]{7};
      seqs[5] = new int[]{8};
      seqs[6] = new int[]{3, 4};
      seqs[7] = new int[]{8, 0, 0, 1, 1, 0, 1, 0, 1, 9, 10, 9, 10, 9, 10, 9, 10, 8, 11};
      seqs[8] = new int[]{3, 4};
      seqs[9] = new int[]{14};
      seqs[10] = new int[]{15};
      seqs[11] = new int[]{6};
      seqs[12] = new int[]{11};
    }
    return seqs;
  }

  private int[] buildHitBox(int frame)
  {
    // Frames not listed for a variant keep all zeros, a zero-sized box at the fighter's origin.
    // Frames 3, 4 and 14 set only [0], [1], [2] and [7], leaving [3] to [6] at zero.
    int[] box = {0, 0, 0, 0, 0, 0, 0, 0};
    if (this.variant == 1)
    {
      switch (frame)
      {
        case 0:
          box[0] = 15;
          box[1] = 16;
          box[2] = 37;
          box[3] = 81;
          box[4] = 38;
          box[5] = 1;
          box[6] = 41;
          box[7] = 64;
          break;
        case 1:
          box[0] = 19;
          box[1] = 17;
          box[2] = 51;
          box[3] = 80;
          box[4] = 49;
          box[5] = 13;
          box[6] = 49;
          box[7] = 36;
          break;
        case 2:
          box[0] = 20;
          box[1] = 10;
          box[2] = 46;
          box[3] = 60;
          box[4] = 54;
          box[5] = 14;
          box[6] = 45;
          box[7] = 49;
          break;
        case 3:
          box[0] = 32;
          box[1] = 15;
          box[2] = 29;
          box[7] = 85;
          break;
        case 4:
          box[0] = 30;
          box[1] = 14;
          box[2] = 30;
          box[7] = 83;
          break;
        case 9:
          box[0] = 25;
          box[1] = 14;
          box[2] = 34;
          box[3] = 69;
          box[4] = 49;
          box[5] = 18;
          box[6] = 49;
          box[7] = 66;
          break;
        case 10:
          box[0] = 20;
          box[1] = 32;
          box[2] = 46;
          box[3] = 59;
          box[4] = 54;
          box[5] = 6;
          box[6] = 44;
          box[7] = 84;
          break;
        case 14:
          box[0] = 29;
          box[1] = 21;
          box[2] = 38;
          box[7] = 61;
          break;
        case 15:
          box[0] = 20;
          box[1] = 24;
          box[2] = 36;
          box[3] = 64;
          box[4] = 38;
          box[5] = 49;
          box[6] = 55;
          box[7] = 43;
          break;
        default:
          break;
      }
    }
    else if (this.variant == 2)
    {
      switch (frame)
      {
        case 0:
          box[0] = 15;
          box[1] = 14;
          box[2] = 54;
          box[3] = 85;
          box[4] = 67;
          box[5] = 28;
          box[6] = 32;
          box[7] = 41;
          break;
        case 1:
          box[0] = 16;
          box[1] = 18;
          box[2] = 55;
          box[3] = 81;
          box[4] = 63;
          box[5] = 47;
          box[6] = 36;
          box[7] = 52;
          break;
        case 2:
          box[0] = 27;
          box[1] = 14;
          box[2] = 53;
          box[3] = 71;
          box[4] = 68;
          box[5] = 16;
          box[6] = 29;
          box[7] = 42;
          break;
        case 3:
          box[0] = 20;
          box[1] = 23;
          box[2] = 52;
          box[7] = 72;
          break;
        case 4:
          box[0] = 31;
          box[1] = 18;
          box[2] = 41;
          box[7] = 80;
          break;
        case 9:
          box[0] = 23;
          box[1] = 15;
          box[2] = 35;
          box[3] = 79;
          box[4] = 54;
          box[5] = 5;
          box[6] = 31;
          box[7] = 49;
          break;
        case 10:
          box[0] = 15;
          box[1] = 18;
          box[2] = 46;
          box[3] = 78;
          box[4] = 57;
          box[5] = 31;
          box[6] = 40;
          box[7] = 54;
          break;
        case 14:
          box[0] = 23;
          box[1] = 20;
          box[2] = 46;
          box[7] = 60;
          break;
        case 15:
          box[0] = 18;
          box[1] = 18;
          box[2] = 54;
          box[3] = 58;
          box[4] = 53;
          box[5] = 46;
          box[6] = 44;
          box[7] = 47;
          break;
        default:
          break;
      }
    }
    else if (this.variant == 3)
    {
      switch (frame)
      {
        case 0:
          box[0] = 23;
          box[1] = 16;
          box[2] = 41;
          box[3] = 79;
          box[4] = 64;
          box[5] = 8;
          box[6] = 35;
          box[7] = 49;
          break;
        case 1:
          box[0] = 10;
          box[1] = 15;
          box[2] = 46;
          box[3] = 82;
          box[4] = 57;
          box[5] = 30;
          box[6] = 41;
          box[7] = 48;
          break;
        case 2:
          box[0] = 25;
          box[1] = 17;
          box[2] = 42;
          box[3] = 76;
          box[4] = 58;
          box[5] = 13;
          box[6] = 35;
          box[7] = 57;
          break;
        case 3:
          box[0] = 23;
          box[1] = 20;
          box[2] = 51;
          box[7] = 72;
          break;
        case 4:
          box[0] = 25;
          box[1] = 16;
          box[2] = 42;
          box[7] = 78;
          break;
        case 11:
          box[0] = 25;
          box[1] = 15;
          box[2] = 42;
          box[3] = 80;
          box[4] = 51;
          box[5] = 9;
          box[6] = 43;
          box[7] = 62;
          break;
        case 14:
          box[0] = 21;
          box[1] = 13;
          box[2] = 50;
          box[7] = 74;
          break;
        case 15:
          box[0] = 1;
          box[1] = 29;
          box[2] = 59;
          box[3] = 61;
          box[4] = 52;
          box[5] = 27;
          box[6] = 27;
          box[7] = 48;
          break;
        default:
          break;
      }
    }
    else if (this.variant == 4)
    {
      switch (frame)
      {
        case 0:
          box[0] = 18;
          box[1] = 17;
          box[2] = 36;
          box[3] = 75;
          box[4] = 48;
          box[5] = 18;
          box[6] = 51;
          box[7] = 26;
          break;
        case 1:
          box[0] = 28;
          box[1] = 32;
          box[2] = 42;
          box[3] = 65;
          box[4] = 61;
          box[5] = 11;
          box[6] = 31;
          box[7] = 52;
          break;
        case 2:
          box[0] = 20;
          box[1] = 16;
          box[2] = 40;
          box[3] = 80;
          box[4] = 58;
          box[5] = 21;
          box[6] = 39;
          box[7] = 32;
          break;
        case 3:
          box[0] = 31;
          box[1] = 15;
          box[2] = 40;
          box[7] = 80;
          break;
        case 4:
          box[0] = 22;
          box[1] = 22;
          box[2] = 47;
          box[7] = 74;
          break;
        case 11:
          box[0] = 26;
          box[1] = 20;
          box[2] = 34;
          box[3] = 75;
          box[4] = 55;
          box[5] = 3;
          box[6] = 38;
          box[7] = 45;
          break;
        case 14:
          box[0] = 25;
          box[1] = 9;
          box[2] = 39;
          box[7] = 73;
          break;
        case 15:
          box[0] = 19;
          box[1] = 12;
          box[2] = 49;
          box[3] = 59;
          box[4] = 60;
          box[5] = 27;
          box[6] = 38;
          box[7] = 56;
          break;
        default:
          break;
      }
    }
    else if (this.variant == 5)
    {
      switch (frame)
      {
        case 0:
          box[0] = 19;
          box[1] = 14;
          box[2] = 48;
          box[3] = 81;
          box[4] = 55;
          box[5] = 13;
          box[6] = 40;
          box[7] = 44;
          break;
        case 1:
          box[0] = 21;
          box[1] = 12;
          box[2] = 51;
          box[3] = 84;
          box[4] = 63;
          box[5] = 9;
          box[6] = 35;
          box[7] = 48;
          break;
        case 2:
          box[0] = 18;
          box[1] = 15;
          box[2] = 42;
          box[3] = 84;
          box[4] = 51;
          box[5] = 46;
          box[6] = 48;
          box[7] = 40;
          break;
        case 3:
          box[0] = 25;
          box[1] = 22;
          box[2] = 51;
          box[7] = 74;
          break;
        case 4:
          box[0] = 23;
          box[1] = 17;
          box[2] = 49;
          box[7] = 77;
          break;
        case 10:
          box[0] = 18;
          box[1] = 13;
          box[2] = 49;
          box[3] = 82;
          box[4] = 62;
          box[5] = 11;
          box[6] = 36;
          box[7] = 54;
          break;
        case 11:
          box[0] = 20;
          box[1] = 16;
          box[2] = 47;
          box[3] = 82;
          box[4] = 62;
          box[5] = 31;
          box[6] = 37;
          box[7] = 57;
          break;
        case 14:
          box[0] = 33;
          box[1] = 10;
          box[2] = 41;
          box[7] = 77;
          break;
        case 15:
          box[0] = 29;
          box[1] = 16;
          box[2] = 49;
          box[3] = 69;
          box[4] = 66;
          box[5] = 36;
          box[6] = 33;
          box[7] = 52;
          break;
        default:
          break;
      }
    }

    // Mirror the horizontal box positions when facing the other way
    if (this.direction == 1)
    {
      // Mirrors the box inside the 100-pixel frame: for variant 1 frame 0 facing 1, [0] becomes
      // 100 - 15 - 37 = 48 and [4] becomes 100 - 38 - 41 = 21. A zero [4] is left alone so frames
      // without a second box stay zero.
      box[0] = this.frameWidth - box[0] - box[2];
      if (box[4] > 0)
      {
        box[4] = this.frameWidth - box[4] - box[6];
      }
    }
    return box;
  }

  /**
   * Maps a frame number to its strip image: 0-2 to 0, 3-4 to 1, 5-6 to 2, 7 to 3, 8 to 4, 9-11 to
   * 5, 12 to 6, 13 to 7, and 14 or more to 8.
   */
  private static int frameToImage(int frame)
  {
    if (frame <= 2)
    {
      return 0;
    }
    else if (frame <= 4)
    {
      return 1;
    }
    else if (frame <= 6)
    {
      return 2;
    }
    else if (frame <= 7)
    {
      return 3;
    }
    else if (frame <= 8)
    {
      return 4;
    }
    else if (frame <= 11)
    {
      return 5;
    }
    else if (frame <= 12)
    {
      return 6;
    }
    else
    {
      return frame <= 13 ? 7 : 8;
    }
  }

  private static int actionColumn(int frame)
  {
    // Picks the 100-pixel row within the strip: frames 1, 4, 10 and 15 use row 1, frames 2 and 11
    // use row 2, and the rest row 0. Frame 10 is therefore read from image 5 starting at y 100.
    return frame != 1 && frame != 4 && frame != 10 && frame != 15 ? (frame != 2 && frame != 11 ? 0 : 2) : 1;
  }

  public final void draw()
  {
    // Paused fighters, such as an opponent held off screen during variant 1's move, are skipped
    // entirely.
    if (!this.paused)
    {
      if (this.direction == 0)
      {
        if (this.action != 4)
        {
          // Anchor 20 is TOP | LEFT. Frame 7 is cut to its top 47 pixels, and frame 6 is drawn
          // with transform 6, a 270-degree rotation, instead of none.
          Canvas102.graphics.drawRegion(this.frames[frameToImage(this.position)], 0, actionColumn(this.position) * this.frameHeight, this.frameWidth, this.position == 7 ? 47 : this.frameHeight, this.position == 6 ? 6 : 0, this.offsetX, this.offsetY - this.yOffset, 20);
        }
        else
        {
          // Action 4 ignores position and always draws the top 47 pixels of image 3, 70 pixels
          // below offsetY.
          Canvas102.graphics.drawRegion(this.frames[3], 0, 0, this.frameWidth, 47, 0, this.offsetX, this.offsetY + 70, 20);
        }
      }
      else if (this.action != 4)
      {
        // Facing 1 uses transform 2, a mirror, or transform 7, a mirror with a 90-degree rotation,
        // for frame 6.
        Canvas102.graphics.drawRegion(this.frames[frameToImage(this.position)], 0, actionColumn(this.position) * this.frameHeight, this.frameWidth, this.position == 7 ? 47 : this.frameHeight, this.position == 6 ? 7 : 2, this.offsetX, this.offsetY - this.yOffset, 20);
      }
      else
      {
        Canvas102.graphics.drawRegion(this.frames[3], 0, 0, this.frameWidth, 47, 2, this.offsetX, this.offsetY + 70, 20);
      }
    }
  }

  public final void drawEffect(Graphics graphics)
  {
    // The spark shows only while the fighter is struck in action 3 or 11 and is not being thrown.
    if ((this.action == 3 || this.action == 11) && !this.falling)
    {
      graphics.setClip(this.hitX, this.hitY, 55, 54);
      // The clip exposes one 55-pixel cell of a three-cell strip. At frame 7, 7 % 3 is 1, so the
      // image shifts left by 55 and the middle cell shows.
      graphics.drawImage(effectImage, this.hitX - Canvas102.frameCount % 3 * 55, this.hitY, 20);
      // Restores a full-screen clip so later drawing is not cut to the spark area.
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    }
  }

  public final boolean collidesWith(int otherX, int otherY, int otherWidth, int otherHeight)
  {
    // Overlap is strict, so touching edges do not count. With offsetX 0, a box at 10 with width 30
    // and another box at x 40 do not collide, because 40 < 40 fails.
    return otherX < this.offsetX + this.hitBox[0] + this.hitBox[2] && this.offsetX + this.hitBox[0] < otherX + otherWidth && otherY < this.offsetY + this.hitBox[1] + this.hitBox[3] && this.offsetY + this.hitBox[1] < otherY + otherHeight;
  }
}
