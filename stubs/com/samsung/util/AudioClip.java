package com.samsung.util;

import java.io.IOException;

/**
 * Stand-in for the phone maker's sound device: it checks that the clip is in the jar, as the
 * phone does when it loads one, and plays nothing.
 */
public class AudioClip {

    public AudioClip(int type, String path) throws IOException {
        if (AudioClip.class.getResourceAsStream(path) == null) {
            throw new IOException("no sound resource " + path);
        }
    }

    /**
     * Loop and volume are ignored here, whereas the phone's clip repeats and sets its volume from
     * them.
     */
    public void play(int loop, int volume) {
    }

    public void stop() {
    }
}
