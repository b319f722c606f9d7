/*
 * A text field whose document refuses insertions once its text has reached MaxTextLength
 * characters, beeping instead. createDefaultModel installs that document, so every field built
 * this way gets the limit.
 */
package com.renberen.gmodules;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class TextLimitField extends JTextField {

	static final long serialVersionUID = 1L;

	private int MaxTextLength;
	
	public TextLimitField(int MaxLength) {
		super();
		MaxTextLength = MaxLength;
	}
	
	protected Document createDefaultModel() {
		return new WinLabelBoxDocument();
	}
  
	
	
	private class WinLabelBoxDocument extends PlainDocument {
		static final long serialVersionUID = 1L;

		public void insertString(int offs, String str, AttributeSet a) {
			// Only the length before the insert is compared, so an insert that starts below the
			// limit is accepted whole.
			if (getLength() < MaxTextLength) {
				try {super.insertString(offs, str, a);} 
				catch (BadLocationException ex) {}
			} else 
				Toolkit.getDefaultToolkit().beep();
		}
	}
	
}
