/*
 * Plays a sprite sheet frame by frame. Each render call draws the current frame when visible.
 * While playing, it also adds speed to an accumulator and advances at most one frame once 100 is
 * reached.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Animation {

    public int speed = 100;
    public int x, y;
    public int frame; // current animation frame
    public boolean looping = false;
    public boolean visible = false;
    private int accumulator;
    public AnimatedSprite sheet;
    public int anchor;
    public int delay = 0;
    private boolean stopped = true;
    public static int idCounter = 0; // counts how many objects ever created    
    public int serial; // id of this animation

    public Animation(AnimatedSprite sheet) {
        this.sheet = sheet;
        serial = idCounter++;
        accumulator = 0;
        x = 0;
        y = 0;
        frame = 0;
        visible = true;
        anchor = 20;
        looping = true;
    }

    /**
     * Advances one frame. Past the last frame it wraps to 0, and a non-looping animation then
     * stops with frame 0 showing. A frame above the last is left unchanged.
     */
    public void nextFrame() {
        if (frame < sheet.frameCount - 1) {
            frame++;
        } else if (frame == sheet.frameCount - 1) {
            frame = 0;
            if (!looping) {
                stop();
            }
        }
    }

    public void render(Graphics g) {
        if (visible) {
            sheet.draw(g, frame, x, y, anchor);
        }

        if (!stopped) {
            accumulator += speed;
            // With speed 50, two renders reach 100 and advance once. Any surplus over 100 carries
            // into the next call.
            if (accumulator >= 100) {
                nextFrame();
                accumulator -= 100;
            }
        }
    } // render

    public void play() {
        stopped = false;
        frame = 0;
    }

    public void stop() {
        stopped = true;
    }

    public void playFrom(int frame) {
        this.frame = frame;
        play();
    }    
    

}
