/*
 * Draws one animation frame, either by clipping one cell out of a single strip image or by drawing
 * one of several separate per-frame images. The constructor chooses the source by type and loads
 * it once, and draw uses type and layout on each call to pick the cell.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite {
    public byte type;
    private Image[] frames;
    public Image image;
    public int frameCount;
    private int layout;

    private int frameWidth = 0;
    private int frameHeight = 0;
    private int drawX = 0;
    private int drawY = 0;
    private int spare1 = 0;
    private int spare2 = 0;

    /**
     * Type 0 loads the path as one strip image, and type 1 loads frameCount numbered files. A
     * failed load is ignored, which leaves image null or frames only partly filled.
     */
    public AnimatedSprite(String image, int frameCount, int alignment, byte type) {
        this.frameCount = frameCount;
        this.layout = alignment;
        this.type = type;
        switch (type) {
            case 0:
                try {
                    this.image = Image.createImage(image);
                } catch (IOException e) {
                }
                break;
            case 1:
                loadFrames(image);
                break;
        }
    }

    private void loadFrames(String path) {
        try {
            frames = new Image[this.frameCount];
            for (int i = 0; i < this.frameCount; i++) {
                // For a path "/a", frame i is read from "/a_i.png", counting from 0.
                frames[i] = Image.createImage(path + "_" + i + ".png");
            }
        } catch (IOException e) {
        }
    }

    public void draw(Graphics g, int frame, int x, int y, int anchor) {

        switch (type) {
            case 0:
                switch (layout) {
                    case 0:
                        // The strip is shifted left so that the wanted cell lands at x. With a
                        // 64-pixel-wide image of 4 frames, frame 2 gives frameWidth 16 and drawX =
                        // x - 32.
                        this.frameWidth = this.image.getWidth() / this.frameCount;
                        this.frameHeight = this.image.getHeight();
                        this.drawX = x - this.frameWidth * frame;
                        this.drawY = y;
                        break;
                    case 1:
                        this.frameWidth = this.image.getWidth();
                        this.frameHeight = this.image.getHeight() / this.frameCount;
                        this.drawX = x;
                        this.drawY = y - this.frameHeight * frame;
                        break;
                }

                // The clip at (x, y) hides every cell except the current one. The anchor argument
                // is ignored here: the strip is always placed top-left (20), and the clip is then
                // reset to the full 128x160 screen.
                g.setClip(x, y, frameWidth, frameHeight);
                g.drawImage(this.image, drawX, drawY, 20);
                g.setClip(0,0,128,160);
                break;
            case 1:
                g.drawImage(this.frames[frame], x, y, anchor);
                break;
        }
    }
}
