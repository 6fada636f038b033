/*
 * MIDlet entry point that, on each start, creates a new main menu canvas bound to this MIDlet and
 * makes it the current screen.
 */
package ru.weltafen.defender;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainMenuCanvas;

public class Main extends MIDlet {
    private MainMenuCanvas game;
    private Display mydisplay;
    
    public Main() {
    }

    
    
    public void startApp() {
        
        game = new MainMenuCanvas(this);
        mydisplay = Display.getDisplay(this);
        mydisplay.setCurrent(game);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

}
