package unnamed;

/**
 * Stand-in for the phone operator's score service, whose server is not rebuilt here. run() hands
 * the score on by printing it.
 */
public final class ScoreSubmitter implements Runnable {
    private int score;

    public ScoreSubmitter(LicenseCheck session, int score) {
        this.score = score;
    }

    public void run() {
        System.out.println("score submitted: " + score);
    }
}
