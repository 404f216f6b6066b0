/*
 * Keeps a list of observers and notifies them only after setChanged. notifyObservers copies the
 * list and clears the flag under the lock, then calls update outside the lock, newest observer
 * first. Observers may add or remove themselves during a pass without changing who is notified in
 * it.
 */
package solrolia.util;

import java.util.Vector;

/**
 * Clase Observable de JAVA
 */

public class Observable {
	private boolean changed = false;

	protected Vector observers;

	public Observable() {
		observers = new Vector();
	}

	public synchronized void addObserver(Observer o) {
		// Adding the same observer twice is ignored.
		if (!observers.contains(o))
			observers.addElement(o);
	}

	protected synchronized void clearChanged() {
		changed = false;
	}

	public synchronized int countObservers() {
		return observers.size();
	}

	public synchronized void deleteObserver(Observer o) {
		observers.removeElement(o);
	}

	public synchronized void deleteObservers() {
		observers.removeAllElements();
	}

	public synchronized boolean hasChanged() {
		return changed;
	}

	public void notifyObservers(Object arg) {

		Object[] arrLocal;

		synchronized (this) {
			if (!changed)
				return;			

			arrLocal = new Object[observers.size()];
			for (int i = 0; i < observers.size(); i++) {
				arrLocal[i] = observers.elementAt(i);
			}
			clearChanged();
		}
		for (int i = arrLocal.length - 1; i >= 0; i--) {
			((Observer) arrLocal[i]).update(this, arg);
		}
	}

	public void notifyObservers() {
		notifyObservers(null);
	}

	public synchronized void setChanged() {
		changed = true;
	}
}
