/*
 * Keeps a back/forward list of at most maxSize items, where position counts the items up to and
 * including the current one, so the current item is itemList[position - 1] and 0 means empty.
 * addItem waits insertDelayMillis on a new thread before inserting, and a newer addItem, goBack or
 * goForward interrupts a pending insert, so quickly repeated adds collapse into the last one.
 * Listeners are told whenever position changes.
 */
package info.evretix.he;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class History<T> {

	private List<T> itemList;

	private static Logger logger = Logger.getLogger(History.class.getName());

	private int position;

	private int maxSize;

	private final long insertDelayMillis;

	Thread delayedInsertThread = null;

	private List<HistoryChangeListener> listeners = new ArrayList<HistoryChangeListener>();

	public History(int maxSize, long insertDelayMillis) {
		this.maxSize = maxSize;
		this.insertDelayMillis = insertDelayMillis;
		itemList = new ArrayList<T>(maxSize + 1);
		position = 0;
	}

	public void addHistoryChangeListener(HistoryChangeListener listener) {

		if (!listeners.contains(listener))
			listeners.add(listener);

	}

	public void removeHistoryChangeListener(HistoryChangeListener listener) {

		listeners.remove(listener);

	}

	/**
	 * Listeners fired by a delayed insert run on that background thread, not on the caller's
	 * thread.
	 */
	public synchronized void addItem(final T item) {
		Runnable sleepAndAdd = new Runnable() {
			public void run() {
				try {
					Thread.sleep(insertDelayMillis);
					addItemWithoutDelay(item);
				}
				catch (InterruptedException ex) {
				}
			}
		};

      interruptDelayThread();    
      delayedInsertThread = new Thread(sleepAndAdd);
			delayedInsertThread.start();
	}
	  
  private void interruptDelayThread(){
    if((delayedInsertThread != null) && delayedInsertThread.isAlive())    
      delayedInsertThread.interrupt();
  }

	private synchronized void addItemWithoutDelay(T item) {

		// Re-adding the current item is ignored; item must not be null, since equals is called on
		// it.
		if (item.equals(getCurrent()))
			return;
		int oldPosition = position;
		// Adding after going back overwrites the next slot and drops everything beyond it: [a,b,c]
		// at position 1 plus d gives [a,d] at position 2.
		if (position >= itemList.size()) {
			itemList.add(item);
			position = itemList.size();
		}
		else {
			itemList.set(position, item);
			position++;
		}

		if (itemList.size() > position) {
			itemList = new ArrayList<T>(itemList.subList(0, position));
		}
		// With maxSize 3, [a,b,c] at 3 plus d gives [b,c,d] at 3; shifting oldPosition to 2 keeps
		// the two positions different, so the change still fires.
		if (itemList.size() > maxSize) {
			// remove too old entries; the old position moves down with them
			oldPosition -= itemList.size() - maxSize;
			itemList = new ArrayList<T>(itemList.subList(itemList.size() - maxSize, itemList.size()));
			position = itemList.size();
		}

		fireHistoryChange(oldPosition, position);
	}

	public synchronized T goBack() {
    interruptDelayThread();
		// Stops at position 1, so the oldest item stays current and the history is never left
		// without a current item; returns null when nothing lies further back.
		if (position > 1) {
			int oldPosition = position;
			position--;
			fireHistoryChange(oldPosition, position);

			return getCurrent();
		}
		return null;
	}

	public synchronized T goForward() {
    interruptDelayThread();
		if (position < itemList.size()) {
			int oldPosition = position;
			position++;
			fireHistoryChange(oldPosition, position);

			return getCurrent();
		}
		return null;
	}

	public synchronized T getCurrent() {
		T item = null;
		try {
			item = itemList.get(position - 1);
		}
		catch (IndexOutOfBoundsException ioobe) {

		}

		return item;
	}

	public synchronized boolean hasNext() {
		return itemList.size() > position;
	}

	public synchronized boolean hasPrevious() {
		return position > 1;
	}

	private void fireHistoryChange(int oldPosition, int position) {
		logger.info("firing history change " + position + ", " + oldPosition);
		if ((position != oldPosition)) {
			for (HistoryChangeListener listener : listeners)
				listener.historyChanged();
		}
	}
}
