package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Sprite that crosses the screen horizontally and drops soldiers at intervals while moving.
 */
public class Projectile extends AbstractScreen {

    public int lastFire;

    public Projectile(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
        lives = 0;
        frame = 78;
        level = 1+26;
        speed = 0;
        // Starting the fire timer at the current tick delays the first drop by one spawn gap.
        lastFire = this.gameScreen.zeroTick;
        paused = false;
        tiles = new int[this.gameScreen.bulletPoolSize];
        for (int i = 0; i < this.gameScreen.bulletPoolSize; i++)
            tiles[i] = -1;
    }

    public void paint(Graphics g) {
        
        // The sign of the horizontal step picks frame 0 or 1 of the sprite sheet.
        if (score > 0) {
            gameScreen.helicopterAnimation.draw(g, 0, offsetX, offsetY, 20);
        } else {
            gameScreen.helicopterAnimation.draw(g, 1, offsetX, offsetY, 20);
        }

    }
    
    public void hit(Bullet bullet) {
        
    }
    
    public boolean checkHit(Bullet bullet) {
        return false;
    }

    public void update() {
        if (speed != 0) {
            // A positive score moves the sprite left, a negative one right.
            offsetX -= score;

            if (gameScreen.zeroTick - lastFire > gameScreen.spawnGap) {
                // spawn below the horizontal middle of the sprite
                if (score > 0) {
                    // Soldiers appear half the sprite width in and 27 pixels below its top.
                    gameScreen.spawnSoldier((short) (offsetX + (frame >> 1)), (short) (offsetY + level));
                } else {
                    gameScreen.spawnSoldier((short) (offsetX + (frame >> 1)), (short) (offsetY + level));
                }
                lastFire = gameScreen.zeroTick;
            }
        }

        // Leaving either screen edge stops the sprite.
        if (offsetX < -frame || offsetX > gameScreen.screenWidth) {
            speed = 0;
            // back to the running state unless another special state is active
            if (gameScreen.state != 6 &&
                    gameScreen.state != 7 &&
                    gameScreen.state != 5 &&
                    gameScreen.state != 4) {
                gameScreen.state = 3;
            }
        }
    }


}
