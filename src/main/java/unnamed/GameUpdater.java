package unnamed;

// advances the gameplay state once per tick
public class GameUpdater {

    private GameScreen screen;
    public int lastPlaneTick;
    public int lastBonusTick;
    public boolean busy;
    public boolean pending;

    public GameUpdater(GameScreen screen) {
        this.screen = screen;
        this.lastPlaneTick = screen.zeroTick;
        this.lastBonusTick = screen.zeroTick;
        screen.invertTicks = 0;
        this.pending = false;
    }

    /**
     * Re-entrant calls only set pending; once the current tick finishes, a single catch-up tick
     * runs, so any further overlaps are merged into it. States 4 and 5 skip simulation but still
     * repaint, and state 7 only repaints.
     */
    public void tick() {
        if (this.busy) {
            this.pending = true;
        } else {
            this.busy = true;
            if (this.screen.state == 7) {
                this.screen.repaint();
                this.busy = false;
            } else {
                if (this.screen.state != 4 && this.screen.state != 7 && this.screen.state != 5) {
                    ++this.screen.zeroTick;
                    if (this.screen.autoFireOn) {
                        this.screen.fireBullet();
                    }

                    if (this.screen.invertTicks > 0) {
                        --this.screen.invertTicks;
                    }

                    // slowTicks above 1 counts down and shows slowTicks / 8; reaching 1 ends the
                    // effect through reset().
                    if (this.screen.slowTicks > 1) {
                        --this.screen.slowTicks;
                        this.screen.bonusText = "" + (this.screen.slowTicks >> 3);
                    } else if (this.screen.slowTicks == 1) {
                        this.reset();
                    }

                    this.screen.startPiles();
                    // A plane launches every 31 ticks; bonus items drop every bonusGap + 1
                    // ticks.
                    if (this.screen.zeroTick - this.lastPlaneTick > 30) {
                        this.lastPlaneTick = this.screen.zeroTick;
                        this.screen.launchPlane();
                    }

                    if (this.screen.zeroTick - this.lastBonusTick > this.screen.bonusGap) {
                        this.lastBonusTick = this.screen.zeroTick;
                        this.screen.spawnBonus();
                    }

                    for(int i = 0; i < this.screen.bulletPoolSize; ++i) {
                        if (this.screen.bulletPool[i].visible) {
                            this.advance(this.screen.bulletPool[i]);
                            // Bullets leaving the screen are hidden, which returns their pool slot
                            // to use.
                            if (this.screen.bulletPool[i].posX >> 16 > this.screen.screenWidth || this.screen.bulletPool[i].posX < 0 || this.screen.bulletPool[i].posY >> 16 > this.screen.screenHeight || this.screen.bulletPool[i].posY < 0 || this.screen.bulletPool[i].posX < 0 || this.screen.bulletPool[i].posX >> 16 > this.screen.screenWidth) {
                                this.screen.bulletPool[i].visible = false;
                            }
                        }
                    }

                    for(int i = 0; i < this.screen.enemyCount; ++i) {
                        this.screen.enemies[i].update();
                    }

                    this.turnBarrel();
                }

                this.screen.repaint();
                if (this.pending) {
                    this.pending = false;
                    this.busy = false;
                    this.tick();
                    return;
                }

                this.busy = false;
            }
        }
    }

    /**
     * Clears owner, lets slots 1 to 18 claim the bullet through checkHit, then moves it; y
     * is subtracted, so a positive velocityY moves it up. Whichever claim comes last is the one
     * that is hit, and it is the result of this call.
     */
    public boolean advance(Bullet bullet) {
        bullet.owner = null;

        for(int i = 1; i < this.screen.enemyCount; ++i) {
            this.screen.enemies[i].checkHit(bullet);
        }

        bullet.posX += bullet.velocityX;
        bullet.posY -= bullet.velocityY;


        if (bullet.owner != null) {
            bullet.owner.hit(bullet);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every item first reverts earlier bonuses through reset(). Kind 10 gives autofire with
     * bulletSpeed 9 and 40 shots; kind 12 slows the soldiers for 240 ticks and halves fallStep
     * (never below 1), then re-applies it to enemies.
     */
    public void applyItem(Walker walker) {
        this.reset();
        if (walker.kind == 10) {
            this.screen.bulletSpeed += 4;
            this.screen.autofireShots = 40;
            this.screen.autoFireOn = true;
            this.screen.bonusText = "" + this.screen.autofireShots;

        }

        if (walker.kind == 12) {
            this.screen.slowTicks = 240;
            if (this.screen.fallStep != 1)
                this.screen.fallStep = this.screen.fallStep >> 1;

            for(int j = 5; j < this.screen.enemyCount; ++j) {
                if (this.screen.enemies[j].state == 1) {
                    this.screen.enemies[j].fallStep = this.screen.fallStep;
                } else if (this.screen.enemies[j].state == 3 && (((Monster)this.screen.enemies[j]).mode == 1 || ((Monster)this.screen.enemies[j]).mode == 4)) {
                    if (this.screen.slowTicks > 0) {
                        // slowTicks is 240 at this point, so the << 5 branch is the one taken.
                        this.screen.enemies[j].fallStep = this.screen.fallStep << 5;
                    } else {
                        this.screen.enemies[j].fallStep = this.screen.fallStep << 1;
                    }
                } else if (this.screen.enemies[j].state == 3 && (((Monster)this.screen.enemies[j]).mode == 3 || ((Monster)this.screen.enemies[j]).mode == 5)) {
                    this.screen.enemies[j].fallStep = this.screen.fallStep;
                }
            }

            this.screen.bonusText = "" + this.screen.slowTicks;

        }
    }

    /**
     * Restores default firing and fallStep = speedStep, then rewrites the fall step of enemies in
     * slots 5 to 18 from it.
     */
    public void reset() {
        this.screen.autofireShots = 0;
        this.screen.autoFireOn = false;
        this.screen.slowTicks = 0;
        this.screen.bulletSpeed = 5;
        this.screen.fallStep = this.screen.speedStep;

        for(int j = 5; j < this.screen.enemyCount; ++j) {
            if (this.screen.enemies[j].state == 1) {
                this.screen.enemies[j].fallStep = this.screen.fallStep;
            } else if (this.screen.enemies[j].state == 3 && (((Monster)this.screen.enemies[j]).mode == 1 || ((Monster)this.screen.enemies[j]).mode == 4)) {
                if (this.screen.slowTicks > 0) {
                    this.screen.enemies[j].fallStep = this.screen.fallStep << 5;
                } else {
                    this.screen.enemies[j].fallStep = this.screen.fallStep << 2;
                }
            } else if (this.screen.enemies[j].state == 3 && (((Monster)this.screen.enemies[j]).mode == 3 || ((Monster)this.screen.enemies[j]).mode == 5)) {
                this.screen.enemies[j].fallStep = this.screen.fallStep;
            }
        }

        this.screen.bonusText = "";
    }

    /**
     * angleIndex drifts by one per tick within 0 to 20; invertTicks being active reverses the
     * direction set by fireMode.
     */
    private void turnBarrel() {
        if (this.screen.fireMode == 3 && this.screen.invertTicks == 0 || this.screen.fireMode == 2 && this.screen.invertTicks > 0) {
            this.increase();
        } else if (this.screen.fireMode == 2 && this.screen.invertTicks == 0 || this.screen.fireMode == 3 && this.screen.invertTicks > 0) {
            this.decrease();
        }

    }

    private void decrease() {
        --this.screen.angleIndex;
        if (this.screen.angleIndex < 0) {
            this.screen.angleIndex = 0;
        }

    }

    private void increase() {
        ++this.screen.angleIndex;
        if (this.screen.angleIndex > 20) {
            this.screen.angleIndex = 20;
        }

    }

}
