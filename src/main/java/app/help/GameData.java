/*
 * Holds the game's shared progress as static fields: player name, score, remaining time, level
 * label, category and title. computeTimeLimit sets a time budget from the current level's food
 * scores, startRound stamps the clock, and isTimeUp counts it down as it is polled. updateScore
 * then rates the finished step from mistakes and time left. resetGame returns these fields and
 * several MenuLevel and GameScreen values to a new-game state.
 */
package app.help;

public class GameData {

	/**
	 * Uses the current playerName and score, so playerName must be set before the entry is
	 * recorded.
	 */
	public static HighScore newScoreEntry() {
		HighScore entry = new HighScore(playerName, score, 0);

		return entry;
	}

	/**
	 * Counts isTimeUp calls so the clock is read only on every fourth one; resetGame sets it back
	 * to 0.
	 */
	private static int frameCounter = 0;

	/**
	 * Format the remaining game time as "mm:ss"
	 */
	public static String formatTime() 
	{
		// timeLeft is in milliseconds and is truncated to whole seconds; for example 125900 gives
		// 125 s, that is 2 minutes 5 seconds, shown as "02:05", and a negative value shows as
		// "00:00".
		long display = timeLeft / 1000;

		if (display <= 0)
			display = 0;

		long minutes = display / 60;
		long seconds = display % 60;
		return (minutes < 10 ? "0" : "") + minutes + ":"
				+ (seconds < 10 ? "0" : "") + seconds;
	}

	public static int baseAmount = 20;
	public static long startTime;
	public static long lastTick;

	public static int score = 0;
	public static int stepScore = 0;
	public static String playerName = "";
	public static String levelLabel = "1";
	public static int category = 0;

	public static String title;
	public static String[] titles =
	{
		LorreRexMIDlet.getString("Title00"),
                LorreRexMIDlet.getString( "Title01" ),
                LorreRexMIDlet.getString( "Title02" ),
                LorreRexMIDlet.getString( "Title03" ),
                LorreRexMIDlet.getString( "Title04" ),
                LorreRexMIDlet.getString( "Title05" ),
                LorreRexMIDlet.getString( "Title06" ),
                LorreRexMIDlet.getString( "Title07" ),
                LorreRexMIDlet.getString( "Title08" ),
                LorreRexMIDlet.getString( "Title09" )
	};
	
	/**
	 * Static initializers run in textual order, so titles is already filled when this picks the
	 * first title.
	 */
	static
	{
		title = titles[0];
	}

	public static int timeLeft;
	public static int stage = 0;

        public static int mistakes = 0;

        /**
         * The checks run in order and the first match wins: more than 5 mistakes or under 4 s left
         * gives rating 0, 3 or more mistakes or less than half of totalTime left gives 1,
         * otherwise 2, which alone sets hardMode. For example totalTime 60000, 2 mistakes and 20 s
         * left gives rating 1, since 20 is below 30.
         */
        public static void updateScore()
        {
            long left = timeLeft / 1000;
            if (mistakes > 5 || left < 4)
            {
                MenuLevel.current.rating = 0;
                stepScore = MenuLevel.current.thresholds[0];
                MenuLevel.hardMode = false;
            } else if (mistakes >= 3 || left < (totalTime / 1000 / 2))
            {
                MenuLevel.current.rating = 1;
                stepScore = MenuLevel.current.thresholds[1];
                MenuLevel.hardMode = false;
            } else
            {
                MenuLevel.current.rating = 2;
                stepScore = MenuLevel.current.thresholds[2];
                MenuLevel.hardMode = true;
            }
            score += stepScore;
        }
        
	/**
	 * Every fourth call subtracts all the time since lastTick, so no time is lost, only counted
	 * later; startRound must set lastTick first.
	 */
	public static boolean isTimeUp() {

		frameCounter++;
		if ((frameCounter % 4) == 0) {
			long currentTick = System.currentTimeMillis();
			timeLeft -= (currentTick - lastTick);
			lastTick = currentTick;
		}

		return (timeLeft <= 0);
	}

	/**
	 * Budget at the start of the step, kept for updateScore's half-time test.
	 */
	private static int totalTime;
	/**
	 * timeLeft becomes the sum of the level's food scores times a rate per level: 3000 ms per
	 * point for levels 1 and 2, 2000 for 3 and 4, 1500 for 5 and 6, 1000 for 7 and 8. For example
	 * a sum of 10 on level 5 gives 15000 ms. Other level numbers leave timeLeft and stage
	 * unchanged.
	 */
	public static void computeTimeLimit() {
            mistakes = 0;
            int sum = 0;
            for (int i = 0; i < MenuLevel.current.foodScores.length; i++)
                sum += MenuLevel.current.foodScores[i];
            switch (MenuLevel.noLevel + 1)
            {
                case 1:
                case 2:
                    stage = 0;
                    timeLeft = sum * 3000;
                break;
                case 3:
                case 4:
                    stage = 1;
                    timeLeft = sum * 2000;
                break;
                case 5:
                case 6:
                    stage = 2;
                    timeLeft = sum * 3000 / 2;
                break;
                case 7:
                case 8:
                    stage = 3;
                    timeLeft = sum * 1000;
                break;
            }
            totalTime = timeLeft;
	}

	/**
	 * Turns the zero-based counters into a label, e.g. noLevel 0 and step 2 give "1-3";
	 * MenuLevel.current must be set.
	 */
	public static void updateLevelLabel() {
		levelLabel = (MenuLevel.noLevel + 1) + "-" + (MenuLevel.current.step + 1);
	}
        /**
         * Maps the character code in previousLevel to a category and its title, returning true for
         * categories 2, 5, 8 and 9; for example 'k' gives 5 and true. An unlisted code keeps the
         * old category.
         */
        public static boolean updateCategory()
        {
            int previousLevel = MenuLevel.previousLevel;
            boolean strict = false;

            switch (previousLevel)
            {
                case '0':
                    category = 0;
                    break;
                case 'a':
                case 'b':
                    category = 1;
                    break;
                case 'c':
                case 'd':
                    category = 2;
                    strict = true;
                    break;
                case 'e':
                case 'f':
                    category = 3;
                    break;
                case 'g':
                case 'i':
                case 'j':
                    category = 4;
                    break;
                case 'k':
                case 'm':
                case 'n':
                    category = 5;
                    strict = true;
                    break;
                case 'o':
                case 'q':
                    category = 6;
                    break;
                case 'r':
                    category = 7;
                    break;
                case 's':
                    category = 8;
                    strict = true;
                    break;
                case 'w':
                    category = 9;
                    strict = true;
                    break;
            }
            title = titles[category];
            return strict;
        }

        public static void clearState()
        {
        }

	/**
	 * updateLevelLabel runs before MenuLevel.current and noLevel are cleared, because it reads
	 * current.step.
	 */
	public static void resetGame() {
		timeLeft = 0;
		score = 0;
		category = 0;
		
		frameCounter = 0; // game logic clock
		stage = 0;

		title = titles[0];
                updateLevelLabel();
                MenuLevel.current = null;
                MenuLevel.hardMode = false;
                MenuLevel.noLevel = -1;
                GameScreen.hintState = 0;
                SliceTrack.updateCurrent();
	}

	/**
	 * Sets up the timer starting time.
	 */
	public static void startRound() {
		long currentTime = System.currentTimeMillis();
		startTime = currentTime;
		lastTick = currentTime;
		
		updateLevelLabel();
	}

}
