/*
 * Tests whether a key code or game action counts as a given direction or soft key.
 */
package solrolia.ui;

public interface Device {
public boolean isRightSoft(int i);
public boolean isDown(int i);
public boolean isFire(int i);
public boolean isLeft(int i);
public boolean isLeftSoft(int i);
public boolean isRight(int i);
public boolean isUp(int i);
}
