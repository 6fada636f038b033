/*
 * Draws and drives a three-screen settings menu on a fixed 128 by 160 canvas: a main list, a sound
 * list and a difficulty list, chosen by menuState. keyPressed moves one shared cursor with
 * wrap-around, applies a choice and returns to the main list, and every key ends in a repaint so
 * paint redraws the list for the current menuState. Sound choices write the static
 * MainMenuCanvas.soundEnabled flag. Difficulty choices either set difficulty directly or, after
 * setInGame(true), open a ConfirmCanvas that carries the chosen level instead.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//settings menu for sound and difficulty
public class SettingsMenu extends Canvas {

    private MainMenuCanvas midlet;
    private ConfirmCanvas dialog;
    private Display display;
    /**
     * Screen selector: 0 is the main list, 1 the sound list and 3 the difficulty list; paint and
     * keyPressed handle only these three values.
     */
    private short menuState;
    private String[] mainItems = new String[]{"SOUND", "DIFFICULTY"};
    private String[] soundOptions = new String[]{"ON", "OFF"};
    private String[] difficultyOptions = new String[]{"EASY", "MEDIUM", "HARD"};
    private int width = 0;
    private int height = 0;
    private int itemTop = 60;
    private int lineHeight = 0;
    private int baseTop = 0;
    /**
     * Row index within the list shown; all three lists share it, so every change of menuState also
     * resets or presets it.
     */
    private int cursor = 0;
    /**
     * Set through setInGame; decides at selection time whether a difficulty pick is stored here or
     * handed to a ConfirmCanvas.
     */
    private boolean inGame;
    /**
     * Level from 1 to 3, equal to the difficultyOptions index plus one; the constructor starts it
     * at 1.
     */
    public short difficulty;

    public SettingsMenu(Display display, MainMenuCanvas midlet) {
        this.difficulty = 1;
        this.display = display;
        this.midlet = midlet;
        this.width = 128;
        this.height = 160;
        // Row spacing equals the small font's height, so row i is drawn at itemTop + i *
        // lineHeight.
        this.lineHeight = midlet.smallFont.getHeight();
        this.baseTop = this.itemTop;
        this.menuState = 0;
    }

    public void setInGame(boolean inGame) {
        this.inGame = inGame;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, this.width, this.height);
        // The background is loaded on the first paint and cached on the midlet, so later paints
        // and other readers of menuBackground reuse the same image.
        if (this.midlet.menuBackground == null) {
            try {
                this.midlet.menuBackground = Image.createImage("/icons/menu_bg.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y give the top-left corner; every
        // draw here uses that anchor.
        g.drawImage(this.midlet.menuBackground, 0, 0, 20);
        int i;
        switch (this.menuState) {
            case 0:
                g.setFont(this.midlet.smallFont);
                // Each title and row is drawn twice: first in colour 0, shifted 2 px right and
                // down as a shadow, then at the base position in its own colour.
                g.setColor(0);
                g.drawString("SETTINGS", 37, 32, 20);
                g.setColor(15466417);
                g.drawString("SETTINGS", 35, 30, 20);

                for(i = 0; i < this.mainItems.length; ++i) {
                    g.setColor(0);
                    g.drawString(this.mainItems[i], 37, this.itemTop + i * this.lineHeight + 2, 20);
                    // The cursor row gets the highlight colour and the star icon at x 22, left of
                    // the text at x 35; for example, with a 13 px font row 1 sits at y 73.
                    if (this.cursor == i) {
                        g.setColor(12517120);
                        g.drawImage(this.midlet.menuStar, 22, this.itemTop + i * this.lineHeight, 20);
                    } else {
                        g.setColor(15466417);
                    }

                    g.drawString(this.mainItems[i], 35, this.itemTop + i * this.lineHeight, 20);
                }
                break;
            case 1:

                g.setFont(this.midlet.smallFont);
                g.setColor(0);
                g.drawString("SOUND SETTING", 37, 32, 20);
                g.setColor(15466417);
                g.drawString("SOUND SETTING", 35, 30, 20);

                for(i = 0; i < this.soundOptions.length; ++i) {
                    g.setColor(0);
                    g.drawString(this.soundOptions[i], 37, this.itemTop + i * this.lineHeight + 2, 20);
                    if (this.cursor == i) {
                        g.setColor(12517120);
                        g.drawImage(this.midlet.menuStar, 22, this.itemTop + i * this.lineHeight, 20);
                    } else {
                        g.setColor(15466417);
                    }

                    g.drawString(this.soundOptions[i], 35, this.itemTop + i * this.lineHeight, 20);
                }
                break;
            case 3:
                g.setFont(this.midlet.smallFont);
                g.setColor(0);
                g.drawString("DIFFICULTY", 37, 32, 20);
                g.setColor(15466417);
                g.drawString("DIFFICULTY", 35, 30, 20);


                for(i = 0; i < this.difficultyOptions.length; ++i) {
                    g.setColor(0);
                    g.drawString(this.difficultyOptions[i], 37, this.itemTop + i * this.lineHeight + 2, 20);
                    if (this.cursor == i) {
                        g.setColor(12517120);
                        g.drawImage(this.midlet.menuStar, 22, this.itemTop + i * this.lineHeight, 20);
                    } else {
                        g.setColor(15466417);
                    }

                    g.drawString(this.difficultyOptions[i], 35, this.itemTop + i * this.lineHeight, 20);
                }
                break;
            default:
                break;
        }
        // The select and back button images are drawn at y 140 on every screen, below the lists.
        g.drawImage(this.midlet.selectButton, 10, 140, 20);
        g.drawImage(this.midlet.backButton, 95, 140, 20);
    }

    public void keyPressed(int keyCode) {
        // From the main list the back keys hand the display back to the midlet canvas; from a
        // sub-list they return to the main list with the cursor on its first row.
        if (keyCode == -7 || keyCode == KEY_POUND) {
            if (this.menuState == 0) {
                this.display.setCurrent(this.midlet);
            } else {
                this.cursor = 0;
                this.menuState = 0;
            }
        }

        // The select keys act on the current cursor row, and each branch resets or presets the
        // cursor for the list it switches to.
        if (keyCode == -6 || keyCode == -5 || keyCode == KEY_STAR) {
            switch (this.menuState) {
                case 0:
                    switch (this.cursor) {
                        case 0:
                            this.menuState = 1;
                            // Preselects the row that matches the current setting, since
                            // soundOptions lists ON before OFF.
                            if (MainMenuCanvas.soundEnabled) {
                                this.cursor = 0;
                            } else {
                                this.cursor = 1;
                            }
                            break;
                        case 1:
                            this.menuState = 3;
                            // Levels 1 to 3 map to rows 0 to 2, so the current level starts
                            // highlighted.
                            this.cursor = this.difficulty - 1;
                    }
                    break;
                case 1:
                    switch (this.cursor) {
                        case 0:
                            MainMenuCanvas.soundEnabled = true;
                            this.menuState = 0;
                            this.cursor = 0;
                            break;
                        case 1:
                            MainMenuCanvas.soundEnabled = false;
                            // Choosing OFF also calls midlet.stopSound(); choosing ON only sets
                            // the flag.
                            this.midlet.stopSound();
                            this.menuState = 0;
                            this.cursor = 0;
                    }
                    break;
                case 3:
                    switch (this.cursor) {
                        case 0:
                            this.menuState = 0;
                            this.cursor = 0;
                            // In game the level is not changed here: a ConfirmCanvas is built with
                            // this menu, the midlet and the level number, and the menu drops back
                            // to its main list.
                            if (this.inGame) {
                                this.dialog = new ConfirmCanvas(this.display, this, (short)1, this.midlet);
                            } else {
                                this.difficulty = 1;
                            }
                            break;
                        case 1:
                            this.menuState = 0;
                            this.cursor = 0;
                            if (this.inGame) {
                                this.dialog = new ConfirmCanvas(this.display, this, (short)2, this.midlet);
                            } else {
                                this.difficulty = 2;
                            }
                            break;
                        case 2:
                            this.menuState = 0;
                            this.cursor = 0;
                            if (this.inGame) {
                                this.dialog = new ConfirmCanvas(this.display, this, (short)3, this.midlet);
                            } else {
                                this.difficulty = 3;
                            }
                    }
            }
        }

        switch (keyCode) {
            // Moving down wraps past the last row to row 0; in the difficulty list, row 2 plus one
            // gives 3, which exceeds length - 1 and becomes 0. This case repaints and returns on
            // its own.
            case -2:
            case KEY_NUM8:
                MainMenuCanvas.playSound((short)1);
                ++this.cursor;
                switch (this.menuState) {
                    case 0:
                        if (this.cursor > this.mainItems.length - 1) {
                            this.cursor = 0;
                        }

                        this.repaint();
                        return;
                    case 1:
                        if (this.cursor > this.soundOptions.length - 1) {
                            this.cursor = 0;
                        }

                        this.repaint();
                        return;
                    case 3:
                        if (this.cursor > this.difficultyOptions.length - 1) {
                            this.cursor = 0;
                        }

                        this.repaint();
                        return;
                    default:
                        this.repaint();
                        return;
                }
            case -1:
            case KEY_NUM2:
                MainMenuCanvas.playSound((short)1);
                // Moving up wraps below row 0 to the last row of the current list, then falls
                // through to the repaint after the switch.
                --this.cursor;
                if (this.cursor < 0) {
                    switch (this.menuState) {
                        case 0:
                            this.cursor = this.mainItems.length - 1;
                            break;
                        case 1:
                            this.cursor = this.soundOptions.length - 1;
                            break;
                        case 3:
                            this.cursor = this.difficultyOptions.length - 1;
                        default:
                    }
                }
            default:
                break;
        }

        // Reached by the back, select and up keys and by any other key, so each press repaints
        // even when nothing changed.
        this.repaint();
    }

}
