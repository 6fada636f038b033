/*
 * Runs one game: a field gun at the bottom centre whose barrel angle indexes two fixed-point trig
 * tables, a pool of two bullets, and nineteen enemy slots holding one Projectile, four Walkers and
 * fourteen Monsters. The constructor loads images, fills the slots, starts the first level and
 * only then starts a GameLoop around a GameUpdater. Key presses set fireMode, pause, or hand
 * control back to MainMenuCanvas; fireBullet launches a free bullet along the barrel, while
 * spawnSoldier, spawnBonus, launchPlane and startPiles bring enemy slots into play or move them to
 * ground states. paint composes each frame in an offscreen image, and overlayState freezes that
 * image after a PAUSE, LEVEL or end banner until something sets it back to 2. resetLevel derives
 * ground height, release limit, enemy count and speeds from difficulty and levelNumber, and clears
 * all per-level state.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas {
  public final short gunLimit = 14;
  public final short initialLevel = 1;
  public final short lives = 4;
  public final int enemyCount = 19;
  public final short spawnX = 3;
  public final short minX = 0;
  public final short reloadTicks = 4;
  public final short maxBombs = 5;
  public final short maxShots = 6;
  public final short shieldTicks = 7;
  public short heroWidth = 20;
  public short heroHeight = 20;
  public Image autofireBonusImage;
  public Image delayBonusImage;
  public Image bonusManImage;
  public Image invertBonusImage;
  public Image breakWindowImage;
  public Image backgroundImage;
  public Image enemyHeadImage;
  public Image levelStarImage;
  public Image menuButtonImage;
  public Image pauseButtonImage;
  public Image bulletImage;
  public Image offscreenImage;
  private Graphics offscreenGraphics;
  public int score;
  /**
   * 0 makes drawScene return at once, so paint keeps copying the last offscreen frame, which is
   * how a banner stays up; 2 asks for a full redraw; 1 marks the first of the two frames that draw
   * the level banner.
   */
  public short overlayState;
  /**
   * Logical screen size; the HUD and buttons below use fixed pixel positions that assume 128 by
   * 160, such as the pause button at x 117.
   */
  public short screenWidth = 128;
  public short screenHeight = 160;
  /**
   * Top of the gun area, derived in resetLevel from maxRelease and capped at screenHeight - 41;
   * the barrel column, gun sprite and bullet start position all hang off it.
   */
  public int groundY;
  /**
   * Frame number handed to fieldGunAnimation.draw, picked in drawScene from angleIndex in bands of
   * four.
   */
  public short heroLane = 0;
  public short previousState;
  public short missCount;
  /**
   * 0 means no request; 1 is a fire request from key 5 or -5; 2 and 3 come from keys 4 and 6 and
   * are cleared only when that same key is released.
   */
  public int fireMode = 0;
  public short fireDelay;
  public short bonusTimer;
  public short releaseCount;
  public short ammo;
  public short shotFlag;
  public boolean autoFireOn = false;
  public short difficulty;
  public final int bulletSize = 5;
  /**
   * Only two bullets can be in flight; fireBullet finds no slot while both are visible.
   */
  public short bulletPoolSize = 2;
  public Bullet[] bulletPool;
  public int swayRate;
  public short autofireShots;
  public final int pauseLimit = 150;
  public int bulletSpeed;
  public int bonusFallStep;
  /**
   * 3 waits for launchPlane, 0 is play, 4 is paused, 5 shows the level banner, 6 plays the losing
   * animation and 7 is the end screen.
   */
  public short state;
  public int enemiesLeft;
  public GameUpdater timer;
  private GameLoop gameLoop;
  public int zeroTick;
  public AbstractScreen[] enemies;
  public MainMenuCanvas midlet;
  public Random random;
  public String enemiesLeftText;
  public String scoreText;
  public String bonusText;
  public short levelNumber;
  public int fallStep;
  public int burstSize;
  public int maxRelease;
  /**
   * Doubles as the shot cool-down in ticks: keyPressed fires only once spawnDelay ticks have
   * passed since lastShotTick, autofire once spawnDelay - 2 have.
   */
  public int spawnDelay;
  /**
   * Stamped into each fired bullet's power and then incremented, so each shot in a level gets its
   * own number; resetLevel restarts it at 1.
   */
  public int bulletSerial;
  public int lastShotTick;
  public int speedStep;
  public int slowTicks;
  public int bonusGap;
  public int spawnGap;

  // 16.16 fixed-point sine/cosine, one entry per 9-degree step of the gun angle
  public static final int[] sinTable = {
      0, 10252, 20251, 29753, 38521, 46340, 53020, 58393, 62328, 64729, 65536, 64729, 62328, 58393, 53020,
      46340, 38521, 29753, 20251, 10252, 0
  };
  /**
   * Entries are the cosine negated, so index 0 aims left, 10 straight up and 20 right; sinTable
   * peaks at index 10, and a positive sine moves the barrel tip up the screen.
   */
  public static final int[] cosTable = {
      -65536, -64729, -62328, -58393, -53020, -46340, -38521, -29753, -20251, -10252, 0, 10252, 20251, 29753, 38521,
      46340, 53020, 58393, 62328, 64729, 65536
  };

  /**
   * Index 0 to 20 into sinTable, cosTable and duloFrames; resetLevel sets 10, straight up.
   */
  public int angleIndex;
  public int invertTicks;
  public final int heroLimit = 22;
  public final int rocketFrames = 7;
  public final int cannonFrames = 7;
  public final int tankFrames = 9;
  public final int crawlFrames = 6;
  public final int hatchFrames = 6;
  public final int fallFrames = 9;
  public final int wallFrames = 9;
  public final int flyFrames = 12;
  public final int sniperFrames = 4;
  public final int bunkerFrames = 7;
  public final int turretFrames = 6;
  public AnimatedSprite deadHeroAnimation;
  public AnimatedSprite deadAnimation;
  public AnimatedSprite enemySmashAnimation;
  public AnimatedSprite manHitAnimation;
  public AnimatedSprite badCanopyAnimation;
  public AnimatedSprite legsAnimation;
  public AnimatedSprite fallingLegsAnimation;
  public AnimatedSprite advancedEnemyAnimation;
  public AnimatedSprite legsDeathAnimation;
  public AnimatedSprite heroDeathAnimation;
  public AnimatedSprite heroGroundLeftAnimation;
  public AnimatedSprite heroGroundRightAnimation;
  public AnimatedSprite smashAnimation;
  public AnimatedSprite grenadeAnimation;
  public AnimatedSprite enemyGroundLeftAnimation;
  public AnimatedSprite enemyGroundRightAnimation;
  public AnimatedSprite enemyLeftAnimation;
  public AnimatedSprite enemyRightAnimation;
  public AnimatedSprite bonusDestroyAnimation;
  public AnimatedSprite finalDeathAnimation;
  public Animation hero;
  private AnimatedSprite fieldGunAnimation;
  public Image[] duloFrames;
  public Image fieldGunCenterImage;
  public Image fieldGunDownImage;
  public Image playButtonImage;
  public AnimatedSprite helicopterAnimation;
  public final short heroStepX = 2;
  public final short heroStepY = 1;
  public final short heroStartX = 0;
  /**
   * When set, paint returns without drawing; keyPressed sets it before handing control back to the
   * menu.
   */
  public boolean paused;
  /**
   * Set when a banner frame freezes the display; the next paint runs a garbage collection and
   * clears it.
   */
  private boolean redrawNeeded;
  /**
   * Half the large font height, subtracted from y 56 so banner text sits centred on the
   * breakWindowImage.
   */
  private int halfHeight;

  public GameScreen(MainMenuCanvas midlet, short difficultyLevel) {
    this.midlet = midlet;
    this.random = new Random();
    this.timer = new GameUpdater(this);
    this.bulletPool = new Bullet[this.bulletPoolSize];
    this.enemies = new AbstractScreen[enemyCount];
    this.bonusFallStep = 1;
    this.burstSize = 2;
    this.swayRate = 1;
    // Must run before startLevel, which calls hero.playFrom, and hero is created only inside
    // loadImages.
    this.loadImages();

    int i;
    for (i = 0; i < this.bulletPoolSize; ++i) {
      this.bulletPool[i] = new Bullet(this, i);
    }

    // Slot 0 holds the Projectile, slots 1 to 4 Walkers built with 9, 10, 12 and 14, and slots 5
    // to 18 the fourteen Monsters; spawnSoldier, spawnBonus, startPiles and resetLevel all rely on
    // these index ranges.
    for (i = 0; i < enemyCount; ++i) {
      if (i < 1) {
        this.enemies[i] = new Projectile(this);
      } else if (i < 5) {
        if (i == 1) {
          this.enemies[i] = new Walker(this, (short)9);
        }
        if (i == 2) {
          this.enemies[i] = new Walker(this, (short)10);
        }
        if (i == 3) {
          this.enemies[i] = new Walker(this, (short)12);
        }
        if (i == 4) {
          this.enemies[i] = new Walker(this, (short)14);
        }
      } else {
        this.enemies[i] = new Monster(this);
      }
    }

    this.halfHeight = midlet.largeFont.getHeight() >> 1;
    this.startLevel(difficultyLevel);
    MainMenuCanvas.collectGarbage();
    // The loop starts only after startLevel has set the first level's state and fields.
    this.gameLoop = new GameLoop(this.timer);
    this.gameLoop.start();
  }

  public void startLevel(short difficultyLevel) {
    // score is cleared here and nowhere in resetLevel, so it carries across the levels of one
    // game.
    this.score = 0;
    this.difficulty = difficultyLevel;
    this.levelNumber = 1;
    this.hero.playFrom(0);
    this.hero.visible = false;
    this.resetLevel();
    // Applied after resetLevel, so it replaces the cool-down resetLevel derived for the first
    // level with 9.
    this.spawnDelay = 9;
  }

  public void paint(Graphics g) {
    // A garbage collection requested by a frozen banner frame runs at the start of the following
    // paint.
    if (this.redrawNeeded) {
      MainMenuCanvas.collectGarbage();
      this.redrawNeeded = false;
    }

    if (this.paused) {
      return;
    }

    // Everything is composed off screen, then copied in one drawImage; anchor 20 is TOP | LEFT.
    this.drawScene(this.offscreenGraphics);
    g.drawImage(this.offscreenImage, 0, 0, 20);
  }

  public void drawScene(Graphics g) {
    // With overlayState 0 the offscreen image is left untouched and paint shows the previous frame
    // again.
    if (this.overlayState == 0) {
      return;
    }

    int i;
    g.setClip(0, 0, this.screenWidth, this.screenHeight);
    g.drawImage(this.backgroundImage, 0, 0, 20);
    g.drawImage(this.fieldGunDownImage, ((this.screenWidth >> 1) - 15), (this.screenHeight - 15), 20);

    // Stacks fieldGunCenterImage every 6 px up from the bottom; with groundY 74 and heroHeight 20
    // the limit is (160 - 74 - 10) / 6 = 12, so nine pieces are drawn, at y 142 up to 94.
    for (i = 3; i < ((this.screenHeight - this.groundY) - (this.heroHeight >> 1)) / 6; ++i) {
      g.drawImage(this.fieldGunCenterImage, ((this.screenWidth >> 1) - 4), (this.screenHeight - (i * 6)), 20);
    }

    if (this.state == 6) {
      // Frame 0 of the hero animation plays the death sound; hero.x works out to 43 on a 128-wide
      // screen.
      if (this.hero.frame == 0) {
        MainMenuCanvas.playSound((short)8);
      }

      this.hero.x = ((this.screenWidth - this.heroWidth) - 22) >> 1;
      this.hero.y = this.groundY - 10;
      this.hero.render(g);
      // Frame 11 is the frame this waits for: it plays the next sound and moves to the end screen,
      // leaving hero visible so state 7 reads it as a loss.
      if (this.hero.frame == 11) {
        MainMenuCanvas.playSound((short)3);
        this.state = 7;
      }
    } else if (this.state == 7) {
      // hero.visible tells a loss (set by triggerGameOver) from a win (nextLevel reaching level 21
      // after resetLevel hid the hero).
      if (this.hero.visible) {
        this.hero.frame = 11;
        this.hero.render(g);
      } else {
        this.heroLane = 2;
        this.drawGun(g,
            (this.screenWidth >> 1) + (cosTable[this.angleIndex] << 3 >> 16),
            ((this.groundY - (sinTable[this.angleIndex] >> 13)) + (this.heroHeight >> 1)),
            ((this.screenWidth >> 1) + (cosTable[this.angleIndex] << 4 >> 16)));
        this.fieldGunAnimation.draw(g, this.heroLane, (this.screenWidth - this.heroWidth) >> 1, this.groundY, 20);
      }
    } else {
      // Bands of four angle steps: 0-3 gives 0, 4-7 gives 1, 8-11 gives 2, 12-15 gives 3 and 16-20
      // gives 4; the start angle 10 gives lane 2, the same as the win pose.
      if (this.angleIndex > 15) {
        this.heroLane = 4;
      } else if (this.angleIndex > 11) {
        this.heroLane = 3;
      } else if (this.angleIndex > 7) {
        this.heroLane = 2;
      } else if (this.angleIndex > 3) {
        this.heroLane = 1;
      } else {
        this.heroLane = 0;
      }

      // cos << 3 >> 16 and sin >> 13 both scale a unit vector to 8 px, and cos << 4 >> 16 to 16
      // px; at angleIndex 10 this gives centre 64, edge 64 and y groundY + 2.
      this.drawGun(g,
          (this.screenWidth >> 1) + (cosTable[this.angleIndex] << 3 >> 16),
          ((this.groundY - (sinTable[this.angleIndex] >> 13)) + (this.heroHeight >> 1)),
          ((this.screenWidth >> 1) + (cosTable[this.angleIndex] << 4 >> 16)));
      this.fieldGunAnimation.draw(g, this.heroLane, (this.screenWidth - this.heroWidth + 2) >> 1, this.groundY, 20);
    }

    for (i = 0; i < this.bulletPoolSize; ++i) {
      if (this.bulletPool[i].visible) {
        this.bulletPool[i].draw(g);
      }
    }

    // Every slot's paint is called each frame, idle ones included; resetLevel parks idle slots at
    // x = -screenWidth.
    for (i = 0; i < this.enemyCount; ++i) {
      this.enemies[i].paint(g);
    }

    g.drawImage(this.enemyHeadImage, this.screenWidth - 35, 7, 20);
    g.drawImage(this.levelStarImage, 7, 7, 20);
    // During play the pause button, or in state 5 the play button, sits bottom right with the menu
    // button bottom left; on the end screens only the menu button shows, moved to the right.
    if (this.state != 7 && this.state != 6) {
      if (this.state != 5) {
        g.drawImage(this.pauseButtonImage, 117, 151, 20);
      } else {
        g.drawImage(this.playButtonImage, 116, 151, 20);
      }

      g.drawImage(this.menuButtonImage, 2, 152, 20);
    } else {
      g.drawImage(this.menuButtonImage, 116, 152, 20);
    }

    // Each HUD string is drawn twice, first in colour 802178 one pixel right and down as a shadow,
    // then in white (0xFFFFFF) on top.
    g.setFont(this.midlet.largeFont);
    g.setColor(802178);
    g.drawString(this.scoreText, 23, 7, 20);
    g.drawString(this.bonusText, (this.screenWidth >> 1) + 1, 12, 20);
    // While the level banner shows, the enemies counter reads 0 rather than enemiesLeftText.
    if (this.state != 5) {
      g.drawString(this.enemiesLeftText, 105, 6, 20);
    } else {
      g.drawString("0", 105, 6, 20);
    }

    g.setColor(16777215);
    g.drawString(this.scoreText, 22, 6, 20);
    g.drawString(this.bonusText, this.screenWidth >> 1, 11, 20);
    if (this.state != 5) {
      g.drawString(this.enemiesLeftText, 104, 5, 20);
    } else {
      g.drawString("0", 104, 5, 20);
    }

    // Each banner sets overlayState to 0 after drawing, freezing this frame until setPaused,
    // resetLevel or keyPressed sets it back to 2; anchor 3 centres the window image and 17 is TOP
    // | HCENTER.
    if (this.state == 4 || this.state == 5 || this.state == 7) {
      g.setColor(16777215);
      g.drawImage(this.breakWindowImage, this.screenWidth >> 1, 55, 3);
      switch (this.state) {
        case 4:
          g.drawString("PAUSE", this.screenWidth >> 1, 56 - this.halfHeight, 17);
          this.overlayState = 0;
          this.redrawNeeded = true;
          break;
        case 5:
          g.drawString("LEVEL " + this.levelNumber, this.screenWidth >> 1, 56 - this.halfHeight, 17);
          // The level banner is drawn on two frames: 2 becomes 1, then 1 becomes 0 and the frame
          // freezes.
          if (this.overlayState == 1) {
            this.overlayState = 0;
            this.redrawNeeded = true;
          } else {
            this.overlayState = 1;
          }
          break;
        case 7:
          if (this.hero.visible) {
            g.drawString("GAME OVER", this.screenWidth >> 1, 56 - this.halfHeight, 17);
          } else {
            g.drawString("YOU WIN", this.screenWidth >> 1, 56 - this.halfHeight, 17);
          }

          this.overlayState = 0;
          this.redrawNeeded = true;
      }
    }

  }

  public void fireBullet() {
    int slot;
    // Autofire ignores fireMode and needs spawnDelay - 2 ticks since lastShotTick; otherwise only
    // a pending key-5 request (fireMode 1) gets through.
    if (this.autoFireOn) {
      if (this.lastShotTick + this.spawnDelay - 2 > this.zeroTick) {
        return;
      }
    } else if (this.fireMode != 1) {
      return;
    }

    // Takes the first invisible slot; if both bullets are in flight no shot happens, yet fireMode
    // is still cleared below.
    for (slot = 0; slot < this.bulletPoolSize; ++slot) {
      if (!this.bulletPool[slot].visible) {
        MainMenuCanvas.playSound((short)2);
        this.bulletPool[slot].visible = true;
        // Positions are 16.16 fixed point: x is screenWidth / 2 plus 16 times the cosine, y is
        // groundY minus 16 times the sine plus 9, so at angleIndex 10 the shot starts at x 64, y
        // groundY - 7.
        this.bulletPool[slot].posX = (this.screenWidth << 15) + (cosTable[this.angleIndex] << 4);
        this.bulletPool[slot].posY =
            (this.groundY << 16) - (sinTable[this.angleIndex] << 4) + (this.heroHeight - 2 << 15);
        // Velocity is the unit vector times bulletSpeed in 16.16, so the default speed 5 at
        // angleIndex 10 gives velocityX 0 and velocityY 327680, which is 5 whole pixels.
        this.bulletPool[slot].velocityX = cosTable[this.angleIndex] * this.bulletSpeed;
        this.bulletPool[slot].velocityY = sinTable[this.angleIndex] * this.bulletSpeed;
        // delay 100 with no owner is the starting point for assignTarget, which keeps only smaller
        // delays.
        this.bulletPool[slot].delay = 100;
        this.bulletPool[slot].owner = null;
        this.bulletPool[slot].power = this.bulletSerial;
        // range and lifetime hold the whole-pixel parts of the two velocity components, made
        // positive; at angleIndex 10 range is 0 and lifetime 5.
        this.bulletPool[slot].range = this.bulletPool[slot].velocityX >> 16;
        if (this.bulletPool[slot].velocityX < 0) {
          this.bulletPool[slot].range = -(this.bulletPool[slot].velocityX >> 16);
        } else {
          this.bulletPool[slot].range = this.bulletPool[slot].velocityX >> 16;
        }

        ++this.bulletSerial;
        if (this.bulletPool[slot].velocityY < 0) {
          this.bulletPool[slot].lifetime = -(this.bulletPool[slot].velocityY >> 16);
        } else {
          this.bulletPool[slot].lifetime = this.bulletPool[slot].velocityY >> 16;
        }

        // Each shot uses up one autofire bonus shot and shows the remainder in bonusText; the last
        // one restores speed 5, turns autofire off and clears the text.
        if (this.autofireShots > 0) {
          --this.autofireShots;
          this.bonusText = "" + this.autofireShots;
          if (this.autofireShots == 0) {
            this.bulletSpeed = 5;
            this.autoFireOn = false;
            this.bonusText = "";
          }
        }
        break;
      }
    }

    // A fire request is consumed whether or not a bullet left, so each press of key 5 yields at
    // most one shot.
    if (this.fireMode == 1) {
      this.fireMode = 0;
    }
  }

  /**
   * Only acts in state 3. It switches to play and sends enemy 0 in from the right edge (step 2)
   * or from just off the left edge (step -2), chosen at random.
   */
  public void launchPlane() {
    if (this.state == 3) {
      this.state = 0;
      this.enemies[0].kind = 0;
      this.enemies[0].state = 1;
      this.enemies[0].offsetY = -13;
      if (this.randomInt(2) == 0) {
        this.enemies[0].step = 2;
        this.enemies[0].offsetX = this.screenWidth;
      } else {
        this.enemies[0].step = -2;
        this.enemies[0].offsetX = -this.enemies[0].width;
      }
    }
  }

  public void spawnSoldier(short px, short py) {
    if (this.enemiesLeft <= 0) {
      return;
    }
    // A position outside 0 to screenWidth minus the width of slot 18, or any state other than
    // play, only pushes spawnGap to 32 and spawns nothing.
    if (this.state != 0 || px > this.screenWidth - this.enemies[18].width || px < 0) {
      this.spawnGap = 32;
      return;
    }
    int side = this.randomInt(2);

    for (int i = 5; i < this.enemyCount; ++i) {
      // state 0 marks a free Monster slot. Only the first free slot is filled, and nothing happens
      // if all 14 are busy.
      if (this.enemies[i].state == 0) {
        Monster monster = (Monster)this.enemies[i];
        // A random side picks kind 3 or kind 4, and kind 4 also restarts phase at 0.
        if (side == 0) {
          monster.kind = 3;
        } else {
          monster.kind = 4;
          monster.phase = 0;
        }
        monster.swayRate = this.swayRate;
        monster.fallStep = this.fallStep;
        monster.offsetX = px;
        monster.offsetY = py;
        monster.state = 1;
        monster.ticks = 0;
        monster.active = true;
        monster.animOffset = 0;
        monster.legAnimation.visible = false;
        monster.bombAnimation.visible = false;
        monster.hittable = true;
        monster.shotAnimation.visible = false;
        // The next gap is 22 to 46 ticks minus 4 per speedStep, never below 10; with speedStep 2
        // it is 14 to 38.
        this.spawnGap = this.randomInt(25) + 22 - (this.speedStep << 2);
        if (this.spawnGap < 10) {
          this.spawnGap = 10;
        }
        break;
      }
    }

  }

  /**
   * Picks a random Walker slot from 1 to 4. Before level 4, a slot of kind 12 moves to the
   * next index. A busy slot (state not 0) cancels this spawn.
   */
  public void spawnBonus() {
    int slot = 1 + this.randomInt(4);
    if (this.enemies[slot].kind == 12 && this.levelNumber < 4) {
      ++slot;
    }

    if (this.enemies[slot].state != 0) {
      return;
    }
    this.enemies[slot].fallStep = this.bonusFallStep;
    // x ranges from 20 to 119. A kind-9 item that would overlap the gun's column is moved to
    // x 20.
    this.enemies[slot].offsetX = this.randomInt(100) + 20;
    // On a 128-wide screen with heroWidth 20, the gun column check is x below 74 and above 54
    // minus the item's width.
    if (this.enemies[slot].kind == 9
        && this.enemies[slot].offsetX < this.screenWidth + this.heroWidth >> 1
        && this.enemies[slot].offsetX > (this.screenWidth - this.heroWidth >> 1) - this.enemies[slot].width) {
      this.enemies[slot].offsetX = 20;
    }
    this.enemies[slot].offsetY = 0;
    this.enemies[slot].state = 1;
    this.enemies[slot].hittable = true;
    // The next bonus item comes 150 to 209 ticks later.
    this.bonusGap = this.randomInt(60) + 150;
  }

  /**
   * Once misses or releases reach maxRelease, Monsters on that side (state 5 or 6, or state 2 in
   * that half of the screen) switch to the ground state 7 or 8 and its sprite.
   */
  public void startPiles() {
    int i;
    // missCount governs the left side and releaseCount the right; both loops can run in one call,
    // and a state-2 Monster at exactly x 64 is in neither half.
    if (this.missCount >= this.maxRelease) {
      for (i = 5; i < this.enemyCount; ++i) {
        if (this.enemies[i].state == 5
            || this.enemies[i].offsetX < this.screenWidth >> 1
                && this.enemies[i].state == 2) {
          ((Monster)this.enemies[i]).sprite = this.enemyLeftAnimation;
          this.enemies[i].state = 7;
        }
      }
    }

    if (this.releaseCount >= this.maxRelease) {
      for (i = 5; i < this.enemyCount; ++i) {
        if (this.enemies[i].state == 6
            || this.enemies[i].offsetX > this.screenWidth >> 1
                && this.enemies[i].state == 2) {
          this.enemies[i].state = 8;
          ((Monster)this.enemies[i]).sprite = this.enemyRightAnimation;
        }
      }
    }

  }

  public void setPaused(boolean pause) {
    if (pause) {
      // previousState is saved only when not already paused, so a second pause call does not
      // overwrite it with 4.
      if (this.state != 4) {
        this.previousState = this.state;
      }
      this.state = 4;
    } else {
      this.state = this.previousState;
      // overlayState 2 unfreezes drawScene, which stopped drawing when the PAUSE banner was shown.
      this.overlayState = 2;
    }
  }

  public void nextLevel() {
    // Advances only once the level's enemies are used up and the game is not ending.
    if (this.enemiesLeft <= 0 && this.state != 6 && this.state != 7) {
      ++this.levelNumber;
      this.resetLevel();
      this.state = 5;
      // Level 21 means the twentieth level was cleared: state 7 with the hero hidden (resetLevel
      // just hid it) shows YOU WIN.
      if (this.levelNumber == 21) {
        this.state = 7;
        MainMenuCanvas.playSound((short)11);
        return;
      }
      MainMenuCanvas.playSound((short)10);
    }

  }

  private void resetLevel() {
    // Example: difficulty 2, level 10 gives maxRelease 6 - 2 - 3 = 1 and groundY 160 - 30 + 4 =
    // 134, which the cap below brings to 119; the floor then raises maxRelease to 2. groundY is
    // computed before the floors apply.
    this.maxRelease = 6 - this.difficulty - (this.levelNumber - 1) / 3;
    this.groundY = this.screenHeight - (this.maxRelease + 1) * 15 + 4;
    if (this.difficulty == 1 && this.maxRelease <= 3) {
      this.maxRelease = 3;
    }

    if (this.difficulty == 2 && this.maxRelease <= 2) {
      this.maxRelease = 2;
    }

    if (this.difficulty == 3 && this.maxRelease <= 1) {
      this.maxRelease = 1;
    }

    // Keeps the gun area at least 41 px tall, whatever maxRelease came to.
    if (this.groundY > this.screenHeight - 45 + 4) {
      this.groundY = this.screenHeight - 45 + 4;
    }

    // This equals difficulty + (levelNumber-1)/3. Difficulty 1, level 4 gives speedStep 2,
    // spawnDelay 7 and fallStep 2.
    this.speedStep = (this.difficulty * 3 + this.levelNumber - 1) / 3;
    // 10 enemies on level 1, one more per level, at most 20 from level 11 on.
    this.enemiesLeft = 9 + this.levelNumber;
    this.spawnDelay = 9 - this.speedStep;
    if (this.enemiesLeft > 20) {
      this.enemiesLeft = 20;
    }

    this.scoreText = "" + this.score;
    this.bonusText = "";
    this.enemiesLeftText = "" + this.enemiesLeft;
    this.previousState = 3;
    this.state = 3;
    this.hero.frame = 0;
    this.hero.visible = false;
    this.bulletSerial = 1;
    this.zeroTick = 0;
    this.bonusGap = 500;
    this.spawnGap = 10;
    this.missCount = 0;
    this.releaseCount = 0;
    this.fireDelay = 0;
    this.ammo = 0;
    this.bonusTimer = 0;
    this.shotFlag = 0;
    this.invertTicks = 0;
    this.fireMode = 0;
    // Straight up; heroLane 2 below matches this angle.
    this.angleIndex = 10;
    this.bonusTimer = 0;
    this.shotFlag = 0;
    this.bulletSpeed = 5;
    this.autofireShots = 0;
    this.slowTicks = 0;
    this.heroLane = 2;
    this.fallStep = this.speedStep;
    // With zeroTick and lastShotTick both 0, keyPressed refuses a shot until spawnDelay ticks have
    // gone by.
    this.lastShotTick = this.zeroTick;
    this.autoFireOn = false;

    int i;
    // Slots 0 to 4 are parked off screen and made unhittable; their tornBy entries, one per
    // bullet, are reset to -1.
    for (i = 0; i < 5; ++i) {
      this.enemies[i].state = 0;
      this.enemies[i].offsetX = -this.screenWidth;
      this.enemies[i].hittable = false;

      for (int j = 0; j < this.bulletPoolSize; ++j) {
        this.enemies[i].tornBy[j] = -1;
      }
    }

    // Monsters are parked the same way, and play is called on each of their animations.
    for (i = 5; i < this.enemyCount; ++i) {
      this.enemies[i].state = 0;
      this.enemies[i].offsetX = -this.screenWidth;
      this.enemies[i].hittable = false;
      ((Monster)this.enemies[i]).bodyAnimation.play();
      ((Monster)this.enemies[i]).gunAnimation.play();
      ((Monster)this.enemies[i]).headAnimation.play();
      ((Monster)this.enemies[i]).armAnimation.play();
      ((Monster)this.enemies[i]).legAnimation.play();
      ((Monster)this.enemies[i]).tailAnimation.play();
      ((Monster)this.enemies[i]).fallAnimation.play();
      ((Monster)this.enemies[i]).deathAnimation.play();
      ((Monster)this.enemies[i]).hitAnimation.play();
      ((Monster)this.enemies[i]).shotAnimation.play();
      ((Monster)this.enemies[i]).bombAnimation.play();

      for (int j = 0; j < this.bulletPoolSize; ++j) {
        this.enemies[i].tornBy[j] = -1;
      }
    }

    for (i = 0; i < this.bulletPoolSize; ++i) {
      this.bulletPool[i].visible = false;
    }

    for (i = 0; i < 1; ++i) {
      ((Projectile)this.enemies[i]).lastFire = 0;
    }

    // The timer's plane and bonus marks restart from this level's tick, and overlayState 2 forces
    // a full first frame.
    this.timer.lastPlaneTick = this.zeroTick;
    this.timer.lastBonusTick = 0;
    this.timer.busy = false;
    this.overlayState = 2;
    this.paused = false;
  }

  private void drawGun(Graphics g, int centre, int y, int edge) {
    // Frames 0 to 9, where the barrel leans left, are placed from the barrel tip x (edge) and the
    // rest from the half-length point (centre), each with its own pixel nudge; a null frame, left
    // by a load that stopped part way, is skipped.
    switch (this.angleIndex) {
      case 0:
      case 1:
      case 2:
        if (this.duloFrames[this.angleIndex] != null) {
          g.drawImage(this.duloFrames[this.angleIndex], edge - 1, y - 9, 20);
        }
        break;
      case 3:
        if (this.duloFrames[this.angleIndex] != null) {
          g.drawImage(this.duloFrames[this.angleIndex], edge - 1, y - 10, 20);
        }
        break;
      case 4:
        if (this.duloFrames[this.angleIndex] != null) {
          g.drawImage(this.duloFrames[this.angleIndex], edge - 1, y - 9, 20);
        }
        break;
      case 5:
        if (this.duloFrames[this.angleIndex] != null) {
          g.drawImage(this.duloFrames[this.angleIndex], edge - 2, y - 10, 20);
        }
        break;
      case 6:
      case 7:
        if (this.duloFrames[this.angleIndex] != null) {
          g.drawImage(this.duloFrames[this.angleIndex], edge - 2, y - 9, 20);
        }
        break;
      case 8:
      case 9:
        if (this.duloFrames[this.angleIndex] != null) {
          g.drawImage(this.duloFrames[this.angleIndex], edge - 5, y - 10, 20);
        }
        break;
      case 10:
        if (this.duloFrames[this.angleIndex] != null) {
          g.drawImage(this.duloFrames[this.angleIndex], centre - 7, y - 10, 20);
        }
        break;
      case 11:
        if (this.duloFrames[this.angleIndex] != null) {
          g.drawImage(this.duloFrames[this.angleIndex], centre, y - 10, 20);
        }
        break;
      case 12:
      case 13:
      case 14:
      case 15:
        if (this.duloFrames[this.angleIndex] != null) {
          g.drawImage(this.duloFrames[this.angleIndex], centre, y - 9, 20);
        }
        break;
      default:
        if (this.duloFrames[this.angleIndex] != null) {
          g.drawImage(this.duloFrames[this.angleIndex], centre + 2, y - 9, 20);
        }
    }

  }

  public void triggerGameOver() {
    if (this.enemiesLeft > 0) {
      if (this.state != 7) {
        // A visible hero both starts the state-6 animation and later marks the end screen as a
        // loss; nothing happens once no enemies remain or the game has already ended.
        this.hero.visible = true;
        this.state = 6;
      }
    }
  }

  /**
   * -6 and -7 are the usual soft key codes.
   */
  public void keyPressed(int key) {
    // Key mapping in play and while waiting for the plane: -7 or # pauses, -6 or * pauses and
    // leaves for the menu, -5 or 5 fires, -4 or 6 sets fireMode 3, -3 or 4 sets fireMode 2.
    switch (this.state) {
      case 0:
      case 3:
        switch (key) {
          case -7:
          case KEY_POUND:
            this.setPaused(true);
            break;
          case -6:
          case KEY_STAR:
            this.setPaused(true);
            // paused stops paint from drawing while the menu is shown.
            this.paused = true;
            this.midlet.returnToMenu();
            break;
          case -5:
          case KEY_NUM5:
            this.fireMode = 0;
            // Example: spawnDelay 9 and a last shot at tick 20 allow the next manual shot from
            // tick 29.
            if (this.lastShotTick + this.spawnDelay <= this.zeroTick) {
              this.fireMode = 1;
              this.lastShotTick = this.zeroTick;
              this.fireBullet();
            }
            break;
          case -4:
          case KEY_NUM6:
            this.fireMode = 3;
            break;
          case -3:
          case KEY_NUM4:
            this.fireMode = 2;
        }
        break;
      case 4:
        if (key == -7 || key == KEY_POUND) {
          this.setPaused(false);
        }

        if (key == -6 || key == KEY_STAR) {
          this.setPaused(true);
          this.paused = true;
          this.midlet.returnToMenu();
        }
        break;
      case 5:
        if (key == -6 || key == KEY_STAR) {
          this.midlet.returnToMenu();
        }

        // Leaving the level banner resets the timer's plane and bonus marks to now and returns to
        // state 3 with a full redraw.
        if (key == -7 || key == KEY_POUND) {
          this.timer.lastPlaneTick = this.zeroTick;
          this.timer.lastBonusTick = this.zeroTick;
          this.state = 3;
          this.overlayState = 2;
        }
        break;
      case 6:
      case 7:
        // Only # or -7 leaves the end screens; the hero is reset to hidden at frame 0 first.
        if (key == -7 || key == KEY_POUND) {
          this.hero.visible = false;
          this.hero.frame = 0;

          for (int i = 0; i < this.enemyCount; ++i) {
            this.enemies[i].offsetX = -this.screenWidth;
          }

          // Any end state shows the high-score form, with no game running (1). Enemies are first
          // moved off screen so they do not show on the last frame.
          this.midlet.endGame((short)1);
        }
    }

  }

  public void keyRepeated(int key) {
  }

  public void keyReleased(int key) {
    // Each release clears fireMode only if it still holds that key's own mode, so letting go of
    // one key does not cancel another key's request.
    switch (key) {
      case -5:
      case KEY_NUM5:
        if (this.fireMode == 1) {
          this.fireMode = 0;
        }
        break;
      case -4:
      case KEY_NUM6:
        if (this.fireMode == 3) {
          this.fireMode = 0;
        }
        break;
      case -3:
      case KEY_NUM4:
        if (this.fireMode == 2) {
          this.fireMode = 0;
        }
    }

  }

  public int randomInt(int limit) {
    // nextInt() % limit lies strictly between -limit and limit, so the result is 0 to limit - 1; a
    // limit of 0 throws ArithmeticException.
    int value = this.random.nextInt() % limit;
    if (value < 0) {
      return -value;
    }
    return value;
  }

  public void assignTarget(Bullet shot, AbstractScreen target, int delay) {
    // Keeps the candidate with the smallest delay; ties keep the earlier one, and since fireBullet
    // starts at 100, a delay of 100 or more never sets an owner.
    if (shot.delay > delay) {
      shot.delay = delay;
      shot.owner = target;
    }
  }

  public void loadImages() {
    // A single try covers every load, so the first IOException stops all loading after it and
    // leaves the rest null; the trace is printed and the constructor carries on.
    try {
      this.deadHeroAnimation = new AnimatedSprite("/icons/animation_dead.png", 7, 0, (byte)0);
      this.deadAnimation = new AnimatedSprite("/icons/animation_dead_canopy.png", 7, 0, (byte)0);
      this.enemySmashAnimation = new AnimatedSprite("/icons/enemy_canopy_smash.png", 9, 0, (byte)0);
      this.manHitAnimation = new AnimatedSprite("/icons/manhit_canopy", 3, 0, (byte)1);
      this.badCanopyAnimation = new AnimatedSprite("/icons/badCanopy.png", 6, 0, (byte)0);
      this.legsAnimation = new AnimatedSprite("/icons/animation_legs.png", 6, 0, (byte)0);
      this.fallingLegsAnimation = new AnimatedSprite("/icons/falling_legs.png", 2, 0, (byte)0);
      this.advancedEnemyAnimation = new AnimatedSprite("/icons/advanced_enemy", 3, 0, (byte)1);
      this.legsDeathAnimation = new AnimatedSprite("/icons/legs_death.png", 6, 0, (byte)0);
      this.heroDeathAnimation = new AnimatedSprite("/icons/hero_death.png", 7, 0, (byte)0);
      this.heroGroundLeftAnimation = new AnimatedSprite("/icons/hero_on_the_ground_left.png", 2, 0, (byte)0);
      this.heroGroundRightAnimation = new AnimatedSprite("/icons/hero_on_the_ground_right.png", 2, 0, (byte)0);
      this.smashAnimation = new AnimatedSprite("/icons/enemy_smash.png", 9, 0, (byte)0);
      this.grenadeAnimation = new AnimatedSprite("/icons/grenade.png", 4, 0, (byte)0);
      this.enemyGroundLeftAnimation = new AnimatedSprite("/icons/death_enemy_on_the_ground_left.png", 6, 0, (byte)0);
      this.enemyGroundRightAnimation = new AnimatedSprite("/icons/death_enemy_on_the_ground_right.png", 6, 0, (byte)0);
      this.offscreenImage = Image.createImage(this.screenWidth, this.screenHeight);
      this.offscreenGraphics = this.offscreenImage.getGraphics();
      this.finalDeathAnimation = new AnimatedSprite("/icons/final_death.png", 12, 0, (byte)0);
      // hero is the non-looping wrapper around finalDeathAnimation that drawScene plays in state
      // 6.
      this.hero = new Animation(this.finalDeathAnimation);
      this.hero.looping = false;
      this.bulletImage = Image.createImage("/icons/bullet.png");
      this.enemyHeadImage = Image.createImage("/icons/enemy_head.png");
      this.levelStarImage = Image.createImage("/icons/level_star.png");
      this.menuButtonImage = Image.createImage("/icons/menu_button.png");
      this.pauseButtonImage = Image.createImage("/icons/pause_button.png");
      this.backgroundImage = Image.createImage("/icons/bg.png");
      this.breakWindowImage = Image.createImage("/icons/break_window.png");
      this.duloFrames = new Image[21];

      // Twenty-one barrel frames, one per angleIndex, with file names stepping 0, 9, ... 180 like
      // the trig tables.
      for (int i = 0; i < 21; ++i) {
        this.duloFrames[i] = Image.createImage("/icons/dulo/dulo_" + i * 9 + ".png");
      }

      this.fieldGunAnimation = new AnimatedSprite("/icons/field_gun_up", 5, 0, (byte)1);
      this.helicopterAnimation = new AnimatedSprite("/icons/helicopter", 2, 0, (byte)1);
      this.autofireBonusImage = Image.createImage("/icons/autofire_bonus.png");
      this.bonusManImage = Image.createImage("/icons/bonus_man.png");
      this.fieldGunCenterImage = Image.createImage("/icons/field_gun_center.png");
      this.fieldGunDownImage = Image.createImage("/icons/field_gun_down.png");
      this.delayBonusImage = Image.createImage("/icons/delay_bonus.png");
      this.invertBonusImage = Image.createImage("/icons/invert_bonus.png");
      this.playButtonImage = Image.createImage("/icons/play_button_game.png");
      this.enemyLeftAnimation = new AnimatedSprite("/icons/enemy_on_the_ground_left", 3, 0, (byte)1);
      this.enemyRightAnimation = new AnimatedSprite("/icons/enemy_on_the_ground_right", 3, 0, (byte)1);
      this.bonusDestroyAnimation = new AnimatedSprite("/icons/bonus_destroy.png", 9, 0, (byte)0);
    } catch (IOException ex) {
      ex.printStackTrace();
    }

  }
}
