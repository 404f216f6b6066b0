/*
 * Screen for the end of a level and the high-score list, driven by mode. In entry mode it shows
 * the level label, score and title, and a key press opens a name form when the score qualifies;
 * submitting saves a HighScore, draws the list into an image and switches to ranking mode, where a
 * scroller thread slides the list in while the player's own row blinks. Result mode is driven by
 * startEntryAnimation's thread, which steps phase while drawContent draws the rating and scores.
 * stopThread ends both threads through shared volatile flags and clears cached images.
 */
package app.help;

import solrolia.mot.MotoObserverCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public class RankingCanvas extends MotoObserverCanvas implements CommandListener
{
    private boolean paused;
    /**
     * Counted down from 55 by the result thread to time its slide phase.
     */
    int slideY;
    /**
     * Top y of the ranking image; the scroller thread moves it down and drawContent reads it on
     * each paint.
     */
    int listY;
    private LorreRexMIDlet midlet;
    private Command backCommand;
    private Command submitCommand;
    private Form nameForm;
    private TextField nameField;
    private boolean nameSaved = false;
    public MotoObserverCanvas nextScreen; 
    private HighScore ownEntry; 
    private int ownRank;
    private boolean blink = true;
    /**
     * Loop condition of the scroller thread; volatile so the write in stopThread reaches that
     * thread.
     */
    volatile boolean scrolling = true;

    /**
     * Frame count of the result animation; drawContent hides the header when it is a multiple of
     * 4.
     */
    int tick;

    volatile boolean counting;

    public int mode = RankingCanvas.MODE_ENTRY;

    public final static int MODE_ENTRY = 0;
    public final static int MODE_RANKING = 1;
    public final static int MODE_RESULT = 2;

    private boolean active;
    private boolean submitEnabled;
    private Thread scroller;
    private Image buffer;
    public static String BACK_LABEL = "返回";

    /**
     * Result animation stage, 0 to 3, written by the animation thread and read by drawContent.
     */
    int phase;

    public RankingCanvas(LorreRexMIDlet midlet, int mode)
    {
    	super( LorreRexMIDlet.screenWidth, LorreRexMIDlet.screenHeight );
        active = false;
        submitEnabled = true;
        phase = 0;
        tick = 0;
        paused = false;
        listY = 32;

        this.midlet = midlet;
        this.mode = mode;
        nameForm = new Form( LorreRexMIDlet.getString( "Form_Title" ) );
        submitCommand = new Command("确认并查看排行", Command.OK, 0);
        backCommand = new Command(BACK_LABEL, Command.OK, 1);
        nameForm.append( LorreRexMIDlet.getString( "Your_Name" ) + ":" );
        this.addCommand(backCommand);
        this.setCommandListener(this);
        // The form gets exactly two items, the prompt and then this field, which commandAction
        // removes by deleting index 0 twice. The field takes at most 3 characters.
        nameForm.append(nameField = new TextField(null, "", 3,
                TextField.ANY));
        nameForm.addCommand(submitCommand);
        nameForm.setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d)
    {
        // submitEnabled is cleared first so repeated OK presses record one entry; keyPressed sets
        // it again before showing the form.
        if (mode == MODE_ENTRY && submitEnabled && c == submitCommand)
        {
            submitEnabled = false;
            if (!nameSaved)
            {
                nameForm.delete(0);
                nameForm.delete(0);
                nameForm.removeCommand(submitCommand);
                nameForm.setTitle( LorreRexMIDlet.getString( "Form_Title" ) );
                nameForm.append("\n您的大名已保存!");
                String newName = nameField.getString();
                if (newName.length() == 0)
                    newName = LorreRexMIDlet
                            .getString("Default_User");
                // Drops one trailing character at a time until the name fits in 60 pixels of the
                // small font.
                while (LorreRexMIDlet.smallFont
                        .stringWidth(newName) > 60)
                    newName = newName.substring(0, newName.length() - 1);
                GameData.playerName = newName;
                try
                {
                    // newEntry is set only after add returns, so buildRankingImage can find this
                    // entry and leave its row blank; if add throws, the flag stays unset and the
                    // error is ignored.
                    HighScore entry = GameData.newScoreEntry();
                    HighScore.add(entry,
                            LorreRexMIDlet.rankingParam);
                    entry.newEntry = true;
                } catch (Exception e1)
                {
                }

                nameSaved = true;

                // 初始化排行榜canvas并转入
                buildRankingImage();
            }
            Display.getDisplay(midlet).setCurrent(this);
        }

        if (c == backCommand)
        {
            // Back takes the same path as a key press with code -6.
            keyPressed(-6);
        }
    }

    public void buildRankingImage()
    {
    	// Off-screen background for ranking mode; drawContent draws it at the top-left before the
    	// list image.
    	buffer = Image.createImage(LorreRexMIDlet.screenWidth, LorreRexMIDlet.screenHeight);
    	Image imgBuf = Image.createImage(16, 32);
    	Graphics graImgBuf = imgBuf.getGraphics();
    	Graphics g = buffer.getGraphics();
    	Image bg1 = LorreRexMIDlet.getImage( "/option_tile.png" );
    	LorreRexMIDlet.tileImage( g, bg1, 0, 0, LorreRexMIDlet.screenWidth, LorreRexMIDlet.screenHeight );

    	g.setFont( LorreRexMIDlet.bigFont );
    	LorreRexMIDlet.drawEdgeText( g, 0x00FFFF00, 0x000000FF, LorreRexMIDlet.getString( "Top10" ), LorreRexMIDlet.screenWidth / 2, 5, Graphics.TOP | Graphics.HCENTER );
    	g.setFont( LorreRexMIDlet.smallFont );

    	// Ranking mode draws buffer instead, so the cached entry background can go.
    	LorreRexMIDlet.imageCache.remove( "/report_bg1.png" );

    	Vector entries = HighScore.entries;
    	Image rankImage = null;
    	int height = 18;
    	// One 18-pixel row per entry, e.g. 10 entries give a 106 by 180 image.
    	rankImage = Image.createImage(106, height * entries.size());
    	Graphics gRank = rankImage.getGraphics();
    	gRank.setFont( LorreRexMIDlet.smallFont );
			// Row i is drawn at y = i * 18. The own entry's row is left blank here, because
			// drawContent draws it separately so it can blink.
			for (int i = 0; i < entries.size(); i++)
			{
				HighScore entry = (HighScore) entries.elementAt(i);

				// the player's own entry is drawn blinking in drawContent
				if (entry.newEntry)
				{
					ownRank = i;
					ownEntry = entry;
					continue;
				}

				LorreRexMIDlet.drawEdgeText( gRank, 0, 0x00FFFFFF, "" + (i + 1) + ".", 1, i * height, Graphics.TOP | Graphics.LEFT );
				LorreRexMIDlet.drawEdgeText( gRank, 0, 0x00FFFFFF, entry.name, 20, i * height, Graphics.TOP | Graphics.LEFT );
				LorreRexMIDlet.drawEdgeText( gRank, 0, 0x00FFFFFF, entry.score + "", 105, i * height, Graphics.TOP | Graphics.RIGHT );				
			}
			// drawContent looks the list up under the key "rank" on each paint, so it must be
			// stored before the mode switches to ranking.
			LorreRexMIDlet.imageCache.putImage( "rank", rankImage );
    	
    	// startScrolling only builds the thread, so it can be started only after that call.
    	mode = MODE_RANKING;
    	startScrolling();
    	scroller.start();
    }

    /**
     * Clears paused so drawContent draws again, enables key handling and lets a new name be saved.
     */
    public void startThread() // show
    {
    	super.startThread();

    	paused = false;
        active = true;
        nameSaved = false;
    }

    public void startScrolling()
    {
        scroller = new Thread()
        {
            public void run()
            {
                scrolling = true;
                // The list starts above the view with its bottom at y 32 and moves down 2 pixels
                // every 100 ms until listY passes 36; with 10 entries it starts at -148 and
                // reaches 38 after 93 steps, about 9 seconds. The loop then keeps repainting so
                // the own row keeps blinking.
                listY = 32 - HighScore.entries.size() * 18;
                while (scrolling)
                {
                    try
                    {
                        if (listY <= 36)
                            listY += 2;
                        requestRepaint();
                        Thread.sleep(100);
                    } catch (Exception ex)
                    {
                    }
                }
            }
        };
    }

    protected void keyPressed(int keyCode)
    {
        if (!active)
            return;

        // In entry mode any key opens the name form when the score would enter the list; the image
        // cache is emptied first.
        if (mode == MODE_ENTRY
                && HighScore.qualifies(GameData.newScoreEntry()))
        {
        	LorreRexMIDlet.imageCache.clear();
            System.gc();
            submitEnabled = true;
            Display.getDisplay(midlet).setCurrent(nameForm);
        } else if (keyCode == -6)
        {
            if (mode == MODE_RESULT)
            {
                // In result mode the counting thread is stopped. A non-null MenuLevel.current leads
                // to nextScreen with a pause requested. Otherwise the canvas goes back to entry
                // mode, and nextScreen becomes the game canvas.
                SliceTrack.updateCurrent();
                if (MenuLevel.current != null)
                {
                    stopThread();

                    GameScreen.pauseRequested = true;
                    nextScreen.startThread();
                    Display.getDisplay(midlet).setCurrent(nextScreen);
                } else
                {
                    counting = false;
                    LorreRexMIDlet.imageCache.clear();
                    mode = MODE_ENTRY;
                    nextScreen = midlet.splashCanvas;
                    update(null, "repaint_now");
                }
            } else
            {
                // Entry mode without a qualifying score and ranking mode both return to the main
                // menu.
                stopThread();

                nextScreen = midlet.mainMenuCanvas;
                nextScreen.startThread();
                Display.getDisplay(midlet).setCurrent(nextScreen);
            }
        }

    }

    public void drawContent(Graphics g)
    {
    	// Once stopThread() has set paused, painting does nothing until startThread() clears it.
    	if (paused)
    		return;
    	
        // draw background
        if (mode == MODE_ENTRY || mode == MODE_RESULT)
        {
        	g.drawImage( LorreRexMIDlet.getImage( "/report_bg1.png" ), 0, 0, Graphics.TOP | Graphics.LEFT );
        } else
        {
            g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        
        switch (mode)
        {
        case MODE_ENTRY:
        	// A Command's label cannot be changed, so the back command is replaced: entry and
        	// ranking modes use "返回", result mode "继续".
        	if( backCommand.getLabel().equals( "继续" ) )
        	{
        		this.removeCommand( backCommand );
        		backCommand = new Command("返回", Command.OK, 1);
        		this.addCommand(backCommand);
                this.setCommandListener(this);
        	}
        	g.setFont( LorreRexMIDlet.smallFont );
        	g.drawImage( LorreRexMIDlet.getImage( "/vegetable.png" ), 10, 30, Graphics.TOP | Graphics.LEFT );
        	LorreRexMIDlet.drawEdgeText( g, 0xFFC500, 0xC31002, GameData.levelLabel, 65, 34, Graphics.TOP | Graphics.RIGHT );
        	g.drawImage( LorreRexMIDlet.getImage( "/money.png" ), 10, 55, Graphics.TOP | Graphics.LEFT );
        	LorreRexMIDlet.drawEdgeText( g, 0xFFC500, 0xC31002, GameData.score + "", 65, 59, Graphics.TOP | Graphics.RIGHT );

        	g.drawImage( LorreRexMIDlet.getImage( "/frame.png" ), 3, 0, Graphics.TOP | Graphics.LEFT );
            g.setColor(0, 0, 0);
            g.drawString(GameData.title, LorreRexMIDlet.screenWidth / 2, 7, Graphics.TOP | Graphics.HCENTER );

        	// Qualification is tested again on every paint with a fresh entry built from the
        	// current name and score.
        	if( HighScore.qualifies(GameData.newScoreEntry()) )
        		LorreRexMIDlet.drawEdgeText( g, 0x00A70202, 0x00FFFF00, "荣登排行榜", 10, 80, Graphics.TOP | Graphics.LEFT );

            midlet.gameScreen.canExit = false;
            break;

        case MODE_RANKING:
        	if( backCommand.getLabel().equals( "继续" ) )
        	{
        		this.removeCommand( backCommand );
        		backCommand = new Command("返回", Command.OK, 1);
        		this.addCommand(backCommand);
                this.setCommandListener(this);
        	}
        	// Clips the list to the band from y 25 down to 35 pixels above the bottom.
        	g.setClip( 0, 25, LorreRexMIDlet.screenWidth, LorreRexMIDlet.screenHeight - 60 );
            
            Vector entries = HighScore.entries;
            g.drawImage( LorreRexMIDlet.getImage( "rank" ), LorreRexMIDlet.screenWidth / 2, listY, Graphics.TOP | Graphics.HCENTER );

            final int dy = 18;
            // Fills the blank row left in the list image at the same ownRank * 18 + listY offset,
            // so it scrolls with the list.
            if (blink && ownEntry != null)
            {
            	g.setColor(0x0000);
            	g.setFont( LorreRexMIDlet.smallFont );
                g.drawString("" + (ownRank + 1) + ".",
                        11, ownRank	* dy + listY, Graphics.TOP | Graphics.LEFT);
                g.drawString(ownEntry.name, 27,
                        ownRank * dy  + listY, Graphics.TOP | Graphics.LEFT);
                g.drawString(ownEntry.score + "", 115,
                        ownRank * dy + listY, Graphics.TOP
                                | Graphics.RIGHT);
            }
            // Flipped on every paint, so with the scroller's repaints the row shows on every other
            // frame.
            blink = !blink;

            midlet.gameScreen.canExit = false;
            break;

        case MODE_RESULT:

        	if( backCommand.getLabel().equals( "返回" ) )
        	{
        		this.removeCommand( backCommand );
        		backCommand = new Command("继续", Command.OK, 1);
        		this.addCommand(backCommand);
                this.setCommandListener(this);
        	}
            String finishLabel = MenuLevel.current.getResultText();
            String rightText = MenuLevel.current.menuKey;
            int lw = LorreRexMIDlet.bigFont.stringWidth(finishLabel);
            int rw = LorreRexMIDlet.smallFont.stringWidth(rightText);
            // Centres both texts together with a 3-pixel gap; for example with a 128-pixel screen,
            // lw 60 and rw 20, mid is 22 and the small text starts at 85.
            int mid = (LorreRexMIDlet.screenWidth - lw - rw - 4) / 2;
            // Reads as phase == 2 || (phase >= 1 && tick % 4 != 0): nothing in phase 0, steady in
            // phase 2, and in phases 1 and 3 hidden on every fourth tick so it flashes.
            if (phase == 2 || phase >= 1 && tick % 4 != 0)
            {
            	g.setFont( LorreRexMIDlet.bigFont );

                // Rating 0 draws grey, 1 red and 2 yellow.
                if (MenuLevel.current.rating == 0)
                	LorreRexMIDlet.drawEdgeText( g, 0x00818181, 0x00000000, finishLabel, mid, 18, Graphics.BASELINE | Graphics.LEFT );
                else if (MenuLevel.current.rating < 2)
                {
                	LorreRexMIDlet.drawEdgeText( g, 0x00FF0000, 0x00FFFFFF, finishLabel, mid, 18, Graphics.BASELINE | Graphics.LEFT );
                } else
                {
                	LorreRexMIDlet.drawEdgeText( g, 0x00FFFF00, 0x00FF0000, finishLabel, mid, 18, Graphics.BASELINE | Graphics.LEFT );
                }

                g.setFont( LorreRexMIDlet.smallFont );
                LorreRexMIDlet.drawEdgeText( g, 0x000000FF, 0x00FFFFFF, rightText, mid + lw + 3, 18, Graphics.BASELINE | Graphics.LEFT );                
            }
            // Step and total scores appear only in the final phase.
            if (phase == 3)
            {
            	g.setFont( LorreRexMIDlet.smallFont );
            	LorreRexMIDlet.drawEdgeText( g, 0x000000FF, 0x00000000, LorreRexMIDlet.getString( "User_Score" ), 51, 58, Graphics.TOP | Graphics.RIGHT );
            	LorreRexMIDlet.drawEdgeText( g, 0x0000FF00, 0x00000000, GameData.stepScore + "", 62, 58, Graphics.TOP | Graphics.LEFT );
            	LorreRexMIDlet.drawEdgeText( g, 0x000000FF, 0x00000000, LorreRexMIDlet.getString( "Total_User_Score" ), 51, 77, Graphics.TOP | Graphics.RIGHT );
            	LorreRexMIDlet.drawEdgeText( g, 0x0000FF00, 0x00000000, GameData.score + "", 62, 77, Graphics.TOP | Graphics.LEFT );
            }
            g.setFont( LorreRexMIDlet.smallFont );

            break;
        }
    }

    public void stopThread()
    {
        // scrolling = false ends the scroller loop, and counting = false the result thread. The
        // newEntry flag is cleared only when leaving ranking mode, so the entry stays highlighted
        // until the ranking has been shown.
        paused = true;
        active = false;
        super.stopThread();

        LorreRexMIDlet.imageCache.clear();
        scrolling = false;
        counting = false;
        buffer = null;
        if (mode == MODE_RANKING && ownEntry != null)
            ownEntry.newEntry = false;
        ownEntry = null;

    }

    /**
     * Switches to result mode and starts the thread that drives phase; submitEnabled is cleared so
     * form OK presses are ignored meanwhile.
     */
    public void startEntryAnimation()
    {
        mode = MODE_RESULT;
        submitEnabled = false;
        slideY = 55;
        counting = true;

        new Thread()
        {
            public void run()
            {
                try
                {
                    // Phase 0 holds for 1 second, then phase 1 runs 20 frames of 80 ms.
                    phase = 0;
                    requestRepaint();
                    Thread.sleep(1000);
                    phase = 1;
                    tick = 0;
                    for (int i = 0; i < 20; i++)
                    {
                        tick++;
                        requestRepaint();
                        Thread.sleep(80);
                    }
                    phase = 2;
                    // slideY goes 55, 51, 47, 43, 39, 34, 29, 24, so phase 2 lasts 7 frames, about
                    // 560 ms.
                    while (slideY > 26)
                    {
                        tick++;
                        requestRepaint();
                        Thread.sleep(80);
                        slideY -= (slideY > 40 ? 4 : 5);
                    }
                    phase = 3;
                    // Phase 3 repaints until counting is cleared; tick wraps at 1000. Any
                    // exception ends the thread silently.
                    while (counting)
                    {
                        tick = (tick + 1) % 1000;
                        requestRepaint();
                        Thread.sleep(80);
                    }
                } catch (Exception ex)
                {
                }
            }
        }.start();

    }
}
