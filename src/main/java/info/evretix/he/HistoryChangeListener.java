/*
 * Callback that History invokes, without arguments, whenever its position moves.
 */
package info.evretix.he;

public interface HistoryChangeListener {

	public void historyChanged();

}
