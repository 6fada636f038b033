/*
 * Runs the startup splash sequence and then the main menu, which routes key presses to the game
 * and to the settings, info and score screens. The constructor loads the images, builds the
 * sub-screens and loads the sounds. It also plays the start clip and shows the canvas. paint moves
 * through timed intro stages by repainting itself, then draws the menu. gameState is 1 when there
 * is no game to resume and 0 during a game; it is also the index of the first visible menu item.
 * The sound table and playSound are static, so other screens can play clips without a reference to
 * the menu.
 */
package unnamed;

import com.samsung.util.AudioClip;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MainMenuCanvas extends Canvas {

	public Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	public Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
			Font.SIZE_MEDIUM);

	/**
	 * The cursor value is the index in this array and selects the matching case in keyPressed, so
	 * the order must stay in step with that switch.
	 */
	private String[] menuItems = { "RESUME", "NEW GAME", "SETTING", "SCORES",
			"HELP", "ABOUT", "QUIT", };

	public short gameState = 1;
	public short screenWidth = 0;

	public short screenHeight = 0;

	private short itemHeight = 0;
	/**
	 * Index into menuItems; key handling keeps it between gameState and the last item, wrapping at
	 * both ends.
	 */
	private short cursor = 0;

	public static AudioClip[] sounds;
	
	public Image menuBackground;

	public Image menuStar;

	public Image playButton;

	public Image backButton;
	public Image selectButton;

	public Image titleImage;

	/**
	 * Index of the clip played last, which playSound stops before it starts the next one.
	 */
	public static int currentSound;
	private long introStartTime;

	private GameScreen gameScreen;
	private MIDlet midlet;
	private Display display;

	public  SettingsMenu settingScreen;

	private MenuCanvas infoScreen;

	private HiScoreForm hiScoreForm;
	/**
	 * Intro stage: -1 is a blank wait, 0 and 1 are the two splash images, 2 is the menu with the
	 * hotkey hint, and 3 is the plain menu after a key press.
	 */
	private short introStage;

	public static boolean soundEnabled;

	public MainMenuCanvas(MIDlet midlet) {
		loadImages();

		introStage = -1;

		soundEnabled = true;
		this.midlet = midlet;

		display = Display.getDisplay(midlet);
		gameScreen = null;
		settingScreen = new SettingsMenu(display, this);
		infoScreen = new MenuCanvas(display, this);
		hiScoreForm = new HiScoreForm(display, this, infoScreen);
		gameState = 1;
		
		// The screen size is fixed here and is not read from the canvas.
		screenWidth = 128;
		screenHeight = 160;
		

		itemHeight = (short) smallFont.getHeight();
		loadSounds();
		
		playSound((short)0);
		
		introStartTime = System.currentTimeMillis();
		display.setCurrent(this);

		cursor = 1;
	}

	public void paint(Graphics g) {
		try {

			if (introStage == -1)
				;

			if (introStage == 0)
				g.drawImage(Image.createImage("/icons/defender.png"), 0, 0, 20);

			if (introStage == 1)
				g.drawImage(Image.createImage("/icons/samsung.png"), 0, 0, 20);

			// Each intro stage is held by sleeping 50 ms, requesting a repaint and returning, so
			// paint repeats until time runs out. The blank stage lasts 2000 ms and each splash
			// 4000 ms.
			if (introStage == -1
					&& (System.currentTimeMillis() - introStartTime < 2000)) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				repaint();
				return;
			}
			if ((introStage == 0 || introStage == 1)
					&& (System.currentTimeMillis() - introStartTime < 4000)) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				repaint();
				return;
			}

			// When a stage's time is up, the stage advances and the timer restarts. After stage 1
			// becomes 2, the next paint falls through to the menu.
			if (introStage == -1) {
				introStage = 0;
				introStartTime = System.currentTimeMillis();
				repaint();
				return;
			}

			if (introStage == 0) {
				introStage = 1;
				introStartTime = System.currentTimeMillis();
				repaint();

				return;
			}

			if (introStage == 1) {
				introStage = 2;
				introStartTime = System.currentTimeMillis();
				repaint();
				return;
			}

			// paint the menu
			g.setFont(smallFont);
			g.setClip(0, 0, screenWidth, screenHeight);

			if (menuBackground == null)
				menuBackground = Image.createImage("/icons/menu_bg.png");

			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);

			// paint the title
			g.drawImage(titleImage, 19, 14, Graphics.LEFT | Graphics.TOP);

			g.drawImage(selectButton, 10, 140, Graphics.LEFT | Graphics.TOP);

			// The right-hand button shows play when no game is in progress and back when one is
			// paused.
			if (gameState == 1)
				g.drawImage(playButton, 95, 140, Graphics.LEFT | Graphics.TOP);
			else
				g.drawImage(backButton, 95, 140, Graphics.LEFT | Graphics.TOP);

			// paint menu items
			for (int i = 0; i < menuItems.length - gameState; i++) {
				g.setColor(0x000000);

				g.drawString(menuItems[i + gameState], 37, (gameState == 0 ? 40
						: 50)
						+ i * itemHeight, Graphics.LEFT | Graphics.TOP);
				
				if (cursor == i + gameState)
					g.setColor(0xBEFF00);

				else
					g.setColor(0xEBFFB1);
				
				g.drawString(menuItems[i + gameState], 35, (gameState == 0 ? 41
						: 50)
						+ i * itemHeight, Graphics.LEFT | Graphics.TOP);

			}

			g.drawImage(menuStar, 22, 40 + cursor * itemHeight, Graphics.LEFT
					| Graphics.TOP);

			// Only the first menu paint shows the hotkey hint. It then calls collectGarbage, which
			// blocks this paint for about a second.
			if (introStage == 2) {
				g.drawImage(Image.createImage("/icons/hotkeys_small.png"), 23,
						122, Graphics.LEFT | Graphics.TOP);
				collectGarbage();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void keyPressed(int keyCode) {
		// A key skips the current intro stage but does not reset introStartTime. The next stage
		// therefore only lasts for what remains of its limit, measured from the skipped stage's
		// start.
		if (introStage == -1) {
			introStage = 0;
			repaint();
			return;
		}
		if (introStage == 0) {
			introStage = 1;
			repaint();
			return;
		}
		if (introStage == 1) {
			introStage = 2;
			repaint();
			return;
		}

		// The first key on the menu removes the hint and is still handled as a normal key below.
		if (introStage == 2)
			introStage = 3;

		switch (keyCode) {

		case -7:
		case Canvas.KEY_POUND:
			// Play key: creates the game after a garbage collection if none exists, restarts at
			// the chosen difficulty if no game is in progress, or otherwise unpauses. In every
			// case it marks a game as in progress and shows it.
			if (gameScreen == null) {
				collectGarbage();
				gameScreen = new GameScreen(this, settingScreen.difficulty);
			} else if (gameState == 1)
				gameScreen.startLevel(settingScreen.difficulty);
			else {
				gameScreen.paused = false;
				gameScreen.setPaused(false);
				display.setCurrent(gameScreen);
			}
			gameState = 0;
			display.setCurrent(gameScreen);
			break;

		case -6:
		case -5:
		case '*':
		case '5':
			switch (cursor) {

			case 1:

				if (gameScreen == null)
					gameScreen = new GameScreen(this, settingScreen.difficulty);
				else
					gameScreen.startLevel(settingScreen.difficulty);
				
				display.setCurrent(gameScreen);
		
				gameState = 0;
				break;

			// RESUME is only drawn while gameState is 0.
			case 0: 

				gameScreen.paused = false;
				gameScreen.setPaused(false);
				display.setCurrent(gameScreen);
				break;

			case 2:

				// Tells the settings screen whether a game is running.
				if (gameState == 1)
					settingScreen.setInGame(false);
				else
					settingScreen.setInGame(true);

				display.setCurrent(settingScreen);

				break;
			case 3:
				// scores page
				infoScreen.state = 1;
				display.setCurrent(infoScreen);
				break;

			case 4:
				// help page
				infoScreen.state = 2;
				display.setCurrent(infoScreen);
				break;

			case 5:
				// about page
				infoScreen.state = 3;
				display.setCurrent(infoScreen);
				break;

			case 6:

				midlet.notifyDestroyed();
				break;

			}
			break;
		case -2:
		case KEY_NUM8:
		case Canvas.DOWN:
			cursor++;
			// Moving down from QUIT wraps to the first visible item, which is RESUME only during a
			// game.
			if (cursor >= menuItems.length) {
				cursor = gameState;
			}
			break;
		case -1:
		case KEY_NUM2:
		case Canvas.UP:
			cursor--;
			if (cursor < gameState) {
				cursor = (short) (menuItems.length - 1);
			}
			break;
		}

		// Every key except the confirm and play keys plays the cursor click and repaints; those
		// keys switch the display instead.
		if (keyCode != '5' && keyCode != Canvas.KEY_POUND && keyCode != '*'
				&& keyCode != -7 && keyCode != -5
				&& keyCode != -6) {
			playSound((short)1);
			repaint();
		}
	}

	/**
	 * When a game is in progress, the cursor returns to RESUME.
	 */
	public void returnToMenu() {
		display.setCurrent(this);
		if(gameState == 0)
			cursor = gameState;
		repaint();
	}

	public void loadSounds() {
		// Twelve clip slots. If one load throws, the slots assigned after it stay null and
		// currentSound is not set to 1.
		sounds = new AudioClip[12];
		try {

			sounds[0] = new AudioClip(1, "/media/start.mmf");
			sounds[1] = new AudioClip(1,
					"/media/movecursor.mmf");
			sounds[2] = new AudioClip(1, "/media/shoot.mmf");
			sounds[6] = new AudioClip(1,
					"/media/canopy_hit.mmf");
			sounds[3] = new AudioClip(1, "/media/death.mmf");
			sounds[7] = new AudioClip(1,
					"/media/bonus_hit.mmf");
			sounds[10] = new AudioClip(1,
					"/media/end_level.mmf");

			sounds[4] = new AudioClip(1,
					"/media/enemy_death.mmf");
			sounds[11] = new AudioClip(1,
					"/media/win_end.mmf");
			sounds[8] = new AudioClip(1,
					"/media/explosive_cannon.mmf");
			sounds[9] = new AudioClip(1,
					"/media/turn_cannon.mmf");
			sounds[5] = new AudioClip(1,
					"/media/enemy_hit.mmf");
			
			currentSound = 1;

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Stops the last clip so only one plays at a time, then records the new index. Does nothing
	 * while sound is disabled.
	 */
	public static void playSound(short index) {

		if (soundEnabled == true) {
			
			sounds[currentSound].stop();
			sounds[index].play(1, 1);
			currentSound = index;
		}
	}

	public void stopSound(){
		sounds[currentSound].stop();
	}

	/**
	 * Records the game state and shows the rank form for the score just reached; the cursor goes
	 * back to NEW GAME.
	 */
	public void endGame(short gameState) {
		// Collects garbage before showing the rank form. If a RuntimeException occurs, it is
		// printed and the cursor may not be reset.
		collectGarbage();
		try {
			this.gameState = gameState;
			display.setCurrent(hiScoreForm);
			hiScoreForm.showRank(gameScreen.score);
			cursor = 1;
			

		} catch (RuntimeException re) {
			re.printStackTrace();
		}
	}

	private void loadImages() {
		try {

			menuBackground = Image.createImage("/icons/menu_bg.png");
			menuStar = Image.createImage("/icons/menu_star.png");
			titleImage = Image.createImage("/icons/name.png");
			playButton = Image.createImage("/icons/play_button.png");
			backButton = Image.createImage("/icons/back_button.png");
			selectButton = Image.createImage("/icons/select_button.png");

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests a collection, then sleeps 50 times 20 ms, about one second, on the caller's thread;
	 * an interrupt ends the wait early.
	 */
	public static void collectGarbage() {
		System.gc();
		try {
			for (int i = 0; i < 50; i++)
				Thread.sleep(20);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
