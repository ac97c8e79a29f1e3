/*
 * Receives key releases; IndexPanel implements it to step its list with the arrow keys.
 */
package info.evretix.he;

import java.awt.event.KeyEvent;

public interface SearchKeyEventListener {
	
	public void  searchKeyReleased(KeyEvent evt);

}
