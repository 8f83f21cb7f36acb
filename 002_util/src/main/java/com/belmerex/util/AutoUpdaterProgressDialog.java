package com.belmerex.util;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Simple dialog containing a status label
 * and a progress bar.
 *
 */
class AutoUpdaterProgressDialog extends JDialog
{
    private final Dimension preferredSize = new Dimension(285, 130);

    private final JLabel statusLabel;
    private final JProgressBar progressBar;
    private final JLabel detailLabel;

    /**
     * Constructs a progress dialog.
     *
     * @param title Dialog caption.
     * @param text Status text.
     */
   	AutoUpdaterProgressDialog(String title, String text)
   	{
   		super.setTitle(title);

   		progressBar =  new JProgressBar(JProgressBar.HORIZONTAL);
   		statusLabel = new JLabel(text);
   		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
   		statusLabel.setVerticalAlignment(SwingConstants.CENTER);

   		detailLabel = new JLabel();
   		detailLabel.setHorizontalAlignment(SwingConstants.CENTER);
   		detailLabel.setVerticalAlignment(SwingConstants.CENTER);

   		setLayout(new GridLayout(3, 1, 5, 5));
   		add(statusLabel);

   		JPanel progressBarPanel = new JPanel();

   		progressBarPanel.add(progressBar);
   		add(progressBarPanel);
   		add(detailLabel);
   	}

   	/**
   	 * Retrieves the dialog size.
   	 *
   	 * @see java.awt.Component#getPreferredSize()
   	 */
   	public Dimension getPreferredSize()
   	{
   		return preferredSize;
   	}

   	/**
   	 * Retrieves the minimum dialog size.
   	 *
   	 * @see #getPreferredSize()
   	 */
   	public Dimension getMinimumSize()
   	{
   		return getPreferredSize();
   	}

   	/**
   	 * Specifies the maximum of the progress bar.
   	 *
   	 * @param max The maximum value.
   	 * @see javax.swing.JProgressBar#setMaximum(int)
   	 */
   	final void setProgressMaximum(int max)
   	{
   		progressBar.setMaximum(max);
   	}

   	/**
   	 * Specifies the current progress bar value.
   	 *
   	 * @param value The value to set the progress bar to.
   	 * @see javax.swing.JProgressBar#setValue(int)
   	 */
   	final void setProgressValue(int value)
   	{
   		progressBar.setValue(value);
   	}

   	/**
   	 * Specifies the current status label text.
   	 *
   	 * @param text The new status.
   	 */
   	final void setStatus(String text)
   	{
   		statusLabel.setText(text);
   	}

   	/**
   	 * Sets the detail label text.
   	 *
   	 * @param text the new detail.
   	 */
   	final void setDetail(String text)
   	{
   		detailLabel.setText(text);
   	}
}
