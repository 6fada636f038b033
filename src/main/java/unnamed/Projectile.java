/*
 * Sprite that crosses the screen horizontally and drops soldiers. Each active update shifts it by
 * step and spawns a soldier under its centre once more than spawnGap ticks have passed. It
 * deactivates after leaving the screen. It ignores bullets, and paint picks sheet frame 0 or 1 by
 * the sign of step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Projectile extends AbstractScreen {

    public int lastFire;

    public Projectile(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
        fallStep = 0;
        width = 78;
        height = 27;
        state = 0;
        lastFire = this.gameScreen.zeroTick;
        hittable = false;
        // One slot per pooled bullet, each set to -1.
        tornBy = new int[this.gameScreen.bulletPoolSize];
        for (int i = 0; i < this.gameScreen.bulletPoolSize; i++)
            tornBy[i] = -1;
    }

    public void paint(Graphics g) {
        
        if (step > 0) {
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
        if (state != 0) {
            // A positive step moves the sprite left, a negative one right.
            offsetX -= step;

            // Strict comparison: with spawnGap 20, a drop comes 21 ticks after the previous one.
            if (gameScreen.zeroTick - lastFire > gameScreen.spawnGap) {
                // spawn below the horizontal middle of the sprite
                if (step > 0) {
                    gameScreen.spawnSoldier((short) (offsetX + (width >> 1)), (short) (offsetY + height));
                } else {
                    gameScreen.spawnSoldier((short) (offsetX + (width >> 1)), (short) (offsetY + height));
                }
                lastFire = gameScreen.zeroTick;
            }
        }

        // Gone means wholly past the left edge (offsetX below -78) or beyond the right edge. State
        // 0 halts both movement and drops.
        if (offsetX < -width || offsetX > gameScreen.screenWidth) {
            state = 0;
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
