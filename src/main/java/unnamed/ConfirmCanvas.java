/*
 * Shows a confirmation dialog before a level change that would discard the running game. The
 * constructor makes the dialog the current screen at once. On OK, the pending level becomes the
 * settings difficulty and the main menu comes back in its no-game layout. On CANCEL, or on the
 * back keys, the previous screen returns unchanged. Drawing reuses the fonts and images owned by
 * the main menu canvas.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ConfirmCanvas extends Canvas {
	private Display display;
	private Displayable previousScreen;

	private String[] dialogButtons = { "OK", "CANCEL", };

	/**
	 * Y position of the first option label; each further option sits labelHeight pixels lower.
	 */
	private final int buttonsTop = 90;

	/**
	 * Filled from the font height during paint, so it stays 0 until the first paint.
	 */
	private int labelHeight = 0;
	private int selected = 0;
	private MainMenuCanvas game;
	/**
	 * Difficulty value that is applied only if OK is confirmed.
	 */
	private short pendingLevel;

	public ConfirmCanvas(Display display, Displayable previousScreen, 
			short pendingLevel, MainMenuCanvas game) {

		this.game = game;
		this.pendingLevel = pendingLevel;
		
		this.display = display;
		this.previousScreen = previousScreen;
		// The dialog shows itself on construction, and selection starts on OK (index 0).
		display.setCurrent(this);
		selected = 0;
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, game.screenWidth, game.screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, game.screenWidth, game.screenHeight);

		g.setFont(game.smallFont);

		// The background is loaded lazily into the menu's field, so this dialog and the menu share
		// one image.
		if (game.menuBackground == null)
			try {
				game.menuBackground = Image.createImage("/icons/menu_bg.png");
			} catch (IOException e) {

				e.printStackTrace();
			}
		g.drawImage(game.menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
		g.setColor(0x000000);
		// Each warning line is drawn twice: first in black 2 px right and 2 px lower, then in the
		// light colour at its true position, which gives a drop shadow. For example, the CONFIRM
		// shadow sits at (w/2+2, 47) and its text at (w/2, 45).
		g.drawString("PREVIOUS GAME ", (game.screenWidth >> 1) + 2, 27,
				Graphics.TOP | Graphics.HCENTER);
		g.drawString("WILL BE LOST.", (game.screenWidth >> 1) + 2, 37,
				Graphics.TOP | Graphics.HCENTER);

		g.drawString("CONFIRM ", (game.screenWidth >> 1) + 2, 47,
				Graphics.TOP | Graphics.HCENTER);

		g.drawString("CHANGE LEVEL?", (game.screenWidth >> 1) + 2, 57,
				Graphics.TOP | Graphics.HCENTER);

		g.setColor(0xEBFFB1);
		g.drawString("PREVIOUS GAME ", (game.screenWidth >> 1), 25,
				Graphics.TOP | Graphics.HCENTER);
		g.drawString("WILL BE LOST.", (game.screenWidth >> 1), 35,
				Graphics.TOP | Graphics.HCENTER);

		g.drawString("CONFIRM ", (game.screenWidth >> 1), 45,
				Graphics.TOP | Graphics.HCENTER);

		g.drawString("CHANGE LEVEL?", (game.screenWidth >> 1), 55,
				Graphics.TOP | Graphics.HCENTER);

		labelHeight = game.smallFont.getHeight();

		g.drawImage(game.backButton, 95, 140, Graphics.LEFT | Graphics.TOP);
		g.drawImage(game.selectButton, 10, 140, Graphics.LEFT | Graphics.TOP);

		g.setFont(game.smallFont);
		g.setColor(0x000000);
		// The first loop draws the black shadow labels at x 37, offset 2 px down. The second draws
		// the coloured labels at x 35 and puts the star beside the selected one. With buttonsTop
		// 90, CANCEL (i = 1) is drawn at 90 + font height.
		for (int i = 0; i < dialogButtons.length; i++) {

			g.drawString(dialogButtons[i], 37, buttonsTop + i * labelHeight
					+ 2, Graphics.LEFT | Graphics.TOP);

		}
		for (int i = 0; i < dialogButtons.length; i++) {

			if (selected == i) {
				g.setColor(0xBEFF00);
				g.drawImage(game.menuStar, 22, labelHeight * i + buttonsTop,
						Graphics.LEFT | Graphics.TOP);
			} else
				g.setColor(0xEBFFB1);
			g.drawString(dialogButtons[i], 35, buttonsTop + i * labelHeight,
					Graphics.LEFT | Graphics.TOP);

		}
	}

	public void keyPressed(int keyCode) {
		if (keyCode == -7 || keyCode == Canvas.KEY_POUND)
			display.setCurrent(previousScreen);

		if (keyCode == -6 || keyCode == -5 || keyCode == Canvas.KEY_STAR)
			switch (selected) {
			
			// OK stores the pending level and sets gameState to 1. The menu then starts its item
			// list at index 1, which hides RESUME, and the play key restarts at the new level.
			case 0: 
				
				game.settingScreen.difficulty = pendingLevel;
				game.gameState = 1;
				game.returnToMenu();
				break;
			case 1:

				display.setCurrent(previousScreen);

				break;
			}

		

		// Navigation runs even after a confirm key, so the selection can still change and a
		// repaint follows.
		switch (keyCode) {
		case -2:
		case KEY_NUM8:

			MainMenuCanvas.playSound((short)1);
			selected++;
			break;
		case -1:
		case KEY_NUM2:

			MainMenuCanvas.playSound((short)1);
			selected--;
			break;

		}
		// Wraps the selection in both directions: moving down from CANCEL (1) gives 2, which
		// becomes 0, and moving up from OK gives -1, which becomes 1.
		if (selected >= dialogButtons.length)
			selected = 0;
		if (selected < 0)
			selected = dialogButtons.length - 1;

		repaint();
	}
}
