/*
 * A bonus picture that rises on its own thread, asking its observer to repaint at every step, and
 * credits its bonus time to the shared game clock when the rise ends. The caller must call start
 * before painting, because start sets the position and launches the thread. The visible flag keeps
 * the loop going and is cleared once the bonus has been added.
 */
package lorrerex;

import solrolia.util.Observable;
import solrolia.util.Observer;

import javax.microedition.lcdui.Graphics;

/**
 * A bonus picture that rises from startY to stopY, then adds the seconds its name gives
 * ("/+2.png" gives 2000 ms) to GameState.remainingMs and clears visible.
 */
public class EffectSprite extends Observable implements Runnable
{
  private String imagePath;
  private int x, y, startY, stopY;
  public boolean visible;

  public EffectSprite(String imagePath, int x, int startY, int stopY, Observer o)
  {
    this.imagePath = imagePath;
    this.x = x;
    this.startY = startY;
    this.stopY = stopY;
    addObserver(o);
  }

  public void paint(Graphics g)
  {
    // x is the picture's horizontal centre.
    g.drawImage(LorreRexMIDlet.getImage(imagePath), x, y, Graphics.TOP | Graphics.HCENTER);
  }

  /**
   * Moves up 3 px every 70 ms until y drops below stopY or visible is cleared.
   */
  public void run()
  {
    // The test is y >= stopY, so the loop ends one step past stopY: from startY 100 and stopY 91,
    // y goes 97, 94, 91, 88 and then stops. Clearing visible from another thread also ends the
    // loop, and the bonus below is still added.
    while (visible && y >= stopY)
    {
      try
      {
        y -= 3;
        setChanged();
        notifyObservers("repaint");
        Thread.sleep(70L);
      }
      catch (Exception e)
      {
      }
    }
    // Takes the text between the '+' and the last '.'. A path with no '+' starts the substring at
    // index 0, so parseInt gets the leading "/" and throws.
    String seconds = imagePath.substring(imagePath.indexOf('+') + 1, imagePath.lastIndexOf('.'));
    GameState.remainingMs += Integer.parseInt(seconds) * 1000;
    visible = false;
  }

  public void start()
  {
    visible = true;
    // y is reset only here, so each start replays the rise from startY.
    y = startY;
    new Thread(this).start();
  }
}
