package com.novell.application.filebrowser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/*
 * Shows the progress of a worker thread's copy, move or delete. It appears
 * only when the work lasts longer than DELAY; its Cancel stops the worker.
 */
public class FBProgressDialog extends JDialog implements ActionListener
{
	static final int DELAY = 500;
	static final int STEPS = 1000;

	protected FBWorkerThread worker;
	protected JLabel fileLabel;
	protected JProgressBar progressBar = new JProgressBar(0, STEPS);
	protected JButton cancel = new JButton(FBFrame.CANCEL);
	protected long maximum;
	protected boolean disposed = false;

	public FBProgressDialog(Frame owner, String title, FBWorkerThread worker, String message)
	{
		super(owner, title, false);
		this.worker = worker;

		fileLabel = new JLabel(message);
		JPanel panel = new JPanel(new GridLayout(2, 1, 0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
		panel.add(fileLabel);
		panel.add(progressBar);
		getContentPane().add(panel, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		cancel.addActionListener(this);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		setSize(400, 150);
		setLocationRelativeTo(owner);
	}

	/*
	 * Shows the dialog after DELAY unless the work is done by then.
	 */
	public void delayedShow()
	{
		Timer timer = new Timer(DELAY, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (!disposed)
					setVisible(true);
			}
		});
		timer.setRepeats(false);
		timer.start();
	}

	public void setMaximum(long max)
	{
		maximum = max;
	}

	/*
	 * Sets the progress to total (bytes or files done) of the maximum.
	 */
	public void increment(long total, String file)
	{
		if (maximum > 0)
			progressBar.setValue((int)(Math.min(total, maximum) * STEPS / maximum));
		fileLabel.setText(file);
	}

	public void dispose()
	{
		disposed = true;
		super.dispose();
	}

	public void actionPerformed(ActionEvent e)
	{
		worker.done = true;
		dispose();
	}
}
