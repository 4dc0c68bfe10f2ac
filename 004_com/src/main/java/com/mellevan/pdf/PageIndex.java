/*
 * Displays one page of a PrintableDocument at a time, centred on a gray panel inside a scroll
 * pane. A toolbar sits above it, and an outline tree can be shown beside it in a split pane.
 * initialize must run before load or showPage, because they use the panel and scroller it builds.
 * showPage swaps in the PageView for an index and listens to that view's rotation. applyZoom
 * recomputes the scale from the fit mode and the scroller's size whenever the page, the mode, the
 * rotation or the scroller size changes. Toolbar clicks and outline selections arrive through
 * actionPerformed and valueChanged, and each visible change is reported to the DocumentObserver
 * list.
 */
package com.mellevan.pdf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 *  The interactive view of a document's pages: the current page in a scroll pane at the zoom or
 *  fit chosen, an internal toolbar, and the outline (bookmarks) beside it when asked for.
 *  Observers are told when the page, zoom or view changes.
 */
class PageIndex extends JPanel implements ActionListener, PropertyChangeListener, TreeSelectionListener {

	/**
	 * With FIT_NONE the zoom stays as zoomIn or zoomOut left it. With the other two modes
	 * applyZoom recomputes it from the room available.
	 */
	private static final int FIT_NONE = 0, FIT_PAGE = 1, FIT_WIDTH = 2;

	/**
	 * Pixels kept clear around the page on each side. The margin is subtracted twice from each
	 * dimension when fitting.
	 */
	private static final int MARGIN = 10;

	private PrintableDocument pages;

	private PageView view;

	private JPanel toolbar;

	private JPanel pagePanel;

	private JScrollPane scroller;

	private JSplitPane splitPane;

	private OutlineTree outlineTree;

	private boolean outlinesVisible;

	private boolean buttonTextVisible = true;

	/**
	 * Every toolbar button in the order it was added, so that setButtonTextVisible can switch all
	 * their labels together.
	 */
	private Vector buttons = new Vector();

	private AbstractButton firstButton, previousButton, nextButton, lastButton, zoomInButton, zoomOutButton;

	private AbstractButton fitPageButton, fitWidthButton, rotateLeftButton, rotateRightButton;

	private int fitMode = FIT_PAGE;

	/**
	 * The last scale given to the view. It carries over between pages while the mode is FIT_NONE.
	 */
	private float zoom = 1.0f;

	/**
	 * Observers are notified through a copy of this list, so adding or removing one during an
	 * update is allowed.
	 */
	private Vector observers = new Vector();

	PageIndex(PrintableDocument pages) {
		this.pages = pages;
	}

	/** Builds the toolbar and the scroll pane. */
	void initialize() {
		setLayout(new BorderLayout());
		toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		// Each button's label is also its action command. setButtonTextVisible reads the command
		// back to restore the label after hiding it.
		firstButton = addButton(new JButton(), "First", "icons/first16.png");
		previousButton = addButton(new JButton(), "Previous", "icons/prev16.png");
		nextButton = addButton(new JButton(), "Next", "icons/next16.png");
		lastButton = addButton(new JButton(), "Last", "icons/last16.png");
		fitPageButton = addButton(new JToggleButton(), "Fit Page", "icons/fitpage16.png");
		fitWidthButton = addButton(new JToggleButton(), "Fit Width", "icons/fitwidth16.png");
		zoomInButton = addButton(new JButton(), "Zoom In", "icons/zoomin16.png");
		zoomOutButton = addButton(new JButton(), "Zoom Out", "icons/zoomout16.png");
		rotateLeftButton = addButton(new JButton(), "Rotate Left", "icons/rotleft16.png");
		rotateRightButton = addButton(new JButton(), "Rotate Right", "icons/rotright16.png");
		pagePanel = new JPanel(new GridBagLayout());
		pagePanel.setBackground(Color.gray);
		scroller = new JScrollPane(pagePanel);
		scroller.addComponentListener(new ComponentAdapter() {
			// A resize of the scroller changes the room available, so the fit is recomputed.
			public void componentResized(ComponentEvent e) {
				applyZoom();
			}
		});
		add(toolbar, BorderLayout.NORTH);
		add(scroller, BorderLayout.CENTER);
	}

	private AbstractButton addButton(AbstractButton button, String text, String icon) {
		button.setIcon(new ImageIcon(getClass().getResource(icon)));
		button.setToolTipText(text);
		button.setActionCommand(text);
		button.setText(buttonTextVisible ? text : "");
		button.setFont(new Font("Dialog", Font.PLAIN, 9));
		button.setMargin(new Insets(1, 1, 1, 1));
		button.addActionListener(this);
		toolbar.add(button);
		buttons.addElement(button);
		return button;
	}

	/** Shows the current page. */
	void load() {
		showPage(pages.currentPage);
	}

	PrintableDocument getPages() {
		return pages;
	}

	/** Returns the view of the page shown. */
	PageView getView() {
		return view;
	}

	/** Shows the page of the 0-based index; indexes outside the document are ignored. */
	void showPage(int index) {
		// On the first call view is null, so the current page is shown even though currentPage
		// already equals index. After that, asking for the page already shown does nothing.
		if (index < 0 || index >= pages.getNumberOfPages() || (view != null && index == pages.currentPage)) {
			return;
		}
		if (view != null) {
			// The old page stops reporting its rotation here, so turning it no longer triggers a
			// refit.
			view.removePropertyChangeListener("rotation", this);
		}
		pages.currentPage = index;
		view = pages.getPage(index);
		view.addPropertyChangeListener("rotation", this);
		// The panel holds only this view. With default constraints GridBagLayout centres it when
		// it is smaller than the viewport.
		pagePanel.removeAll();
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(MARGIN, MARGIN, MARGIN, MARGIN);
		pagePanel.add(view, gc);
		applyZoom();
		// A new page starts at its top-left corner instead of keeping the previous page's scroll
		// offset.
		scroller.getViewport().setViewPosition(new java.awt.Point(0, 0));
		notifyObservers();
	}

	/** Sets the view's zoom from the fit mode and the room there is, and lays the page out again. */
	private void applyZoom() {
		if (view == null) {
			return;
		}
		Insets insets = scroller.getInsets();
		// a pixel less, as the page's size is rounded up
		float width = scroller.getWidth() - insets.left - insets.right - 2 * MARGIN - 1;
		float height = scroller.getHeight() - insets.top - insets.bottom - 2 * MARGIN - 1;
		// Example: a room of 600 by 400 and a page of 612 by 792 give min(0.98, 0.505), so the
		// height decides at about 0.505. A scroller that is not laid out yet has zero size, and
		// then zoom stays unchanged.
		if (fitMode == FIT_PAGE && width > 0 && height > 0) {
			zoom = Math.min(width / view.getPdfWidth(), height / view.getPdfHeight());
		} else if (fitMode == FIT_WIDTH && width > 0) {
			// Fitting the width leaves space for the vertical scroll bar, which appears when the
			// scaled page is taller than the viewport.
			zoom = (width - scroller.getVerticalScrollBar().getPreferredSize().width) / view.getPdfWidth();
		}
		view.setZoom(zoom);
		view.revalidate();
		pagePanel.revalidate();
		pagePanel.repaint();
		updateButtons();
	}

	private void updateButtons() {
		int current = pages.currentPage;
		int last = pages.getNumberOfPages() - 1;
		firstButton.setEnabled(current > 0);
		previousButton.setEnabled(current > 0);
		nextButton.setEnabled(current < last);
		lastButton.setEnabled(current < last);
		// Zooming switches to FIT_NONE, so both toggle buttons then show as unselected.
		fitPageButton.setSelected(fitMode == FIT_PAGE);
		fitWidthButton.setSelected(fitMode == FIT_WIDTH);
	}

	void fitPage() {
		setFitMode(FIT_PAGE);
	}

	void fitWidth() {
		setFitMode(FIT_WIDTH);
	}

	boolean isFitToPage() {
		return fitMode == FIT_PAGE;
	}

	boolean isFitToWidth() {
		return fitMode == FIT_WIDTH;
	}

	void zoomIn() {
		// The zoom is changed before switching to FIT_NONE, so applyZoom uses it as it is.
		// Example: 0.8 becomes 1.0.
		zoom *= 1.25f;
		setFitMode(FIT_NONE);
	}

	void zoomOut() {
		zoom /= 1.25f;
		setFitMode(FIT_NONE);
	}

	private void setFitMode(int mode) {
		fitMode = mode;
		applyZoom();
		notifyObservers();
	}

	void setToolbarVisible(boolean visible) {
		toolbar.setVisible(visible);
		revalidate();
		notifyObservers();
	}

	boolean isToolbarVisible() {
		return toolbar.isVisible();
	}

	void setButtonTextVisible(boolean visible) {
		buttonTextVisible = visible;
		for (int i = 0; i < buttons.size(); i++) {
			AbstractButton button = (AbstractButton) buttons.elementAt(i);
			button.setText(visible ? button.getActionCommand() : "");
		}
		toolbar.revalidate();
		notifyObservers();
	}

	boolean isButtonTextVisible() {
		return buttonTextVisible;
	}

	/** Shows or hides the outline tree; choosing one of its entries goes to the entry's page. */
	void setOutlinesVisible(boolean visible) {
		// The tree and split pane are built the first time the outline is shown. When the catalog
		// has no outlines, an empty dictionary gives an empty tree.
		if (visible && outlineTree == null) {
			FontMapper resolver = pages.getResolver();
			Hashtable outlines = resolver.getCatalog() == null ? null : resolver.getCatalog().getOutlines();
			outlineTree = new OutlineTree(resolver, outlines == null ? new Hashtable() : outlines);
			outlineTree.addTreeSelectionListener(this);
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(outlineTree), null);
			splitPane.setDividerLocation(200);
		}
		if (outlineTree != null) {
			// The scroller sits either directly in CENTER or inside the split pane. The current
			// holder is removed before the scroller is placed in the other one.
			remove(visible ? (java.awt.Component) scroller : splitPane);
			if (visible) {
				splitPane.setRightComponent(scroller);
				add(splitPane, BorderLayout.CENTER);
			} else {
				add(scroller, BorderLayout.CENTER);
			}
		}
		outlinesVisible = visible;
		revalidate();
		repaint();
		notifyObservers();
	}

	boolean isOutlinesVisible() {
		return outlinesVisible;
	}

	OutlineTree getOutlineTree() {
		return outlineTree;
	}

	public void valueChanged(TreeSelectionEvent e) {
		Object node = e.getPath().getLastPathComponent();
		if (!(node instanceof OutlineTree.OutlineTreeNode)) {
			return;
		}
		OutlineTree.OutlineTreeNode entry = (OutlineTree.OutlineTreeNode) node;
		// The entry's own destination takes precedence, then its action's destination. Whatever
		// index indexOf returns goes through showPage's range check.
		Destination dest = entry.dest != null ? entry.dest : entry.action != null ? entry.action.destination : null;
		if (dest != null) {
			showPage(pages.indexOf(dest.getPageReference()));
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		int current = pages.currentPage;
		if (source == firstButton) {
			showPage(0);
		} else if (source == previousButton) {
			// At the first and last pages showPage's range check rejects these moves, and
			// updateButtons also disables the buttons there.
			showPage(current - 1);
		} else if (source == nextButton) {
			showPage(current + 1);
		} else if (source == lastButton) {
			showPage(pages.getNumberOfPages() - 1);
		} else if (source == fitPageButton) {
			fitPage();
		} else if (source == fitWidthButton) {
			fitWidth();
		} else if (source == zoomInButton) {
			zoomIn();
		} else if (source == zoomOutButton) {
			zoomOut();
		} else if (source == rotateLeftButton) {
			// The refit after a rotation arrives through the rotation listener that showPage
			// registered on the view.
			view.rotateLeft();
		} else if (source == rotateRightButton) {
			view.rotateRight();
		}
	}

	/** The view's rotation changed: fit it again. */
	public void propertyChange(PropertyChangeEvent e) {
		// The view's rotation can swap its width and height, so the fit is computed again.
		applyZoom();
		notifyObservers();
	}

	void addDocumentObserver(DocumentObserver o) {
		observers.addElement(o);
	}

	void deleteDocumentObserver(DocumentObserver o) {
		observers.removeElement(o);
	}

	private void notifyObservers() {
		Vector copy = (Vector) observers.clone();
		for (int i = 0; i < copy.size(); i++) {
			((DocumentObserver) copy.elementAt(i)).update(this);
		}
	}
}
