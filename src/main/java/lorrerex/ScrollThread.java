/*
 * Slides the ranking image into view. It starts the image fully above y 32 and moves it down 2 px
 * every 50 ms until it rests at 38, while repainting until scrolling is cleared.
 */
package lorrerex;

import app.help.HighScore;

class ScrollThread extends Thread {
    private final RankingCanvas canvas;

    ScrollThread(RankingCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        this.canvas.scrolling = true;
        this.canvas.scrollY = 32 - (HighScore.entries.size() * 18);
        while (this.canvas.scrolling) {
            try {
                if (this.canvas.scrollY <= 36) {
                    this.canvas.scrollY += 2;
                }
                this.canvas.requestRepaint();
                Thread.sleep(50L);
            } catch (Exception e) {
            }
        }
    }
}
