/*
 * Counts Control key releases and returns true when the configured key is released right after
 * exactly two of them. A one-shot 1.7-second timer, started on the first Control release, clears
 * the count, so the whole sequence must finish within that window.
 */
package wallview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Timer;

public class KeySeqDetector implements ActionListener
{
    /*                                                     */
    /* This class is used to detect a specific key         */
    /* sequence                                            */
    /*                                                     */

    private int CloseTriggerCounter;
    private Timer CloseTriggerTimer;
    private int CustomCtrKey;

    public KeySeqDetector(int cstmctrlkey)
    {
	CloseTriggerCounter = 0;
	CloseTriggerTimer = new Timer(1700, this);
	CustomCtrKey = cstmctrlkey;
    }

    public boolean KeySeqDetected(KeyEvent kevnt)
    {
	if (kevnt.getID() == KeyEvent.KEY_RELEASED)
	{
	    // detecting ctrl + ctrl + custom key sequence
	    if (kevnt.getKeyCode() == KeyEvent.VK_CONTROL)
	    {
		if (CloseTriggerCounter <= 0)
		{
		    CloseTriggerCounter = 1;
		    CloseTriggerTimer.setRepeats(false);
		    CloseTriggerTimer.start();
		    return false;
		}

		// A third Control release raises the count to 3, so the custom key no longer matches until
		// the count is reset.
		CloseTriggerCounter ++;
		return false;
	    }
	    else if (kevnt.getKeyCode() == CustomCtrKey && CloseTriggerCounter == 2)
	    {
		CloseTriggerCounter = 0;
		return true;
	    }
	    else CloseTriggerCounter = 0;
	}

	return false;
    }

    /* ---------------------------------------- */
    /* Interface method of the ActionListener   */
    /*                                          */
    public void actionPerformed(ActionEvent event)
    {
	// Runs when the one-shot timer expires and cancels a sequence that was not finished in time.
	CloseTriggerCounter = 0;
    }
}
