package solrolia.util;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Name-keyed cache of images loaded with Image.createImage.
 */
public class ImagePool {
	private Hashtable cache;
	public boolean clearable = true;
	/**
	 * Static, so every pool shares the retry count of two load attempts per get.
	 */
	private static int loadAttempts=2;

	/**
	 *  cree une table de hachage 
	 */
	public ImagePool( ) {
		cache = new Hashtable( );
	}

	/**
	 * chercher une image dans la table de hachage en fonction d'un nom
	 * si celle ci n'existe pas on la re deserialise
	 * @param n String
	 * @return Image
	 */
	public Image get( String n ) {
		Image i = ( Image ) cache.get( n );
		if ( i != null) {
			return i;
		}
		// The loop stops at the first success. Failures are not cached, so a later get tries
		// again.
		for ( int tries = 0; i == null && tries < loadAttempts; tries++ ) {
			try {
				i = Image.createImage( n );
			} catch ( Exception e ) {
				i = null;
				System.out.println("get "+n + " error " +tries );
				e.printStackTrace(); 
			}
		}
		
		// put in cache...
		if ( i != null ) {			
 			cache.put( n, i );
		}
		return i;
	}

	/**
	 * ajouter une image a la table de hachage
	 * @param name String
	 * @param i Image
	 */
	public void put( String name, Image i ) {
		// Null images are skipped because Hashtable rejects null values.
		if ( i != null ) {						
			// put image into in-memory cache
			cache.put( name, i );
		}
	}

	/**
	 * vide les images
	 */
	public void clear() {
		// Setting clearable to false makes clear a no-op and keeps all images.
		if (! clearable) return;
		Image i = null;

		// forget images from in-memory cache

		Enumeration e = cache.elements( );
		while ( e.hasMoreElements( ) ) {
			e.nextElement( );
			i = null;
		}
		// Replacing the table drops every cached reference at once.
		cache = new Hashtable( );		
	}

	public void remove( String name) {
	 	// Hashtable.remove throws on a null key.
	 	if (name != null) {
 			cache.remove( name );
		}
	}
	
}
