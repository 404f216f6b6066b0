/*
 * Drives the dish result animation on a RankingCanvas by stepping its phase, frameCounter and
 * countdown fields and requesting a repaint after each step. Phase 0 holds for one second and
 * phase 1 runs 20 frames 80 ms apart. Phase 2 lowers countdown until it is 26 or below, and phase
 * 3 loops until timerRunning is cleared.
 */
package lorrerex;

class EntryAnimationThread extends Thread {
    private final RankingCanvas canvas;

    EntryAnimationThread(RankingCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        try {
            this.canvas.phase = 0;
            this.canvas.requestRepaint();
            Thread.sleep(1000L);
            this.canvas.phase = 1;
            this.canvas.frameCounter = 0;
            for (int i = 0; i < 20; i++) {
                this.canvas.frameCounter++;
                this.canvas.requestRepaint();
                Thread.sleep(80L);
            }
            this.canvas.phase = 2;
            while (this.canvas.countdown > 26) {
                this.canvas.frameCounter++;
                this.canvas.requestRepaint();
                Thread.sleep(80L);
                // Steps of 4 while above 40, then 5. From 55 this gives 51, 47, 43, 39, 34, 29,
                // 24, and the loop stops at 24.
                this.canvas.countdown -= this.canvas.countdown > 40 ? 4 : 5;
            }
            this.canvas.phase = 3;
            while (this.canvas.timerRunning) {
                this.canvas.frameCounter = (this.canvas.frameCounter + 1) % 1000;
                this.canvas.requestRepaint();
                Thread.sleep(80L);
            }
        } catch (Exception e) {
        }
    }
}
