/*
 * Models a falling bonus item and, for kind 9, a figure that lands and walks into enemies.
 * GameUpdater.advance calls checkHit for each visible bullet; a probe inside the hit box registers
 * this item through gameScreen.assignTarget, and advance then calls hit() on the bullet's owner,
 * which starts the destruction animation and applies the item's effect. update runs once per tick
 * and moves the item through its states (0 parked, 1 falling, 2 landed, 4 destroyed, 17 walking),
 * while paint draws the current state and, in state 2, also calls attack on each frame. attack,
 * findTarget and walk share headSprite and bodySprite, showing one and hiding the other to face
 * right or left.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A falling bonus item of the given kind; offsetX and offsetY are the top-left corner of its
 * width by height hit box.
 */
public class Walker extends AbstractScreen {

    /**
     * Plays bonusDestroyAnimation from construction onward and is drawn in state 4 for every kind
     * except 9.
     */
    public Animation walkSprite;
    /**
     * Null until the first state-4 paint of a kind-9 item creates it.
     */
    public Animation hurtSprite;
    /**
     * headSprite is the one shown when the figure steps right and bodySprite the one shown when it
     * steps left; both stay null until attack runs, and walk and the state 2 and 17 paints rely on
     * attack having run first.
     */
    public Animation headSprite;
    public Animation bodySprite;

    public Walker(GameScreen gameScreen, short kind) {
        this.gameScreen = gameScreen;
        this.state = 0;
        this.kind = kind;
        this.height = 20;
        this.width = 14;
        this.walkSprite = new Animation(this.gameScreen.bonusDestroyAnimation);
        this.walkSprite.play();
        this.walkSprite.speed = 100;
        this.walkSprite.visible = true;
        this.hurtSprite = null;
        this.headSprite = null;
        this.bodySprite = null;
        // One slot per pooled bullet, each set to -1 here.
        this.tornBy = new int[gameScreen.bulletPoolSize];

        for (int i = 0; i < gameScreen.bulletPoolSize; ++i) {
            this.tornBy[i] = -1;
        }

    }

    /**
     * Only a falling item (state 1) that is flagged hittable can be hit; positions are 16.16 fixed
     * point, so ">> 16" yields whole pixels.
     */
    public boolean checkHit(Bullet bullet) {
        if (this.state == 1 && this.hittable) {
            // The three probes along the bullet's step stop at the first hit, so one call
            // registers the bullet at most once; with posX 10 << 16 and velocityX 5 << 16 they
            // test x 10, then 10 + (5 << 16 >> 17) = 12, then 15.
            if (this.inRange(bullet, bullet.posX >> 16, bullet.posY >> 16, 1)) {
                return true;
            }

            if (this.inRange(bullet, (bullet.posX >> 16) + (bullet.velocityX >> 17), (bullet.posY >> 16) + (bullet.velocityY >> 17), 2)) {
                return true;
            }

            // Here + binds before >>, so position and velocity are added in fixed point and the
            // fractional parts carry before the shift to pixels.
            if (this.inRange(bullet, bullet.posX + bullet.velocityX >> 16, bullet.posY + bullet.velocityY >> 16, 3)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The box spans offsetX - 2 to offsetX + width inclusive, but offsetY - 2 to offsetY + height
     * exclusive; a hit hands the bullet to assignTarget together with the probe number.
     */
    private boolean inRange(Bullet bullet, int x, int y, int hitPoint) {
        if (this.offsetX - 2 <= x && this.offsetX + this.width >= x && this.offsetY - 2 < y && this.offsetY + this.height > y) {
            this.gameScreen.assignTarget(bullet, this, hitPoint);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Idle items are parked one screen width off to the left; moving ones fall by fallStep each tick
     * until they land or leave the screen.
     */
    public void update() {
        if (this.state == 0) {
            // An idle item is only repositioned; it skips falling and the landing checks below.
            this.offsetX = -this.gameScreen.screenWidth;
        } else {
            // Every state other than 0 adds fallStep, including state 4 while the destruction
            // animation plays, and states 2 and 17 after a kind-9 landing has set fallStep to 0.
            this.offsetY += this.fallStep;
            if (this.offsetX <= this.gameScreen.screenWidth && this.offsetX >= -this.width) {
                if (this.state == 17) {
                    this.walk();
                }
                else if (this.offsetY + this.height >= this.gameScreen.screenHeight - 12) {
                    if (this.kind == 9) {
                        this.fallStep = 0;
                        this.step = 0;
                        this.state = 2;
                    }
                    else {
                        this.state = 0;
                    }
                }
                return;

            } else {
                // Outside the horizontal range between -width and screenWidth the item is dropped
                // and can no longer be hit.
                this.state = 0;
                this.hittable = false;
            }
        }
    }

    public void paint(Graphics g) {
        if (this.state != 0) {
            // In state 2 paint calls attack before drawing, so targeting and contact damage run at
            // the repaint rate rather than from update.
            if (this.state == 2 || this.state == 17) {
                if (this.state == 2) {
                    attack();
                }
                this.headSprite.render(g);
                this.bodySprite.render(g);
            }
            else if (this.state != 0 && this.state != 4) {
                g.setColor(11141120);
                // The image is picked by kind 9, 10, 12 or 14; any other kind draws nothing in
                // this branch.
                if (this.kind == 9) {
                    g.drawImage(this.gameScreen.bonusManImage, this.offsetX, this.offsetY, 20);
                }

                if (this.kind == 10) {
                    g.drawImage(this.gameScreen.autofireBonusImage, this.offsetX, this.offsetY, 20);
                }

                if (this.kind == 12) {
                    g.drawImage(this.gameScreen.delayBonusImage, this.offsetX, this.offsetY, 20);
                }

                if (this.kind == 14) {
                    g.drawImage(this.gameScreen.invertBonusImage, this.offsetX, this.offsetY, 20);
                }
            }

            if (this.state == 4) {
                if (this.kind == 9) {
                    // The death animation is created on first use; the state goes back to 0 once a
                    // render leaves its frame at 0.
                    if (this.hurtSprite == null) {
                        this.hurtSprite = new Animation(this.gameScreen.heroDeathAnimation);
                        this.hurtSprite.play();
                        this.hurtSprite.visible = true;
                        this.hurtSprite.speed = 100;
                    }

                    this.hurtSprite.x = this.offsetX;
                    this.hurtSprite.y = this.offsetY;
                    this.hurtSprite.render(g);
                    if (this.hurtSprite.frame == 0) {
                        this.state = 0;
                    }
                } else {
                    this.walkSprite.x = this.offsetX;
                    this.walkSprite.y = this.offsetY;
                    this.walkSprite.render(g);
                    if (this.walkSprite.frame == 0) {
                        this.state = 0;
                    }
                }
            }

        }
    }

    public void hit(Bullet bullet) {
        // Clearing hittable stops checkHit from registering this item on later ticks, and state 4
        // makes paint run the destruction animation.
        this.hittable = false;
        this.state = 4;
        MainMenuCanvas.playSound((short)7);
        // Kinds 10 and 12 use up the bullet and apply their bonus through the GameUpdater held as
        // gameScreen.timer.
        if (this.kind == 10 || this.kind == 12) {
            bullet.visible = false;
            this.gameScreen.timer.applyItem(this);
        }

        // A kind-9 figure also uses up the bullet but applies no bonus; it only moves to state 4,
        // where paint plays its death animation.
        if (this.kind == 9) {
            bullet.visible = false;
        }

        // Kind 14 toggles invertTicks between 150 and 0; GameUpdater counts it down once per tick and
        // turnBarrel steers by it.
        if (this.kind == 14) {
            bullet.visible = false;
            if (this.gameScreen.invertTicks == 0) {
                this.gameScreen.invertTicks = 150;
            }
            else {
                this.gameScreen.invertTicks = 0;
            }
        }

    }

    /**
     * Scans slots 5 to 13 for an enemy on the same half of the screen as the walker and in none of
     * states 0, 1, 3, 4 or 15, keeping the smallest horizontal distance; 100000 starts above any
     * on-screen distance. A position exactly at screenWidth / 2 matches neither half. With
     * screenWidth 128 and the walker at 80, enemies at 70 and 100 give the one at 70, distance 10.
     */
    public int findTarget(Walker walker) {
        int bestDistance = 100000;
        int bestY = 0;
        int bestIndex = -1;

        for(int i = 5; i < 14; ++i) {
            if ((this.gameScreen.enemies[i].offsetX > this.gameScreen.screenWidth >> 1 && walker.offsetX > this.gameScreen.screenWidth >> 1 || this.gameScreen.enemies[i].offsetX < this.gameScreen.screenWidth >> 1 && walker.offsetX < this.gameScreen.screenWidth >> 1) && this.gameScreen.enemies[i].state != 0 && this.gameScreen.enemies[i].state != 4 && this.gameScreen.enemies[i].state != 1 && this.gameScreen.enemies[i].state != 3 && this.gameScreen.enemies[i].state != 15 && bestDistance >= Math.abs(this.gameScreen.enemies[i].offsetX - walker.offsetX)) {
                // An equal distance replaces the pick only when that enemy's offsetY is below
                // bestY, which starts at 0 and changes only here.
                if (bestDistance == Math.abs(this.gameScreen.enemies[i].offsetX - walker.offsetX)) {
                    if (bestY > this.gameScreen.enemies[i].offsetY) {
                        bestY = this.gameScreen.enemies[i].offsetY;
                        bestIndex = i;
                    }
                } else {
                    bestDistance = Math.abs(this.gameScreen.enemies[i].offsetX - walker.offsetX);
                    bestIndex = i;
                }
            }
        }

        // The walker steps one pixel toward the pick, showing headSprite when it steps right and
        // bodySprite when it steps left; in the example above it moves from 80 to 79 with
        // bodySprite shown. With no pick it stays put and -1 is returned.
        if (bestIndex > -1) {
            if (this.gameScreen.enemies[bestIndex].offsetX > walker.offsetX) {
                ++walker.offsetX;
                this.bodySprite.visible = false;
                this.headSprite.visible = true;
            } else {
                --walker.offsetX;
                this.bodySprite.visible = true;
                this.headSprite.visible = false;
            }
        }

        return bestIndex;
    }

    /**
     * Creates the two facing sprites on first use, faces away from the nearer screen edge, and on
     * touching the target enemy sets the Monster's mode to 2, delivers a fresh bullet of kind
     * 0, and switches to walking (state 17).
     */
    public void attack() {
        if (this.headSprite == null) {
            this.headSprite = new Animation(this.gameScreen.heroGroundLeftAnimation);
            this.headSprite.play();
            this.headSprite.visible = true;
            this.headSprite.x = this.offsetX;
            this.headSprite.y = this.offsetY + 10;
            this.headSprite.speed = 50;
        }

        if (this.bodySprite == null) {
            this.bodySprite = new Animation(this.gameScreen.heroGroundRightAnimation);
            this.bodySprite.play();
            this.bodySprite.visible = true;
            this.bodySprite.x = this.offsetX;
            this.bodySprite.y = this.offsetY + 10;
            this.bodySprite.speed = 50;
        }

        // This facing holds only until findTarget below finds a target and sets the visible sprite
        // itself.
        if (this.offsetX > this.gameScreen.screenWidth >> 1) {
            this.bodySprite.visible = true;
            this.headSprite.visible = false;
        } else {
            this.bodySprite.visible = false;
            this.headSprite.visible = true;
        }

        int target = this.findTarget(this);
        if (target != -1) {
            // Contact is checked from both sides: an enemy at or left of the walker touches once
            // its right edge reaches offsetX, and one to the right touches once its left edge is
            // within the walker's width. A walker at 40 with width 14 touches an enemy at 50, and
            // one at 30 with width 12.
            if (this.gameScreen.enemies[target].offsetX <= this.offsetX) {
                if (this.gameScreen.enemies[target].offsetX + this.gameScreen.enemies[target].width >= this.offsetX) {
                    ((Monster)this.gameScreen.enemies[target]).mode = 2;
                    this.gameScreen.enemies[target].hit(new Bullet(this.gameScreen, 0));
                    this.state = 17;
                }
            } else if (this.gameScreen.enemies[target].offsetX > this.offsetX && this.gameScreen.enemies[target].offsetX <= this.offsetX + this.width) {
                ((Monster)this.gameScreen.enemies[target]).mode = 2;
                this.gameScreen.enemies[target].hit(new Bullet(this.gameScreen, 0));
                this.state = 17;
            }
        }

        // Both sprites follow the walker and are drawn 10 px below its top edge.
        this.headSprite.x = this.offsetX;
        this.headSprite.y = this.offsetY + 10;
        this.bodySprite.x = this.offsetX;
        this.bodySprite.y = this.offsetY + 10;
    }

    /**
     * Called from update on each tick in state 17: the figure keeps stepping one pixel away from
     * the screen centre until update finds it outside -width to screenWidth and parks it.
     */
    public void walk() {
        if (this.offsetX > this.gameScreen.screenWidth >> 1) {
            ++this.offsetX;
            this.bodySprite.visible = false;
            this.headSprite.visible = true;
        } else {
            --this.offsetX;
            this.bodySprite.visible = true;
            this.headSprite.visible = false;
        }

        this.headSprite.x = this.offsetX;
        this.headSprite.y = this.offsetY + 10;
        this.bodySprite.x = this.offsetX;
        this.bodySprite.y = this.offsetY + 10;

        // Each enemy from slot 5 up that is in one of the listed states and overlaps the figure is
        // set to mode 2 and hit with a fresh kind-0 bullet; both tests are strict, so an enemy
        // whose offsetX equals the figure's is skipped.
        for(int i = 5; i < this.gameScreen.enemyCount; ++i) {
            if (this.gameScreen.enemies[i].state == 14 || this.gameScreen.enemies[i].state == 10 || this.gameScreen.enemies[i].state == 6 || this.gameScreen.enemies[i].state == 12 || this.gameScreen.enemies[i].state == 2 || this.gameScreen.enemies[i].state == 13 || this.gameScreen.enemies[i].state == 9 || this.gameScreen.enemies[i].state == 5 || this.gameScreen.enemies[i].state == 11) {
                if (this.gameScreen.enemies[i].offsetX < this.offsetX && this.gameScreen.enemies[i].offsetX + this.gameScreen.enemies[i].width > this.offsetX) {
                    ((Monster)this.gameScreen.enemies[i]).mode = 2;
                    this.gameScreen.enemies[i].hit(new Bullet(this.gameScreen, 0));
                }

                if (this.gameScreen.enemies[i].offsetX > this.offsetX && this.gameScreen.enemies[i].offsetX < this.offsetX + this.width) {
                    ((Monster)this.gameScreen.enemies[i]).mode = 2;
                    this.gameScreen.enemies[i].hit(new Bullet(this.gameScreen, 0));
                }
            }
        }

    }

}
