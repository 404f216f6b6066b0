/*
 * Receives the notifying Observable and the argument passed to notifyObservers.
 */
package solrolia.util;

public interface Observer{
	public void update(Observable o, Object arg);
}
