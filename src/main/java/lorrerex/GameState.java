/*
 * Holds the shared static state of a game: the time left, score, title, level label and mistake
 * count, which the canvases read. computeTimeLimit sets the time budget from the current dish's
 * stuffScores and level, and startGame stamps the clock. tickTimer then drains remainingMs against
 * the wall clock, and updateScore turns the time left and the mistakes into a rating and points.
 * resetGame zeroes the running values for a new game.
 */
package lorrerex;

import app.help.HighScore;

public class GameState {
    private static int timeLimitMs;
    /**
     * Counts tickTimer calls so that only every fourth call reads the clock. It is separate from
     * RankingCanvas.frameCounter.
     */
    private static int frameCounter;
    public static int remainingMs;
    public static String playerName = "";
    public static int titleIndex = 0;
    public static int score = 0;
    public static int pointsGained = 0;
    /**
     * Ten titles, indexed 0 to 9 by updateTitle. Each is looked up once, when the class loads.
     */
    public static String[] titles = {LorreRexMIDlet.getString("Title00"), LorreRexMIDlet.getString("Title01"), LorreRexMIDlet.getString("Title02"), LorreRexMIDlet.getString("Title03"), LorreRexMIDlet.getString("Title04"), LorreRexMIDlet.getString("Title05"), LorreRexMIDlet.getString("Title06"), LorreRexMIDlet.getString("Title07"), LorreRexMIDlet.getString("Title08"), LorreRexMIDlet.getString("Title09")};
    public static String currentTitle = titles[0];
    public static int maxTitleIndex = 20;
    public static int stage = 0;
    public static long startMs;
    public static long lastTickMs;
    public static String levelLabel;
    public static int mistakes;

    static {
        frameCounter = 0;
        stage = 0;
        levelLabel = "1";
        mistakes = 0;
    }

    /**
     * Uses whole seconds left. Rating 2 needs fewer than 3 mistakes and at least half the limit left;
     * a 45000 ms limit gives 45/2 = 22 s. Rating 1 needs at most 5 mistakes and 4 s left. Anything
     * else gets rating 0. FoodMenu.current must be non-null.
     */
    public static void updateScore() {
        long remainingSeconds = remainingMs / 1000;
        if (mistakes <= 5 && remainingSeconds >= 4) {
            if (mistakes < 3 && remainingSeconds >= timeLimitMs / 1000 / 2) {
                FoodMenu.current.rating = 2;
                pointsGained = FoodMenu.current.thresholds[2];
                FoodMenu.advanced = true;
            } else {
                FoodMenu.current.rating = 1;
                pointsGained = FoodMenu.current.thresholds[1];
                FoodMenu.advanced = false;
            }
        } else {
            FoodMenu.current.rating = 0;
            pointsGained = FoodMenu.current.thresholds[0];
            FoodMenu.advanced = false;
        }
        // Points add up over every dish of a game. Only resetGame sets score back to 0.
        score += pointsGained;
    }

    public static HighScore createScoreEntry() {
        return new HighScore(playerName, score, 0);
    }

    /**
     * Time left as mm:ss, with negative time clamped to 00:00. For example, 125000 ms is 125 s and
     * gives "02:05".
     */
    public static String formatTime() {
        long remainingSeconds = remainingMs / 1000;
        if (remainingSeconds <= 0) {
            remainingSeconds = 0;
        }
        long minutes = remainingSeconds / 60;
        long seconds = remainingSeconds % 60;
        String minuteStr = (minutes < 10 ? "0" : "") + minutes;
        String secondStr = (seconds < 10 ? "0" : "") + seconds;
        return minuteStr + ":" + secondStr;
    }

    /**
     * Maps FoodMenu.lastCode to a title index. It returns true only for codes c, d, k, m, n, s and
     * w. A code with no case leaves titleIndex as it was, but currentTitle is still refreshed from
     * it.
     */
    public static boolean updateTitle() {
        boolean promoted = false;
        switch (FoodMenu.lastCode) {
            case '0':
                titleIndex = 0;
                break;
            case 'a':
            case 'b':
                titleIndex = 1;
                break;
            case 'c':
            case 'd':
                titleIndex = 2;
                promoted = true;
                break;
            case 'e':
            case 'f':
                titleIndex = 3;
                break;
            case 'g':
            case 'i':
            case 'j':
                titleIndex = 4;
                break;
            case 'k':
            case 'm':
            case 'n':
                titleIndex = 5;
                promoted = true;
                break;
            case 'o':
            case 'q':
                titleIndex = 6;
                break;
            case 'r':
                titleIndex = 7;
                break;
            case 's':
                titleIndex = 8;
                promoted = true;
                break;
            case 'w':
                titleIndex = 9;
                promoted = true;
                break;
        }
        currentTitle = titles[titleIndex];
        return promoted;
    }

    /**
     * On every fourth call this subtracts the real time elapsed since lastTickMs, so the countdown
     * follows the clock and not the call rate. startGame must set lastTickMs first. The result
     * reports time up even on calls that do not read the clock.
     */
    public static boolean tickTimer() {
        frameCounter++;
        if (frameCounter % 4 == 0) {
            long now = System.currentTimeMillis();
            remainingMs = (int) (remainingMs - (now - lastTickMs));
            lastTickMs = now;
        }
        return remainingMs <= 0;
    }

    public static void clearState() {
    }

    /**
     * updateLevelLabel reads FoodMenu.current and level before they are reset here, so current
     * must still be non-null.
     */
    public static void resetGame() {
        remainingMs = 0;
        score = 0;
        titleIndex = 0;
        frameCounter = 0;
        stage = 0;
        currentTitle = titles[0];
        updateLevelLabel();
        FoodMenu.current = null;
        FoodMenu.advanced = false;
        FoodMenu.level = -1;
        CookingCanvas.difficulty = 0;
        SliceGauge.loadCurrent();
    }

    /**
     * Both stamps take the same instant, so the first subtraction in tickTimer measures from the
     * start of the game. updateLevelLabel needs FoodMenu.current to be non-null.
     */
    public static void startGame() {
        long now = System.currentTimeMillis();
        startMs = now;
        lastTickMs = now;
        updateLevelLabel();
    }

    /**
     * Time per score point by level+1: 1-2 get 3000 ms, 3-4 get 1500, 5-6 get 800, 7-8 get 500.
     * A total of 10 at level 2 gives 15000 ms. Any other value leaves remainingMs and stage
     * unchanged. timeLimitMs keeps the start value for the half-time test in updateScore.
     */
    public static void computeTimeLimit() {
        mistakes = 0;
        int totalScore = 0;
        // An empty stuffScores array gives a total of 0, so remainingMs is 0 and tickTimer reports
        // time up on its first call.
        for (int i = 0; i < FoodMenu.current.stuffScores.length; i++) {
            totalScore += FoodMenu.current.stuffScores[i];
        }
        switch (FoodMenu.level + 1) {
            case 1:
            case 2:
                stage = 0;
                remainingMs = totalScore * 3000;
                break;
            case 3:
            case 4:
                stage = 1;
                remainingMs = totalScore * 1500;
                break;
            case 5:
            case 6:
                stage = 2;
                remainingMs = totalScore * 800;
                break;
            case 7:
            case 8:
                stage = 3;
                remainingMs = totalScore * 500;
                break;
        }
        timeLimitMs = remainingMs;
    }

    /**
     * Reads FoodMenu.current.step, so current must be non-null.
     */
    public static void updateLevelLabel() {
        // Level 0 with step 2 gives "1-3".
        levelLabel = (FoodMenu.level + 1) + "-" + (FoodMenu.current.step + 1);
    }
}
