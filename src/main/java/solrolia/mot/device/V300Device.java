package solrolia.mot.device;

import solrolia.ui.Device;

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
		return (gameAction == 6 || gameAction == 56);
	
 

	}


	public boolean isFire(int gameAction) {
		    return (gameAction == 20 ||  gameAction== 53);
	 
}



 
	public boolean isLeft(int gameAction) {
	 	// 2 is Canvas.LEFT and 52 is KEY_NUM4.
	 	return (gameAction == 2 ||  gameAction== 52);
 
 
}

	
public boolean isLeftSoft(int gameAction) {
		
	 	return (gameAction == 21 ||  gameAction== -6);
}

 
	public boolean isRight(int gameAction) {
		// 5 is Canvas.RIGHT and 54 is KEY_NUM6.
		return (gameAction == 5 ||  gameAction== 54);
 	}




	public boolean isUp(int gameAction) {
		// 1 is Canvas.UP and 50 is KEY_NUM2.
		return (gameAction == 1 ||  gameAction== 50);
	 	}



}
