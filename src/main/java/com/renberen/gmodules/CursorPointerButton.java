package com.renberen.gmodules;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

/**
 * Toggle button that shows the cursor CursType, a Cursor predefined type, while the pointer is
 * over it.
 */
public class CursorPointerButton extends JToggleButton {
	static final long serialVersionUID = 1L;

	// Отображаемый тип курсора
	int CursType;
	public CursorPointerButton(int CursType) { super(); this.CursType = CursType; }
	
	/**
	 * Normal handling runs first so pressing and toggling still work; only enter and exit change
	 * the cursor.
	 */
	protected void processMouseEvent(MouseEvent e) {
		// Обеспечим нормальную обработку событий мыши
		super.processMouseEvent(e);
		// При входе указателя мыши в область кнопки меняем тип курсора
		if (e.getID() == MouseEvent.MOUSE_ENTERED) ((Component)(e.getSource())).setCursor(Cursor.getPredefinedCursor(CursType));
		// При выходе указателя мыши из области кнопки возвращаем обычный курсор
		if (e.getID() == MouseEvent.MOUSE_EXITED) ((Component)(e.getSource())).setCursor(Cursor.getDefaultCursor());
	}
}
