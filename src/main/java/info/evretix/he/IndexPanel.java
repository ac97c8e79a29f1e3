/*
 * Shows every sorted headword in a single-selection list and keeps it in step with ControllerBean.
 * When the HeinzelTable reports FINISHED_READING the list is refilled from the controller's sorted
 * items; a searchString change moves the selection to the controller's index; up and down keys
 * step the selection. Each selection change goes back through controller.setIndexWord. Model and
 * selection changes are queued on the Swing event thread, because property changes can come from
 * the thread that reads the table.
 */
package info.evretix.he;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

public class IndexPanel extends javax.swing.JPanel implements PropertyChangeListener,
		SearchKeyEventListener {

	ControllerBean controller = null;
	HeinzelTable ht = null;

	/** Creates new form IndexPanel */
	public IndexPanel() {
		initComponents();
	}

	/**
	 * Must be called before the panel is used, since every handler dereferences controller.
	 */
	public void setController(ControllerBean controller) {
		this.controller = controller;
		controller.addPropertyChangeListener(this);
		controller.addSearchKeyEventListener(this);

		setHeinzelTable(controller.getHeinzelTable());
	}

	private void setHeinzelTable(HeinzelTable ht) {
		this.ht = ht;
		ht.addPropertyChangeListener(this);
		// A small table may have finished reading before this panel registered.
		if (ht.isInitialized())
			fillJList1();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents() {
		javax.swing.GroupLayout layout;
		jScrollPane1 = new javax.swing.JScrollPane();
		jList1 = new javax.swing.JList();

		setBorder(javax.swing.BorderFactory.createTitledBorder("Index"));
		jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		jList1.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				jList1ValueChanged(evt);
			}
		});

		jScrollPane1.setViewportView(jList1);

		layout = new javax.swing.GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addComponent(jScrollPane1,
				javax.swing.GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addComponent(jScrollPane1,
				javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE,
				104, Short.MAX_VALUE));
	}// </editor-fold>//GEN-END:initComponents

	private void jList1ValueChanged(ListSelectionEvent evt) {
		// Also runs after clearSelection, when the selected value is null.
		controller.setIndexWord(jList1.getSelectedValue());
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == HeinzelTable.FINISHED_READING) {
			fillJList1();
		}
		else if (evt.getPropertyName() == "searchString") {
			changeJList1Selection();
		}
	}

	private void changeJList1Selection() {
		// The index is read on the calling thread; only the list update is deferred.
		final int idx = controller.getSearchStringIdx();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				jList1.setSelectedIndex(idx);
				Point p = jList1.indexToLocation(idx - 1);
				if (p != null)
					jScrollPane1.getViewport().setViewPosition(p);

			}
		});
	}

	protected void fillJList1() {
		// Copied into an array so the model serves a fixed snapshot even if a later call returns a
		// different list.
		final String[] strings = controller.getSortedItems().toArray(new String[] {});
		final int idx = controller.getSearchStringIdx("Evretix");

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				jList1.setModel(new javax.swing.AbstractListModel() {
					public int getSize() {
						return strings.length;
					}

					public Object getElementAt(int i) {
						return strings[i];
					}
				});
				goSelectIndex(idx);

			}
		});

		// Runs at once on the current thread, before the queued model update.
		controller.setTranslationsByExactWord("Evretix");
	}

	private void goSelectIndex(int idx) {
		jList1.clearSelection();
		jList1.setSelectedIndex(idx);

		// Scrolls so the row above the selection sits at the top, leaving one row of context; when
		// no location exists for idx - 1 the view stays where it is.
		Point p = jList1.indexToLocation(idx - 1);

		if (p != null)
			jScrollPane1.getViewport().setViewPosition(p);

	}

	/**
	 * Moves the selection one row per arrow release, keypad arrows included; the new selection
	 * reaches the controller through the list selection listener.
	 */
	public void searchKeyReleased(KeyEvent evt) {
		int idx = jList1.getSelectedIndex();
		switch (evt.getKeyCode()) {
		case KeyEvent.VK_KP_UP:
		case KeyEvent.VK_UP:
			goSelectIndex(idx - 1);
			break;
		case KeyEvent.VK_KP_DOWN:
		case KeyEvent.VK_DOWN:
			goSelectIndex(idx + 1);
			break;
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JList jList1;
	private javax.swing.JScrollPane jScrollPane1;
	// End of variables declaration//GEN-END:variables

}
