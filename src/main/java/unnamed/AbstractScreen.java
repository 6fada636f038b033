package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Common state and hit hooks shared by the plane, the bonus items and the soldiers.
 */
public abstract class AbstractScreen extends Canvas {

	public int offsetX;
	public int offsetY;
	public int step;
	public int fallStep;
	public GameScreen gameScreen;
	public short state;
	public short kind;
	public boolean hittable;
	public int[] tornBy;
	public int width;
	public int height;

	/**
	 * Subclasses decide how a bullet is checked; the boolean result is theirs to define.
	 */
	public abstract boolean checkHit(Bullet bullet);

	public abstract void update();

	public abstract void paint(Graphics g);

	public abstract void hit(Bullet bullet);
}
