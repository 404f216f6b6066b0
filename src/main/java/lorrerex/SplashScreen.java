/*
 * Runs the intro: a centred logo, then the title over a background, then a prompt that leads to
 * the main menu. startAnimation() starts a thread that moves phase through STATE_LOGO_A,
 * STATE_LOGO_B and STATE_PROMPT about every two seconds. keyPressed() can jump straight to
 * STATE_PROMPT and sets skipRequested to end the first two waits, so phase and skipRequested are
 * shared by that thread and the key handler. drawContent() chooses what to draw from phase, and in
 * STATE_PROMPT the right soft key or fire/5 releases this screen and shows the menu.
 */
package lorrerex;

import solrolia.mot.MotoObserverCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p> The intro sequence -- logos and game title
 */
public class SplashScreen extends MotoObserverCanvas {
    
    
    // timer for auto transition
    private Thread animThread = null;

    // screen state (animation phase)
    public static final int STATE_HIDDEN = -1;
    public static final int STATE_LOGO_A = 0;
    public static final int STATE_LOGO_B = 1;
    public static final int STATE_PROMPT = 2;
    public static final int STATE_LOGO_C = 3;
    /**
     * Java starts this field at 0, which is STATE_LOGO_A, so the animation runs only if phase has
     * been set to STATE_HIDDEN before startThread().
     */
    public int phase;

    // state flags
    private boolean active = true;

    // if true, skip the remaining intro animation
    boolean skipRequested = false;

    private LorreRexMIDlet midlet;

        
    public SplashScreen(LorreRexMIDlet m)
    {
        super(LorreRexMIDlet.screenWidth,LorreRexMIDlet.screenHeight);
        
        midlet = m;
    }
    
    public void startThread() {
        super.startThread();
        
        // The animation starts only from STATE_HIDDEN; in any other phase startThread() just turns
        // key handling back on.
        if (phase == STATE_HIDDEN) {
            startAnimation();
        }
        active = true;
    }
    
  
    protected void keyPressed(int keycode) {
   // '#' opens the score upload offer in any phase, even before the active check below.
   switch (keycode) {
     default: {
       break;
       }
     case Canvas.KEY_POUND: {
       midlet.showScoreUploadCanvas();
       break;
       }
   }
   // map device key codes onto the codes handled below
   switch (keycode) {
     case -22: {
       keycode=22;
       break;
       }
     case -21: {
       keycode=21;
       break;
       }
     case 23: {
       break;
       }
     default: {
       // These codes are remapped the same way as in HelpScreen before getGameAction() reads them.
       switch (keycode) {
         case -5: {
           keycode=-20;
           break;
         }
         case -4: {
           keycode=-5;
           break;
           }
         case -3: {
           keycode=-2; break;
         }
         case -2: {
           keycode=-6;
             break;
         }
         case -1: {
           keycode=-1;
           break;
         }
       }
       // Fire is turned into KEY_NUM5.
       switch (getGameAction(keycode)) {
         case Canvas.FIRE: {
           keycode=Canvas.KEY_NUM5;
         }
       }
     }
   }

        try {
            if (!active) {
                return;
            }
    
            // Any key pressed during the logos jumps to the prompt, not only fire or the soft
            // keys.
            if (phase == STATE_HIDDEN || phase == STATE_LOGO_A || phase == STATE_LOGO_B) {
                
                
                phase = STATE_PROMPT;
                // skip whatever transition in progress
                skipRequested = true;
                requestRepaint();
          
            } else if (phase == STATE_HIDDEN) {
                phase = STATE_LOGO_A;
                requestRepaint();
          
            } else if (phase == STATE_LOGO_A) {
                phase = STATE_PROMPT;
                requestRepaint();
          
            } else if (phase == STATE_PROMPT) {
                if (LorreRexMIDlet.device.isRightSoft(keycode) || keycode == Canvas.KEY_NUM5) {
                    // release() stops key handling here, so further presses are ignored until
                    // startThread() runs again.
                    release();

                    midlet.menuScreen.startThread();
                    midlet.menuScreen.returnScreen = midlet.splashScreen;
                    Display.getDisplay(midlet).setCurrent(midlet.menuScreen);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * Draw the splash graphics
     */

    public void drawContent(Graphics g) 
    {
    
        // STATE_HIDDEN shows only the logo. Every other phase draws the background and title, and
        // STATE_PROMPT adds the upload hint and the start label.
        if (phase == STATE_HIDDEN) 
        {
            // draw the logo

            Image logo = LorreRexMIDlet.getImage("/monternet_mbox_lt_logo_b.png");
            g.drawImage(logo, LorreRexMIDlet.screenWidth/2, LorreRexMIDlet.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
        }
        else
        {
  Font f=LorreRexMIDlet.smallFont; 
  g.setFont(f);
    
			
            // draw the splash image
            g.drawImage(LorreRexMIDlet.getImage("/report_bg1.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
            g.drawImage(LorreRexMIDlet.getImage("/title.png"), 4, 6, Graphics.LEFT | Graphics.TOP);

    
            if (phase == STATE_PROMPT) 
            {
                CookingCanvas.drawOutlinedString(g, 0xff, 0xf5f6fa, "按#号键上传积分", 0, 1, Graphics.LEFT | Graphics.TOP);
                
                LorreRexMIDlet.drawShadowText(g, 0, 0xffffff, "开始", 240, 248, Graphics.BOTTOM | Graphics.RIGHT);

            }
        }


    }
  
    public void release() {
        // This does not stop the animation thread, which ends by itself once phase reaches
        // STATE_PROMPT.
        LorreRexMIDlet.imagePool.clear();
        active = false;
    }
    
    public void startAnimation()
    {
        
        animThread = new Thread() 
        {
    		
            public void run() 
            {

                // Each stage checks the time every 200 ms and moves on once more than 1800 ms have
                // passed since the stage began. For example, the checks at 0, 200 ... 1800 ms do
                // nothing, the one near 2000 ms sets the phase, and the loop exits after the next
                // sleep, about 2200 ms in.
                long sctime = System.currentTimeMillis();
    	    
                // first logo
                while (phase != STATE_LOGO_A && !skipRequested) {
                    try 
                    {
                        long t = System.currentTimeMillis();
                        if (t - sctime > 1800 && !skipRequested) 
                        {
                            // skipRequested is checked again so that a key press, which has
                            // already set STATE_PROMPT, is not undone by moving phase back.
                            phase = STATE_LOGO_A;
                        }
                          
                        Thread.sleep(200);
                    } catch (Exception e) 
                    {
                    }
                }
                // Repaints once per stage change. An exception above, such as an interrupted
                // sleep, is ignored and the loop keeps checking.
                requestRepaint();
                sctime = System.currentTimeMillis();
    	    
                // second logo
                while (phase != STATE_LOGO_B && !skipRequested) 
                {
                    try 
                    {
                        long t = System.currentTimeMillis();
                        if (t - sctime > 1800 && !skipRequested)
                        {
                            phase = STATE_LOGO_B;
                        }
                          
                        Thread.sleep(200);
                    } catch (Exception e) 
                    {
                    }
                }
                requestRepaint();
                // The clock restarts for each stage, so each stage lasts about two seconds on its
                // own.
                sctime = System.currentTimeMillis();
        
                // prompt, reached even when skipped
                while (phase != STATE_PROMPT) 
                {
                    try 
                    {
                        long t = System.currentTimeMillis();
                        // This wait has no skip test: a skip has already set STATE_PROMPT, so the
                        // loop exits on its first check.
                        if (t - sctime > 1800) 
                        {
                            phase = STATE_PROMPT;
                        }
                          
                        Thread.sleep(200);
                    } catch (Exception e) 
                    {
                    }
            
                }
                requestRepaint();
      
            }
        };
        // The thread ends after STATE_PROMPT is reached, and nothing here stops it earlier.
        animThread.start();
    }
  
    
}
