package solrolia.mot.device;

import solrolia.ui.Device;

import javax.microedition.lcdui.Canvas;

/**
 * Modelisatio du telephone MOTOROLA V300
 * Implantation du protocole ( Interface) Device pour le terminal MOTOROLA V300
 */
public class V300Device implements Device {
/**
 * taches logiciels de droite
 * 
 * @param gameAction int 
 * @return boolean
 */
 public boolean isRightSoft(int gameAction) {
	// Each test accepts either of two codes, so callers may pass a game action or a raw key code.
	return (gameAction == 22 || gameAction == -7);
  
}

/**
 * deplacemnt bas
 * 
 * @param gameAction int 
 * @return boolean
 */
public boolean isDown(int gameAction) {
		return (gameAction == Canvas.DOWN || gameAction == Canvas.KEY_NUM8);
	
 

	}


	public boolean isFire(int gameAction) {
		    return (gameAction == 20 ||  gameAction== Canvas.KEY_NUM5);
	 
}



 
	public boolean isLeft(int gameAction) {
	 	return (gameAction == Canvas.LEFT ||  gameAction== Canvas.KEY_NUM4);
 
 
}

	
public boolean isLeftSoft(int gameAction) {
		
	 	return (gameAction == 21 ||  gameAction== -6);
}

 
	public boolean isRight(int gameAction) {
		return (gameAction == Canvas.RIGHT ||  gameAction== Canvas.KEY_NUM6);
 	}




	public boolean isUp(int gameAction) {
		return (gameAction == Canvas.UP ||  gameAction== Canvas.KEY_NUM2);
	 	}



}
