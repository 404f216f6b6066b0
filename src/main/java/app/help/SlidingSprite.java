package app.help;

import solrolia.util.Observable;
import solrolia.util.Observer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SlidingSprite extends Observable implements Runnable
{
  public int posX;
  private Image image;
  public String label;
  public int posY, startY, stopY;

  public SlidingSprite(Image image, int x, int startY, int stopY, Observer o)
    throws Exception
  {
    this.posX = x;
    this.startY = startY;
    this.stopY = stopY;
    this.image = image;
    addObserver(o);
  }

  public void draw(Graphics g)
  {
    // posX is the image's horizontal centre.
    g.drawImage(this.image, this.posX, this.posY, Graphics.TOP | Graphics.HCENTER);
  }

  boolean running;

  /**
   * Moves posY up 3 px every 70 ms until it drops below stopY or running is cleared. Either way it
   * adds 5000 to timeLeft. Example: from 100 to stopY 40 takes 21 steps, about 1.5 s.
   */
  public void run()
  {
    while (this.running)
    {
      if (posY < stopY) break;
      try
      {
        this.posY -= 3;
        setChanged();
        notifyObservers("repaint");
        Thread.sleep(70L);
      }
      catch (Exception e)
      {
      }
    }
    GameData.timeLeft += 5000;
    running = false;
  }

  public void start()
  {
    this.running = true;
    posY = startY;
    new Thread(this).start();
  }
}
