/*
 * Keeps a shared high-score table in the static entries list and persists it as a single record
 * through RMSParam. load replaces the list with the record's contents. add first checks qualifies,
 * drops the lowest entry when ten are held, inserts the new one in descending-score order and then
 * calls save. The record holds an int count, then a UTF name, an int score and an int moves value
 * for each entry.
 */
package app.help;

import solrolia.rms.RMSParam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class HighScore {
	
	public HighScore(String name, int score, int moves) {
		this(name, score, moves, false);
	}
	
	/**
	 * newEntry is never written by save, so entries rebuilt by load carry false.
	 */
	public HighScore(String name, int score, int moves, boolean newEntry) {
		super();
		this.name = name;
		this.score = score;
		this.moves = moves;
		this.newEntry = newEntry;
	}

	public String name;
	public int score;
	public int moves;
	public boolean newEntry;
	
	public static Vector entries = new Vector();
	public static final int MAX_ENTRIES = 10;
	
	/**
	 * Compares only against the last element, which add keeps as the lowest score; once
	 * MAX_ENTRIES entries are held, a score equal to that lowest one does not qualify.
	 */
	public static boolean qualifies(HighScore score) {
		if (entries.size() < MAX_ENTRIES) {
			return true;
		} else {
			if (((HighScore)entries.lastElement()).score < score.score) return true;
		}
		return false;
	}
	
	public static void load(RMSParam rms) throws Exception {
		// The list is reset before reading, so a missing record (null array) leaves an empty table
		// rather than the previous entries.
		entries = new Vector();
		
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		
		byte [] array = rms.readRecord();
		if (array == null) return;
		
		bais = new ByteArrayInputStream(array);
		dis = new DataInputStream(bais);
		
		HighScore highscore = null;
		String name = null;	
		int score = 0;
		int moves = 0;
		
		int entriesLength = dis.readInt();
		
		for (int i = 0; i < entriesLength; ++i) {
			name = dis.readUTF();
			score = dis.readInt();
			moves = dis.readInt();
			
			highscore = new HighScore(name, score, moves);
			entries.addElement(highscore);
		}
		
		dis.close();
		bais.close();
	}
	
	public static void add(HighScore score, RMSParam rms) throws Exception {
		if (!qualifies(score)) return;
		
		if (entries.size() >= MAX_ENTRIES) {
			entries.removeElementAt(entries.size() - 1);
		}
		
		// entries are kept sorted by descending score
		int i = entries.size();
		// Inserts before the first entry with a strictly lower score, so ties go after existing
		// equal scores: with 90, 70, 50 a new 70 lands at index 2. If no entry is lower, i stays
		// at the end.
		for (int j = 0; j < entries.size(); ++j) {
			HighScore high = (HighScore)entries.elementAt(j);
			if (high.score < score.score) {
				i = j;
				break;
			}
		}
		
		entries.insertElementAt(score, i);
		save(rms);
	}
	
	public static void save(RMSParam rms) throws Exception {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		
		baos = new ByteArrayOutputStream();
		dos = new DataOutputStream(baos);
		
		dos.writeInt(entries.size());
		
		// The count written above is entries.size(), and the loop writes at most MAX_ENTRIES
		// entries after it.
		for (int i = 0; i < entries.size() && i < MAX_ENTRIES; ++i) {
			HighScore high = (HighScore)entries.elementAt(i);
			dos.writeUTF(high.name);
			dos.writeInt(high.score);
			dos.writeInt(high.moves);
		}
		rms.writeRecord( baos.toByteArray() );
		
		dos.close();
		baos.close();
	}
	
	

}
