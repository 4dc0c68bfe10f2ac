/*
 * Shows a modal dialog that paints a viewport's top-level container at half scale on a canvas. It
 * can send the same container to a printer job as one page. The container's size is read once at
 * construction, so the preview keeps that size. The dialog disposes itself after Print, whether
 * the user printed or cancelled, and on Close.
 */
package ice.ri.enhancedawt.browser;

import ice.debug.Debug;
import ice.storm.StormBase;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * The preview of a viewport's page, at half size, with Print (the system's print dialog, then
 * the page scaled to the paper's width) and Close.
 */
public class PrintPreview extends Dialog implements Printable {
    private final Container m_page;

    static final long serialVersionUID = 1L;

    public PrintPreview(Frame owner, StormBase base, String viewportId) {
        super(owner, "Print Preview", true);
        m_page = base.findViewportByName(viewportId).getTopLevelContainer();
        Canvas preview = new Canvas() {
            public void paint(Graphics g) {
                g.setColor(Color.white);
                g.fillRect(0, 0, getWidth(), getHeight());
                ((Graphics2D) g).scale(0.5, 0.5);
                m_page.printAll(g);
            }
        };
        Dimension size = m_page.getSize();
        preview.setSize(size.width / 2, size.height / 2);
        add(preview, BorderLayout.CENTER);

        Button print = new Button("Print");
        Button close = new Button("Close");
        print.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PrinterJob job = PrinterJob.getPrinterJob();
                job.setPrintable(PrintPreview.this);
                try {
                    // printDialog returns false when the user cancels, and then nothing is
                    // printed; the dialog is disposed either way.
                    if (job.printDialog()) {
                        job.print();
                    }
                } catch (PrinterException ex) {
                    if (Debug.ex) Debug.ex(ex);
                }
                dispose();
            }
        });
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(print);
        buttons.add(close);
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // Only page index 0 exists; the printer job stops at the first NO_SUCH_PAGE.
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g;
        // Moves the origin into the printable area so the page does not start in the paper's
        // margins.
        g2.translate(pf.getImageableX(), pf.getImageableY());
        // Shrinks the page to the printable width but never enlarges it. A 1000-pixel-wide page on
        // 468 points gives 0.468, and a 400-pixel page gives 1. The max(1, ...) keeps a page of
        // width 0 from dividing by zero.
        double scale = Math.min(1, pf.getImageableWidth() / Math.max(1, m_page.getWidth()));
        g2.scale(scale, scale);
        m_page.printAll(g2);
        return PAGE_EXISTS;
    }
}
