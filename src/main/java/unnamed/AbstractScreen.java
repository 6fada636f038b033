package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Common state and event hooks shared by the game's play screens.
 */
public abstract class AbstractScreen extends Canvas {

	public int offsetX;
	public int offsetY;
	public int score;
	public int lives;
	public GameScreen gameScreen;
	public short speed;
	public short direction;
	public boolean paused;
	public int[] tiles;
	public int frame;
	public int level;

	/**
	 * Subclasses decide how a projectile event is handled; the boolean result is theirs to define.
	 */
	public abstract boolean handleEvent(Projectile2 event);

	public abstract void update();

	public abstract void paint(Graphics g);

	public abstract void dispatchEvent(Projectile2 event);
}
