package unnamed;

//gameplay main loop for spawning enemies and shooting missiles
public class GameLoop extends Thread {

    public GameUpdater updater;

    public GameLoop(GameUpdater updater) {
        this.updater = updater;
    }

    /**
     * Drives the game at one tick every 125 ms, about 8 per second; the loop never exits, and an
     * interrupt is only printed.
     */
    public void run() {
        while(true) {
            this.updater.tick();

            try {
                sleep(125);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
