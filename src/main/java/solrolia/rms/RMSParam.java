package solrolia.rms;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * 
 * Cette classe permet la manipulation de données persistantes (RMS) dans un fichier identifié par un nom.
 *
 */
public class RMSParam {
	boolean opened = false;
	RecordStore store;

	/**
	 * Initialise les données persistantes
	 * @param fileName String nom du fichier servant à l'identification
	 * @param def byte[] valeur par défaut
	 */
	public RMSParam( String fileName, byte[] def) {
		// This opens the store, then writes the default only when no record exists yet.
		this( fileName);

		try {
			if ( readRecord() == null ) {
				writeRecord(def);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}		
		opened = store != null;
	}

	/**
	 * Initialise les donnees persistantes
	 * @param fileName String nom du fichier servant à l'identification	
	 */
	public RMSParam( String fileName) {
		// RMS store names are limited to 32 characters. A longer name, or a store that fails to
		// open, leaves store null and opened false.
		if ( fileName.length() > 32 ) {
			return;
		}
		try {
			store = RecordStore.openRecordStore( fileName, true );
		} catch ( Exception e ) {
			e.printStackTrace();
 		}		
 		opened = store != null;	 
	}

 
	/**
	 * 	vider les donnees	
	 */
	public void clear() throws Exception {
		if ( !this.opened ) {
			return;
		}
		// Every record is deleted, which is why the store holds at most the single record written
		// by writeRecord.
		RecordEnumeration enumeration = store.enumerateRecords( null, null, false );
		while ( enumeration.hasNextElement() ) {
			int id = enumeration.nextRecordId();
			store.deleteRecord( id );
		}				
		enumeration.destroy();
	}
	
	/**
	 * Etat des donnees
	 * @return boolean vrai si elles sont ouvertes
	 */
	public boolean isOpen() {		
		return this.opened;
	}

	/**
	 * Lecture des donnees
	 * @return byte[] le tableau d'octets lu depuis le fichier d'identification
	 */
	public byte[] readRecord() throws Exception { 
		byte[] array = null;
 
		// This returns the first record, or null when the store is empty.
		RecordEnumeration enumeration = store.enumerateRecords( null, null, false );
		if ( enumeration.hasNextElement() ) {
			int id = enumeration.nextRecordId();
			array = store.getRecord( id );
 		}								
		enumeration.destroy();
		
		return array;
	}

	/**
	 * Ecriture des donnees
	 * @param array byte[]
	 */
	public void writeRecord( byte[] array ) throws Exception {
		// Clearing first keeps a single record. If addRecord fails, the store is left empty.
		clear();
		store.addRecord( array, 0, array.length );
	}

}
