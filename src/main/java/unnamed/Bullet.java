package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Positions and velocities are 16.16 fixed point; owner is the enemy that claimed this bullet
 * during the current advance.
 */
public class Bullet {

    public GameScreen game;
    public int power;
    public int delay;
    public int range;
    public int velocityX;
    public int velocityY;
    public int lifetime;
    public int posX;
    public int posY;
    public AbstractScreen owner;
    public boolean visible;
    public int kind;

    /**
     * A new bullet starts hidden and unclaimed. kind indexes a soldier's tornBy array, so it must
     * stay below the bullet pool size.
     */
    public Bullet(GameScreen game, int kind) {
        this.game = game;
        this.visible = false;
        this.owner = null;
        this.kind = kind;
    }

    public void draw(Graphics g) {
        // posX and posY are 16.16, so shifting right by 16 gives whole pixels.
        if (this.visible && this.game.bulletImage != null) {
            // Anchor 20 is TOP | LEFT.
            g.drawImage(this.game.bulletImage, this.posX >> 16, this.posY >> 16, 20);
        }
    }

}
