/*
 * Form that asks for a name when a score reaches the hiscore table. showRank clears the form and
 * asks the table for the score's rank, then adds a six-character name field or returns to the
 * menu. OK then stores the name, if one was typed, and shows the table in state 1.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class HiScoreForm extends Form implements CommandListener {

    private TextField nameField;
    private MainMenuCanvas game;
    private MenuCanvas hiScores;    
    private Display display;
    private static final Command okCommand = new Command("OK", Command.OK, 1);
    private short rank;

    public HiScoreForm(Display display, MainMenuCanvas game, MenuCanvas hiScores) {
        super("");
        this.display = display;
        this.game = game;
        this.hiScores = hiScores;
        this.addCommand(okCommand);

        this.setCommandListener(this);
    }

    public void showRank(int score) {
        while (this.size() != 0) { // clear form
            this.delete(0);
        }
        rank = hiScores.insertScore(score);
        // Ranks below 10 qualify for the table; any other rank goes straight back to the menu.
        if (rank < 10) {
            this.append("enter your name for hiscores table");
            nameField = new TextField("", "", 6, TextField.ANY);
            this.append(nameField);
        } else {
            game.returnToMenu();
        }
    }

    /**
     * Reads nameField, so a showRank call that added the field must come first.
     */
    public void commandAction(Command c, Displayable a) {
        if (c == okCommand) {
            // With an empty name, scores are reloaded instead of a name being saved.
            if (nameField.size() == 0) { // if user has clicked OK without entering text
                hiScores.loadScores();
                hiScores.state = 1;
                display.setCurrent(hiScores);
            } else {
                hiScores.setPlayerName(nameField.getString(), rank);
                hiScores.state = 1;
                display.setCurrent(hiScores);
            }
        }
    }
}
