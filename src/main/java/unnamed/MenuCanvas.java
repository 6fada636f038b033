/*
 * Shows one of three screens, picked by the public state field: a ten-row high-score table,
 * scrolling help text or scrolling credits. The score table is kept in an RMS record store. The
 * constructor loads the table and writes it straight back. insertScore opens a row for a new
 * score, and setPlayerName then names that row and saves. keyPressed scrolls the text screens
 * through one shared scrollOffset, and its back keys reset the view and hand control back to the
 * controller.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class MenuCanvas extends Canvas {
    private Display display;
    private MainMenuCanvas controller;

    /**
     * Ten entries, best first at index 0; each entry maps to two consecutive records in the store,
     * its label and then its count.
     */
    public TextEntry[] scores;

    private int charWidth;
    private int lineHeight;

    public short state;
    public final short stateScores = 1;
    public final short stateHelp = 2;
    public final short stateCredits = 3;

    /**
     * The text screens draw only lines whose 1-based position is below lineLimit - 1, so 13 lines
     * fit at once; keyPressed uses the same limit to stop scrolling.
     */
    private final short lineLimit = 15;
    private short scrollOffset = 0;
    /**
     * Row to highlight in the score table; 10 is past the last row, so it highlights nothing.
     */
    private short selectedIndex = 10;

    private static final String[] helpLines = {
        "Defend your tower",
        "  by   shooting  ",
        "enemy's paratroo-",
        "pers. In  case of",
        "some misses  they",
        "can  destroy your",
        "tower by making a",
        "pyramid  of them-",
        "selves and ",
        "reaching the  top",
        " of the tower.",
        "The height of the",
        "tower   decreases",
        "when  the  diffi-",
        "culty grows.",
        "",
        "To  control  your",
        " cannon use:",
        "4(<) -to turn the",
        "barrel counter-",
        "clockwise;",
        "6(>) -to turn the",
        "barrel clockwise.",
        "To  make  a shot ",
        "use   5([i]-key)."
    };

  private static final String[] creditLines = {
        "Defender",
        "",
        "version",
        "1.07.19.02",
        " ",
        "developed",
        "by",
        "Sample",
        "Studio",
        "",
        "for Acme",
        "Player Zone",
        "acme.example"
    };

    public MenuCanvas(Display display, MainMenuCanvas controller) {
        this.display = display;
        this.controller = controller;
        charWidth = this.controller.smallFont.charWidth('w');
        lineHeight = this.controller.smallFont.getHeight();

        scores = new TextEntry[10];
        for (int i = 0; i < 10; i++) {
            scores[i] = new TextEntry();
        }

        // Saving right after loading rewrites the store from whatever the arrays hold, even after
        // a load that failed and deleted the store.
        loadScores();
        saveScores();
    }

    public void paint(Graphics g) {
        // Clear area
        g.setClip(0,0,128,160);
        g.setColor(0x0);
        g.fillRect(0,0,128,160);

        // Draw background
        if (this.controller.menuBackground == null) {
            // The background is loaded on the first paint and kept on the controller; if loading
            // fails it stays null and the next paint tries again.
            try {
                this.controller.menuBackground = Image.createImage("/icons/menu_bg.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        g.drawImage(this.controller.menuBackground,0,0,20);

        // Draw selected content
        g.setFont(this.controller.smallFont);
        if (state == stateScores) {
            // Each text is drawn twice, first a black copy 2 pixels down and right as a shadow,
            // then the coloured text on top; anchor 20 is TOP | LEFT.
            g.setColor(0x0);
            g.drawString("HIGH SCORES",32,12,20);

            g.setColor(0xEBFFB1);
            g.drawString("HIGH SCORES",30,10,20);

            for (int i = 0; i < 10; i++) {
                g.setColor(0x0);
                g.drawString(
                        scores[i].label.toUpperCase(),
                        11,
                        lineHeight * (i + 1) + 15 + 2,
                        20
                );

                g.drawString(
                        "" + scores[i].count,
                        charWidth * 10 + 2,
                        lineHeight * (i + 1) + 15 + 2,
                        20
                );

                if (i == selectedIndex) {
                    g.setColor(0xBEFF00);
                } else {
                    g.setColor(0xEBFFB1);
                }
                g.drawString(
                        scores[i].label.toUpperCase(),
                        9,
                        lineHeight * (i + 1) + 15,
                        20
                );

                g.drawString(
                        "" + scores[i].count,
                        charWidth * 10,
                        lineHeight * (i + 1) + 15,
                        20
                );
            }
        }

        if (state == stateHelp) {
            g.setColor(0xEBFFB1);
            int offset = 0;
            // Lines are counted from scrollOffset, and y = 9 * offset + 10, so the first visible
            // line sits at 19 and the thirteenth at 127; later lines are skipped.
            for (int i = scrollOffset; i < helpLines.length; i++) {
                offset++;
                if (offset < lineLimit - 1) {
                    // Anchor 17 is TOP | HCENTER, which centres each line on half the screen
                    // width.
                    g.drawString(
                            helpLines[i],
                            controller.screenWidth >> 1,
                            9 * offset + 10,
                            17
                    );
                }

            }
        }

        if (state == stateCredits) {
            g.setColor(0xEBFFB1);
            int offset = 0;
            for (int i = scrollOffset; i < creditLines.length; i++) {
                offset++;
                if (offset < lineLimit - 1) {
                    g.drawString(
                            creditLines[i],
                            controller.screenWidth >> 1,
                            9 * offset + 10,
                            17
                    );
                }

            }
        }


        // Draw back button
        g.drawImage(controller.backButton, 95, 140, 20);
    }

    /**
     * place must be 0 to 9, normally the value insertScore returned; the count is already set, so
     * only the name is filled in.
     */
    public void setPlayerName(String name, short place) {
        scores[place].label = name;
        saveScores();
    }

    public void loadScores() {
        selectedIndex = 10;
        RecordStore r = null;
        try {
            // A fresh store numbers its records from 1, so entry i keeps its label at record 2i+1
            // and its count at 2i+2, which gives ids 1 to 20. Any other record count makes this
            // method rebuild the store with ten default entries.
            r = RecordStore.openRecordStore("defender", true);
            if (r.getNumRecords() != 20) {
                r.closeRecordStore();
                deleteStore("defender");
                r = RecordStore.openRecordStore("defender", true);
                for (int i = 0; i < 10; i++) {
                    r.addRecord("team0".getBytes(), 0, "team0".getBytes().length);
                    r.addRecord("100".getBytes(), 0, "100".getBytes().length);
                    scores[i].label = "team0";
                    scores[i].count = 100;
                }
                r.closeRecordStore();
            } else {
                for (int i = 0; i < 10; i++) {
                        scores[i].label = new String(r.getRecord(2 * i + 1)); // team
                        scores[i].count =
                                Integer.parseInt(new String(r.getRecord(2 * i + 2))); // score

                }
                r.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeStore(r);
            deleteStore("defender");
        }

    }

    public short insertScore(int value) {
        short place = 10;

        // Scanning from the bottom up leaves place at the highest row whose count is below value.
        // With descending counts 500, 400, 300, ... and value 350, place ends at 2.
        for (short i = 9; i >= 0; i--) {
            if (value > scores[i].count) {
                place = i;
            }
        }

        // Rows from place downward shift one step and the last row is dropped. The row at place
        // keeps its old label until setPlayerName replaces it. A value that beats no row leaves
        // place at 10, so nothing shifts and 10 is returned.
        for (short i = 9; i > place; i--) {
            scores[i].label = scores[i - 1].label;
            scores[i].count = scores[i - 1].count;
        }

        if (place != 10) {
            scores[place].count = value;
            selectedIndex = place;
        }

        return place;

    }

    public void saveScores() {
        RecordStore r = null;
        try {
            // Deleting and rebuilding the store restarts record ids at 1, so they match the layout
            // loadScores reads.
            deleteStore("defender");
            r = RecordStore.openRecordStore("defender", true);
            for (int i = 0; i < 10; i++) {
                r.addRecord(scores[i].label.getBytes(), 0, scores[i].label.getBytes().length);
                r.addRecord(("" + scores[i].count).getBytes(), 0, (""+scores[i].count).getBytes().length);
            }
            r.closeRecordStore();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
            closeStore(r);
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
            closeStore(r);
        }
    }

    // An open store can't be deleted, so a load or save that fails midway closes it first.
    private void closeStore(RecordStore r) {
        try {
            if (r != null)
                r.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public void keyPressed(int kc) {
        // -7 is the right soft key
        if (kc == -7 || kc == KEY_POUND) {
            scrollOffset = 0;
            selectedIndex = 10;
            controller.returnToMenu();
        }

        switch (kc) {
            case -1:
            case KEY_NUM2:
                if (scrollOffset > 0) {
                    scrollOffset--;
                }
                if (state != stateScores) {MainMenuCanvas.playSound((short) 1);}
                break;
            case -2:
            case KEY_NUM8:
                if (state == stateCredits && scrollOffset <= creditLines.length - lineLimit + 1) {
                    scrollOffset++;
                }
                if (state == stateHelp && scrollOffset <= helpLines.length - lineLimit + 1) {
                    scrollOffset++;
                }
                if (state != stateScores) {MainMenuCanvas.playSound((short) 1);}
                break;
        }
        // On the score screen these keys neither play the sound nor repaint.
        if (state != stateScores) repaint();
    }
}
