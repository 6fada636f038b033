package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A paratrooper dropped by the plane. Its state is 0 free, 1 under canopy, 3 falling after a
 * hit, 2 walking on the ground, 5 and 6 waiting at the tower's left and right, 7 and 8 going to
 * the pile, 9 and 10 in it, or 4 dying; width and height are the body's, and hittable marks a
 * soldier that a bullet can hit.
 */
public class Monster extends AbstractScreen {

    public int phase;
    public int swayRate;
    public int ticks;
    public boolean active;
    public int animOffset;
    public int mode;
    public AnimatedSprite sprite;
    public Animation bodyAnimation;
    public Animation gunAnimation;
    public Animation headAnimation;
    public Animation armAnimation;
    public Animation legAnimation;
    public Animation tailAnimation;
    public Animation fallAnimation;
    public Animation deathAnimation;
    public Animation hitAnimation;
    public Animation shotAnimation;
    public Animation bombAnimation;

    public Monster(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
        this.width = 14;
        this.height = 20;
        this.bodyAnimation = new Animation(gameScreen.advancedEnemyAnimation);
        this.headAnimation = new Animation(gameScreen.deadAnimation);
        this.legAnimation = new Animation(gameScreen.fallingLegsAnimation);
        this.armAnimation = new Animation(gameScreen.deadHeroAnimation);
        this.gunAnimation = new Animation(gameScreen.legsAnimation);
        this.bombAnimation = new Animation(gameScreen.enemySmashAnimation);
        this.tailAnimation = new Animation(gameScreen.badCanopyAnimation);
        this.shotAnimation = new Animation(gameScreen.manHitAnimation);
        this.fallAnimation = new Animation(gameScreen.smashAnimation);
        this.deathAnimation = new Animation(gameScreen.legsDeathAnimation);
        this.hitAnimation = new Animation(gameScreen.enemyGroundLeftAnimation);
        // One entry per bullet kind holds the power of the bullet that tore this canopy, -1 while
        // none has, so a bullet still inside the canopy on later ticks is not counted again.
        this.tornBy = new int[gameScreen.bulletPoolSize];

        for (int i = 0; i < gameScreen.bulletPoolSize; ++i) {
            this.tornBy[i] = -1;
        }
    }

    /**
     * Probes the bullet's position now, halfway along its step and after it, against the body
     * and, under canopy, the 12 pixels above it; a bullet that already tore this canopy is passed
     * over.
     */
    public boolean checkHit(Bullet bullet) {
        if (!this.hittable || this.tornBy[bullet.kind] == bullet.power) {
            return false;
        }

        // Under canopy the box reaches 12 pixels higher, over the canopy that paint draws at
        // offsetY - 12.
        int top = this.state == 1 ? this.offsetY - 12 : this.offsetY;
        // Probe 1 is the current position, 2 is halfway and 3 is a full step. The division
        // truncates, so at 5 pixels a step the rows are y, y - 2 and y - 5.
        for (int probe = 1; probe <= 3; ++probe) {
            // The bullet moves up by velocityY, so its path goes x + v, y - v.
            int x = (bullet.posX >> 16) + (bullet.velocityX >> 16) * (probe - 1) / 2;
            int y = (bullet.posY >> 16) - (bullet.velocityY >> 16) * (probe - 1) / 2;
            // The left edge gets 2 pixels of slack and the top gets 1. x may equal offsetX +
            // width, but y must stay above offsetY + height.
            if (this.offsetX - 2 <= x && this.offsetX + this.width >= x && top - 2 < y && this.offsetY + this.height > y) {
                this.gameScreen.assignTarget(bullet, this, probe);
                return true;
            }
        }
        return false;
    }

    /**
     * A bullet tears the canopy when it was above the body before this tick's step, and goes on;
     * otherwise it stops in the body. The bonus man reaches only soldiers on the ground, where
     * nothing can be hit, and kills them there.
     */
    public void hit(Bullet bullet) {
        if (!this.hittable) {
            // Undoes the miss or release count that landing added on this side of the middle, then
            // kills him.
            if (this.offsetX < this.gameScreen.screenWidth >> 1) {
                --this.gameScreen.missCount;
                this.hitAnimation.sheet = this.gameScreen.enemyGroundLeftAnimation;
            } else {
                --this.gameScreen.releaseCount;
                this.hitAnimation.sheet = this.gameScreen.enemyGroundRightAnimation;
            }
            this.die();
        } else if (this.state == 1 && bullet.posY + bullet.velocityY >> 16 < this.offsetY) {
            this.state = 3;
            this.mode = 1;
            // With the game's fallStep at 1, as the canopy test expects, the torn soldier drops 4
            // pixels a tick.
            this.fallStep = this.gameScreen.slowTicks > 0 ? this.gameScreen.fallStep << 5 : this.gameScreen.fallStep << 2;
            // checkHit compares against this, so the same bullet passes on through the canopy.
            this.tornBy[bullet.kind] = bullet.power;
            this.legAnimation.visible = true;
            // The torn canopy stays where it was hit.
            this.bombAnimation.x = this.offsetX;
            this.bombAnimation.y = this.offsetY - 12;
            this.bombAnimation.visible = true;
            this.bombAnimation.play();
            MainMenuCanvas.playSound((short)6);
        } else {
            // The bullet stops here. With hittable false, checkHit lets every later bullet pass.
            bullet.visible = false;
            this.hittable = false;
            if (this.state == 1) {
                this.state = 3;
                this.mode = 3;
                this.shotAnimation.visible = true;
                this.shotAnimation.play();
            } else {
                // A soldier already falling keeps state 3, and mode 4 makes paint draw
                // armAnimation for him.
                this.mode = 4;
            }
            MainMenuCanvas.playSound((short)5);
        }
        // Every branch calls this, so tearing the canopy and then hitting the body still adds only
        // 10.
        this.count();
    }

    /**
     * Scores a soldier once: 10 points and one enemy less, which may end the level.
     */
    private void count() {
        // active is the guard that lets a soldier score only once.
        if (this.active) {
            this.active = false;
            this.gameScreen.score += 10;
            this.gameScreen.scoreText = "" + this.gameScreen.score;
            --this.gameScreen.enemiesLeft;
            this.gameScreen.enemiesLeftText = "" + this.gameScreen.enemiesLeft;
            this.gameScreen.nextLevel();
        }
    }

    private void die() {
        this.state = 4;
        this.hittable = false;
        // dying() chooses by mode, so mode must be set before die() is called.
        this.dying().play();
        this.tailAnimation.play();
    }

    /**
     * Killed by the bonus man (mode 2), dead under canopy (mode 3), or smashed on landing.
     */
    private Animation dying() {
        return this.mode == 2 ? this.hitAnimation : this.mode == 3 ? this.deathAnimation : this.fallAnimation;
    }

    public void update() {
        int middle = this.gameScreen.screenWidth >> 1;
        // The top of the body at rest, 12 pixels above the bottom. On a 160-pixel screen with a
        // 20-pixel body this is 128.
        int ground = this.gameScreen.screenHeight - 12 - this.height;
        switch (this.state) {
            case 1:
                // (phase & 4) flips every 4 units of phase. At swayRate 1 he drifts right for 4
                // ticks, then left for 4.
                if (this.kind == 4) {
                    this.phase += this.swayRate;
                    this.offsetX += (this.phase & 4) == 0 ? 1 : -1;
                }
                this.offsetY += this.fallStep;
                // A landing left of the middle adds a miss, and a landing at or right of it adds a
                // release.
                if (this.offsetY >= ground) {
                    this.offsetY = ground;
                    this.state = 2;
                    this.hittable = false;
                    if (this.offsetX < middle) {
                        ++this.gameScreen.missCount;
                    } else {
                        ++this.gameScreen.releaseCount;
                    }
                }
                break;
            case 3:
                this.offsetY += this.fallStep;
                if (this.offsetY >= ground) {
                    this.offsetY = ground;
                    this.die();
                    MainMenuCanvas.playSound((short)4);
                }
                break;
            case 2:
                if (this.atBase(middle)) {
                    // 5 is the left side, 6 the right.
                    this.state = (short) (this.offsetX < middle ? 5 : 6);
                }
                break;
            case 7:
            case 8:
                // frameCount must be above zero for this modulo.
                this.animOffset = (this.animOffset + 1) % this.sprite.frameCount;
                if (this.atBase(middle)) {
                    int pile = 0;
                    // The pile on this side holds the soldiers whose state is this one plus 2.
                    // Soldiers occupy slots 5 and up.
                    for (int i = 5; i < this.gameScreen.enemyCount; ++i) {
                        if (this.gameScreen.enemies[i].state == this.state + 2) {
                            ++pile;
                        }
                    }
                    // Each soldier in the pile stands 15 pixels higher. With 2 already there, the
                    // climber stops at ground - 30.
                    if (this.offsetY > ground - 15 * pile) {
                        --this.offsetY;
                    } else {
                        this.state += 2;
                        // The game ends once the pile holds maxRelease soldiers, counting this
                        // one.
                        if (pile + 1 >= this.gameScreen.maxRelease) {
                            this.gameScreen.triggerGameOver();
                        }
                    }
                }
        }
    }

    /**
     * Steps one pixel toward the tower's base, 30 pixels wide at the middle; true once touching it.
     */
    private boolean atBase(int middle) {
        // From the left he stops when his right edge is 15 pixels short of the middle. With middle
        // 64 and width 14, offsetX ends at 35.
        if (this.offsetX < middle && this.offsetX + this.width < middle - 15) {
            ++this.offsetX;
            return false;
        }
        // From the right he stops at middle + 15, which is 79 for a middle of 64.
        if (this.offsetX > middle + 15) {
            --this.offsetX;
            return false;
        }
        return true;
    }

    /**
     * Drawing also ends a dying soldier: once its one-shot animation wraps to frame 0 the slot is
     * free again.
     */
    public void paint(Graphics g) {
        switch (this.state) {
            case 1:
                this.draw(g, this.bodyAnimation, this.offsetY - 12);
                break;
            case 2:
            case 5:
            case 6:
                this.draw(g, this.gunAnimation, this.offsetY);
                break;
            case 3:
                if (this.mode == 3) {
                    this.draw(g, this.shotAnimation.visible ? this.shotAnimation : this.headAnimation, this.offsetY - 12);
                    // Once the shot animation is back at frame 0 it is hidden, and headAnimation
                    // is drawn from then on.
                    if (this.shotAnimation.frame == 0) {
                        this.shotAnimation.visible = false;
                    }
                } else {
                    this.draw(g, this.mode == 4 ? this.armAnimation : this.legAnimation, this.offsetY);
                }
                if (this.bombAnimation.visible) {
                    this.bombAnimation.render(g);
                    if (this.bombAnimation.frame == 0) {
                        this.bombAnimation.visible = false;
                    }
                }
                break;
            case 4:
                Animation dying = this.dying();
                if (this.mode == 3) {
                    // tailAnimation takes the canopy's place, 12 pixels above the body.
                    this.draw(g, this.tailAnimation, this.offsetY - 12);
                }
                this.draw(g, dying, this.offsetY);
                if (dying.frame == 0) {
                    this.state = 0;
                    // The slot is parked a whole screen width to the left until it is used again.
                    this.offsetX = -this.gameScreen.screenWidth;
                }
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                this.sprite.draw(g, this.animOffset, this.offsetX, this.offsetY, 20);
        }
    }

    private void draw(Graphics g, Animation animation, int y) {
        animation.x = this.offsetX;
        animation.y = y;
        animation.render(g);
    }
}
