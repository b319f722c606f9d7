/*
 * Switches groups of Swing controls between a restricted, disabled state and their previous state.
 * Callers register components under string ids with RegisterComponent. SetRestrictionsEnabled then
 * looks up each id in this instance's list and walks the registered container's descendants
 * through AccessController. On restriction it disables them and remembers each one's prior enabled
 * flag in ComponentDataBase; on release it restores that flag and forgets it. Registration must
 * come before the call, since unregistered ids are skipped. IsAccessManaged reports whether a
 * component currently has a remembered flag, that is, whether it is being held disabled.
 */
package com.renberen.gmodules;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class AccessManager {
	// Кол-во идентификаторов компонентов в наборе по умолчанию
	private static final int TOTAL_COMPS = 30;
	// Набор уникальных идентификаторов компонентов
	private static String[] DefaultAccessCompList = new String[TOTAL_COMPS];
	
	/**
	 * Each id's string value equals its own name, and the ids serve as keys for RegisterComponent
	 * and as entries of the controlled-id lists.
	 */
	public static final String WINPROP_SRCSELECTION_PANEL = "WINPROP_SRCSELECTION_PANEL";
	public static final String WINPROP_SIZE_PANEL = "WINPROP_SIZE_PANEL";
	public static final String WINPROP_POSITION_PANEL = "WINPROP_POSITION_PANEL";
	public static final String WINPROP_ZOOM_PANEL = "WINPROP_ZOOM_PANEL";
	public static final String WINPROP_PAN_PANEL  = "WINPROP_PAN_PANEL";
	public static final String WINPROP_BORDER_PANEL = "WINPROP_BORDER_PANEL";
	public static final String WINPROP_LABEL_PANEL = "WINPROP_LABEL_PANEL";
	public static final String WINPROP_COLOR_PANEL = "WINPROP_COLOR_PANEL";
	public static final String WINPROP_PICTURE_PANEL = "WINPROP_PICTURE_PANEL";
	
	public static final String WINSTATE_PANEL = "WINSTATE_PANEL";
	
	public static final String OPER_BCKG_SOLIDCOLOR_PANEL = "OPER_BCKG_SOLIDCOLOR_PANEL";
	public static final String OPER_BCKG_IMAGELIST_PANEL = "OPER_BCKG_IMAGELIST_PANEL";
	public static final String OPER_BCKG_TPATTERN_PANEL = "OPER_BCKG_TPATTERN_PANEL";
	
	public static final String OPER_FRGD_SELECTION_PANEL = "OPER_FRGD_SELECTION_PANEL";
	public static final String OPER_FRGD_IMAGELIST_PANEL = "OPER_FRGD_IMAGELIST_PANEL";
	public static final String OPER_FRGD_POSITION_PANEL = "OPER_FRGD_POSITION_PANEL";
	public static final String OPER_FRGD_VIRTPOS_PANEL = "OPER_FRGD_VIRTPOS_PANEL";
	
	public static final String OPER_WINLAYOUT_PANEL = "OPER_WINLAYOUT_PANEL";
	
	public static final String SETUP_WALLCONFIG_PANEL = "SETUP_WALLCONFIG_PANEL";
	public static final String SETUP_INPUTTIMING_PANEL = "SETUP_INPUTTIMING_PANEL";
	public static final String SETUP_INPUTLIST_PANEL = "SETUP_INPUTLIST_PANEL";
	public static final String SETUP_OUTPUTTIMING_MAIN_PANEL = "SETUP_OUTPUTTIMING_MAIN_PANEL";
	public static final String SETUP_OUTPUTTIMING_EXT_PANEL = "SETUP_OUTPUTTIMING_EXT_PANEL";
	public static final String SETUP_OUTPUTLIST_PANEL = "SETUP_OUTPUTLIST_PANEL";
	
	public static final String SETUP_INTERACTIVE_PANEL = "SETUP_INTERACTIVE_PANEL";
	public static final String SETUP_NETWORK_PANEL = "SETUP_NETWORK_PANEL";
	public static final String SETUP_SERPORT_PANEL = "SETUP_SERPORT_PANEL";
	
	public static final String OPER_CLOCKCONFIG_PANEL = "OPER_CLOCKCONFIG_PANEL";
	
	public static final String SETUP_DEINTERLACE_PANEL = "SETUP_DEINTERLACE_PANEL";
	public static final String SETUP_EDID_PANEL = "SETUP_EDID_PANEL";
	// Заполняем компонентами набор уникальных идентификаторов компонентов
	static
	{
		// The 30 assignments fill the array exactly to TOTAL_COMPS, so adding an id needs
		// TOTAL_COMPS raised, or class initialisation fails with an out-of-bounds index.
		int i = 0;
		DefaultAccessCompList[i++] = WINPROP_SRCSELECTION_PANEL;
		DefaultAccessCompList[i++] = WINPROP_SIZE_PANEL;
		DefaultAccessCompList[i++] = WINPROP_POSITION_PANEL;
		DefaultAccessCompList[i++] = WINPROP_ZOOM_PANEL;
		DefaultAccessCompList[i++] = WINPROP_PAN_PANEL;
		DefaultAccessCompList[i++] = WINPROP_BORDER_PANEL;
		DefaultAccessCompList[i++] = WINPROP_LABEL_PANEL;
		DefaultAccessCompList[i++] = WINPROP_COLOR_PANEL;
		DefaultAccessCompList[i++] = WINPROP_PICTURE_PANEL;
		
		DefaultAccessCompList[i++] = WINSTATE_PANEL;
		
		DefaultAccessCompList[i++] = OPER_BCKG_SOLIDCOLOR_PANEL;
		DefaultAccessCompList[i++] = OPER_BCKG_IMAGELIST_PANEL;
		DefaultAccessCompList[i++] = OPER_BCKG_TPATTERN_PANEL;
		
		DefaultAccessCompList[i++] = OPER_FRGD_SELECTION_PANEL;
		DefaultAccessCompList[i++] = OPER_FRGD_IMAGELIST_PANEL;
		DefaultAccessCompList[i++] = OPER_FRGD_POSITION_PANEL;
		DefaultAccessCompList[i++] = OPER_FRGD_VIRTPOS_PANEL;
		
		DefaultAccessCompList[i++] = OPER_WINLAYOUT_PANEL;
		
		DefaultAccessCompList[i++] = SETUP_WALLCONFIG_PANEL;
		DefaultAccessCompList[i++] = SETUP_INPUTTIMING_PANEL;
		DefaultAccessCompList[i++] = SETUP_INPUTLIST_PANEL;
		DefaultAccessCompList[i++] = SETUP_OUTPUTTIMING_MAIN_PANEL;
		DefaultAccessCompList[i++] = SETUP_OUTPUTTIMING_EXT_PANEL;
		DefaultAccessCompList[i++] = SETUP_OUTPUTLIST_PANEL;
		
		DefaultAccessCompList[i++] = SETUP_INTERACTIVE_PANEL;
		DefaultAccessCompList[i++] = SETUP_NETWORK_PANEL;
		DefaultAccessCompList[i++] = SETUP_SERPORT_PANEL;
		
		DefaultAccessCompList[i++] = OPER_CLOCKCONFIG_PANEL;
		DefaultAccessCompList[i++] = SETUP_DEINTERLACE_PANEL;
		DefaultAccessCompList[i++] = SETUP_EDID_PANEL;
	}
	
	// Набор уникальных идентификаторов компонентов для контроля в текущем компоненте
	private String[] pAccessCompList;
	// Набор переадресации уникальных идентификаторов компонентов на стандартные объекты Container
	private HashMap<String, Component> ContainerDataBase = new HashMap<String, Component>(50);
	/**
	 * Maps each component disabled by a restriction to the enabled flag it had beforehand; an
	 * entry exists only while that component is held disabled.
	 */
	private HashMap<Component, Boolean> ComponentDataBase = new HashMap<Component, Boolean>(100);
	
	// Инициализирует запись в массив container с идентификатором
	public void RegisterComponent(String CompDesc, Component pComp) {
		// A second registration under the same id replaces the earlier component, and an id
		// missing from this instance's list never takes part in restrictions.
		ContainerDataBase.put(CompDesc, pComp);
	}
	
	// Конструктор класса: определяет, что в данном окне контролируемые пользователем компоненты - все !
	public AccessManager()
	{
		super();
		// Shares the static default array, so every default instance controls all 30 ids.
		pAccessCompList = DefaultAccessCompList;
	}
	
	// Конструктор класса: CompList - массив списка контролируемых пользователем компонентов
	public AccessManager(String[] CompList)
	{
		super();
		// A null list becomes empty, which makes SetRestrictionsEnabled do nothing for this
		// instance.
		if (CompList != null) pAccessCompList = CompList;
		else pAccessCompList = new String[0];
	}
	
	// Включает / Выключает ограниченность доступа ко всем элементам интерфейса
	public void SetRestrictionsEnabled(boolean fLimitiedAccess)
	{
		// Passing true restricts and false lifts; the flag is inverted because AccessController
		// takes whether access is granted.
		for (int i = 0; i < pAccessCompList.length; i++) {
			Object listcomp = ContainerDataBase.get(pAccessCompList[i]);
			// The registered component must be a Container or the cast throws; only its
			// descendants change, not the container itself.
			if (listcomp != null) AccessController((Container)listcomp, !fLimitiedAccess);
		}

	}

	// Проверяет, контролируется ли доступ данного компонента
	public boolean IsAccessManaged(Component pComp) {
		boolean fResult = false;
		
		if ((ComponentDataBase.containsKey(pComp))) fResult = true;
		
		return fResult;
	}
	
	// Управляет доступом к компонентам ограничиваемым пользователем (всем или выборочно, в соответствии с предадансым списком)
	private void AccessController(Container thevictim, boolean fAccessGranted)
	{
		Component[] cellmates = thevictim.getComponents();
		for (int i = 0; i < cellmates.length; i++) {
			// Labels are neither disabled nor descended into, so they stay readable while the rest
			// is locked.
			if (!(cellmates[i] instanceof JLabel)) {
				if (!fAccessGranted) {
					// The containsKey check keeps the first saved flag when a restriction is
					// applied twice: a button that was already disabled is saved as false, stays
					// false after the second pass, and is left disabled on release.
					if (!ComponentDataBase.containsKey(cellmates[i])) ComponentDataBase.put(cellmates[i], new Boolean(cellmates[i].isEnabled()));
					cellmates[i].setEnabled(false);
				}
				else {
					Boolean compstate = ComponentDataBase.get(cellmates[i]);
					// Components this manager did not disable, such as ones added after the
					// restriction, are left as they are.
					if (compstate != null) { 
						cellmates[i].setEnabled(compstate.booleanValue());
						ComponentDataBase.remove(cellmates[i]);
					}
				}
				// Recursion descends only through JPanel and Box; children of other containers
				// keep their state, although the container itself is toggled.
				if (cellmates[i] instanceof JPanel || cellmates[i] instanceof Box) AccessController((Container)cellmates[i], fAccessGranted);
			}
		}
	}	
}
