/*
 * An empty JPanel subclass that adds no fields or behaviour of its own.
 */
package com.mellevan.pdf;

import javax.swing.JPanel;

class PdfPreviewPanel extends JPanel {

}
