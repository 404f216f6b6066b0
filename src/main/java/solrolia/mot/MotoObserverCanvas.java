/*
 * Base canvas that redraws on request from its own thread rather than on each event. Callers set a
 * flag through requestRepaint or update. run checks that flag every 1000/frameRate ms (50 ms at
 * the default 20), then repaints and waits for paint to finish. paint passes subclasses a Graphics
 * through drawContent, drawing into an offscreen image first when the device lacks double
 * buffering.
 */
package solrolia.mot;

import solrolia.util.Observable;
import solrolia.util.Observer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MotoObserverCanvas extends Canvas implements Observer, Runnable {
	private Thread thread;
	public boolean repaintRequested=false;
	public int frameRate=20;
	private volatile boolean running = true;
	
	/**
	 *  * 离屏对象   *  
	 */
	 private Image offscreen = null;
	/**
	 * 构造方法
	 * @param w int 屏幕宽
	 * @param h int 屏幕高
	 */	
	public MotoObserverCanvas( int w, int h ) {
		// The offscreen image is allocated only when the platform does not buffer paint itself.
		if ( !this.isDoubleBuffered() ) {
			offscreen = Image.createImage( w, h );
			System.out.println("no double buffer "+w +" "+ h);
		}
		thread = new Thread( this );				
	}

	public void startThread() {

		// A finished Thread cannot be restarted, so a fresh one is created. A call made while the
		// old thread is alive does nothing.
		if (!thread.isAlive()) {
			setRunning(true);
			thread = new Thread(this); 
            thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();		
		}
	}

 		
	protected final void paint(Graphics g ) {
		try{
		 Graphics originalGraphics = g;
		    if ( offscreen != null ) {
		      g = offscreen.getGraphics();

	    }
		    g.setClip(0,0,getWidth(),getHeight());

 
		drawContent(g);
 		if (g!= originalGraphics) {
     		originalGraphics.drawImage(offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);
		}		
		}catch(Exception e){
	System.out.println("paint() error in: "+this.getClass( ).getName());	
		}
 	}

	public void drawContent( Graphics graphic) {
		// to override
	}
	
	/**
	 * Clearing running lets run leave its loop after the current sleep.
	 */
	public void stopThread() {
		if (thread.isAlive()) {
			setRunning(false);			
		}
	}
    public final void run() {

		while ( running ) {						
			try {	 
				if ( repaintRequested) {
					// The flag is cleared before the frame is drawn, so a request made while
					// serviceRepaints blocks in paint is kept for the next pass.
					repaintRequested = false;
					repaint();


					serviceRepaints();

			   }
				 Thread.sleep ( 1000/frameRate );

			} catch ( Exception e ) {
				e.printStackTrace ();
			}			
		}
	}
	
	private synchronized void setRunning( boolean running ) {
		this.running = running;
	}

	public void update(Observable observable, Object arg) {
		// A null arg or "repaint" queues a frame for the thread, and "repaint_now" asks for a
		// repaint at once. Any other string is ignored, and an arg that is not a String fails the
		// cast.
		if(arg != null && !((String)arg).equals( "repaint")) {
			if(((String)arg).equals( "repaint_now")) repaint();
		} else{
			repaintRequested = true;
		}
	}
	
   
		public void requestRepaint(){
		update( null , null);
    }
	 
}
