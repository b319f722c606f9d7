package com.renberen.gmodules;

import com.renberen.cmdproc.ResourceManager;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class CJSlider extends JPanel implements MouseMotionListener, KeyListener {
	static final long serialVersionUID = 1L;
	
	public final static int CJS_HORIZONTAL = 0, CJS_VERTICAL = 1;
	// Параметры окружения: позиции трека и ползунка
	private int TrackPosX, TrackPosY; private ImageIcon BckgImage, BckgImageNoLine, TrackImage; private ImageIcon saveTrackImage = null;
	// Изображение ползунка - КnobImage; текущие координаты положения ползунка на экране - KnobCurrentPosX, KnobCurrentPosY
	private ImageIcon KnobImage; private ImageIcon saveKnobImage = null; private int KnobMinPosX, KnobMinPosY, KnobMaxPosX, KnobMaxPosY, KnobCurrentPosX, KnobCurrentPosY;
	// Параметры слайдера: минимальное / максимальное / текущее состояние
	private int CSMinValue, CSMaxValue, CSCurrentValue;
	// Верхняя/нижняя допустимые границы значения
	private int restrictedMin, restrictedMax;
	// Слайдер включен ?
	private boolean fSliderEnabled;
	// Ползунок включен ? 
	private boolean fKnobEnabled;
	// Ползунок перемещается в данный момент мышью ?
	private boolean fDrag;
	// Указатель мыши над ползунком (ползунок можно перетаскивать) ?
	private boolean fKnobPosLocked; 
	// Показывать ползунок со стрелками ?
	private boolean fShowRKnob; private ImageIcon RKnobImage;
	// Разрешить прорисовку всплывающих подсказок с фактическим значением ?
	private boolean fToolTipTextEnabled;
	// Ориентация слайдера: Горизонтальное, Вертикальное
	private int Plrt;
    // Определяет точку нажатия на ползунок мышью; используется для правильной реакции на перемещение с учетом точки нажатия на ползунок
	private int KnobPosDiff;
	// Обработчик событий слайдера
	private CSliderEventListener SliderEventListener;
	// Наименование слайдера
	private String SliderName;
	// Рисовать отметки ?
	private boolean fTickEnabled;
	// Частота отметок
	private int TickSpacing;
	// Зазор между треком и отметками
	private int TickTrackGap;

    private class MouseEventHandler extends MouseAdapter {
        public void mousePressed(MouseEvent mev) {
        	// Перемещаем с учетом разницы положения между левым ВЕРХНИМ углом ползунка и фактическим положением мыши

        	if (Plrt == CJS_HORIZONTAL) KnobPosDiff = mev.getX() - KnobCurrentPosX ;
        	else KnobPosDiff = mev.getY() - KnobCurrentPosY;
        }

        public void mouseReleased(MouseEvent mev) {
			if (fDrag) { fDrag = false; if (SliderEventListener != null) SliderEventListener.SliderValueChanged(fDrag, SliderName, CSCurrentValue); }
        }
    }
    
    // Конструктор компонента: ResLocator - ссылка на объект, относительно которого производится поиск ресурсов изображений
	public CJSlider(String SlName, int Orient, Object ResLocator, String BckgImageName, String TrackImageName, String KnobImageName,
			String RKnobImageName, Point TrackPos, Point KnobMinPos, Point KnobMaxPos, CSliderEventListener lstner) {
		super();

		SliderEventListener = lstner; SliderName = SlName;
		setName(SliderName); Plrt = Orient; // Orient = HORIZONTAL (Слайдер ползунка горизонтальный) | VERTICAL (Слайдер ползунка вертикальный)
		fKnobEnabled = true; fSliderEnabled = true; fKnobPosLocked = false; fShowRKnob = false; fDrag = false;
		fTickEnabled = false; fToolTipTextEnabled = false;
		addMouseMotionListener (this); addMouseListener(new MouseEventHandler()); addKeyListener(this);

		try {
			if (BckgImageName != null) { 
				BckgImage = new ImageIcon(ResourceManager.GetResource(ResLocator, BckgImageName));
				setPreferredSize(new Dimension(BckgImage.getIconWidth(), BckgImage.getIconHeight()));
				setMinimumSize(new Dimension(BckgImage.getIconWidth(), BckgImage.getIconHeight()));
			}
			else BckgImage = null;
			
			if (TrackImageName != null) {
				TrackImage = new ImageIcon(ResourceManager.GetResource(ResLocator, TrackImageName)); saveTrackImage = TrackImage;
			}
			else TrackImage = null;
			
			if (KnobImageName != null) {
				// Изображение ползунка - КnobImage
				KnobImage = new ImageIcon(ResourceManager.GetResource(ResLocator, KnobImageName)); saveKnobImage = KnobImage;
			}
			else KnobImage = null;
			
			if (RKnobImageName != null) { RKnobImage = new ImageIcon(ResourceManager.GetResource(ResLocator, RKnobImageName));}
			else RKnobImage = null;
		}
		catch(Exception e) { e.printStackTrace(); }
		
		// Запоминаем координаты положения слайдера и ползунка на экране, минимум/максимум
		TrackPosX = TrackPos.x; TrackPosY = TrackPos.y;
		KnobMinPosX = KnobMinPos.x; KnobMinPosY = KnobMinPos.y; KnobCurrentPosX = KnobMinPos.x; KnobCurrentPosY = KnobMinPos.y;
		KnobMaxPosX = KnobMaxPos.x; KnobMaxPosY = KnobMaxPos.y;
		// Задаем границы слайдера 0...100 по-умолчанию, а также начальное состояние
		CSCurrentValue = 0; CSMinValue = 0; CSMaxValue = 100; restrictedMin = CSMinValue; restrictedMax = CSMaxValue;
		setFocusable(true);
	}

	// ВКЛЮЧЕНИЕ / ВЫКЛЮЧЕНИЕ ПОЛЗУНКА (только если включен сам слайдер)
	public void SetKnobEnabled(boolean knobstate) { if (fSliderEnabled) { fKnobEnabled = knobstate; if (!fKnobEnabled) { fKnobPosLocked = false; fDrag = false; } } }
	public boolean isKnobEnabled() { return fKnobEnabled; }
	
	// Устанавливает минимальное / максимальные границы для слайдера
	public void SetMinMaxValue(int vmin, int vmax) { CSCurrentValue = vmin; CSMinValue = vmin; CSMaxValue = vmax; restrictedMin = vmin; restrictedMax = vmax; }
	
	// Установка параметров прорисовки отметок
	public void SetTickSpacing(int spc, int tgap) { TickSpacing = spc; TickTrackGap = tgap; }
	public void SetTickEnabled(boolean flag) { fTickEnabled = flag; repaint(); }
	
	// Запрос текущей позиции слайдера
	public int GetSliderValue() { return CSCurrentValue; }
	
	// Позволяет задавать позицию ползунка со строки
	public void SetSliderValueEx(String vsnew) {
		try { SetSliderValueEx(Integer.parseInt(vsnew)); } catch (NumberFormatException nfe) { } // Если формат исходной строки не распознан - значит и не менять !
	}

	// Применяет специальное изображение Трека - без линии
	public void hideSlider(boolean fHide) {
		if (fHide) { TrackImage = BckgImageNoLine; KnobImage = BckgImageNoLine; }
		else { TrackImage = saveTrackImage; KnobImage = saveKnobImage; }
	}

	// Регистрируем специальное изображение Трека - без линии
	public void registerHideTrackGIF(Object resLocator, String gifName) { BckgImageNoLine = new ImageIcon(ResourceManager.GetResource(resLocator, gifName)); }
	
	// САМЫЙ ВКЛЮЧИТЬ/ВЫКЛЮЧИТЬ СЛАЙДЕР
	public void SetSliderEnabled(boolean fEnable)
	{
		if (!fEnable) { SetSliderValue(CSMinValue); SetKnobEnabled(false); fSliderEnabled = false; }
		else { fSliderEnabled = true; SetKnobEnabled(true); SetSliderValue(CSCurrentValue); }
	}
	
	public boolean isSliderEnabled() { return fSliderEnabled; }
	
	// НОВЫЕ УСТАНОВКИ ИЗ ПРОГРАММЫ (все установки из программы передавать только здесь !)
	// НЕ СОВЕРШАЕТ НИКАКИХ ДЕЙСТВИЙ, ЕСЛИ ЮЗЕР ТАЩИТ СЛАЙДЕР МЫШЬЮ !
	public void SetSliderValueEx(int vnew)
	{
		if (!fDrag && fSliderEnabled) SetSliderValue(vnew);

		CSCurrentValue = vnew; // Все-же таки сохраняем, чтобы в обработчике событий влезать в новое значение...
	}
	
	// ВНУТРЕННЯЯ ФУНКЦИЯ ОБРАБОТКА НОВЫХ ЗНАЧЕНИЙ СЛАЙДЕРА; ВОЗВРАЩАЕТ ТЕКУЩЕЕ ЗНАЧЕНИЕ
	protected int SetSliderValue(int vnew)
	{
		// Пересчитываем положение ползунка в соответствии с новым значением 
		if (vnew >= CSMinValue && vnew <= CSMaxValue && vnew >= restrictedMin && vnew <= restrictedMax) {
			CSCurrentValue = vnew;
			if (Plrt == CJS_HORIZONTAL) {
				double znam = (double)((KnobMaxPosX - KnobMinPosX) * (CSCurrentValue - CSMinValue)) / (CSMaxValue - CSMinValue);
				KnobCurrentPosX = ((int)Math.round(znam)) + KnobMinPosX;
			}
			else {
				double znam = (double)((KnobMaxPosY - KnobMinPosY) * (CSCurrentValue - CSMinValue)) / (CSMaxValue - CSMinValue);
				KnobCurrentPosY = ((int)Math.round(znam)) + KnobMinPosY;
			}
			
			repaint(); 
		}
		
		return CSCurrentValue;
	}
	
	// ИЗМЕНЯЕТ ТОЛЬКО ВЕРХНЮЮ И НИЖНЮЮ ГРАНИЦЫ СЛАЙДЕРА, НЕ ИЗМЕНЯЯ ОБЩЕГО ИНТЕРВАЛА
	public void setRestrictedMinMax(int min, int max) { restrictedMin = min; restrictedMax = max; }
	
	// ВКЛЮЧИТЬ РАЗРЕШИТЬ ОТРИСОВКУ ВСПЛЫВАЮЩИХ ПОДСКАЗОК
	public void SetToolTipTextEnabled(boolean flag) { fToolTipTextEnabled = flag; }
	
	@Override
	public void mouseDragged(MouseEvent mev)
	{
		int csnew = 0;
				
		if (fKnobPosLocked) {
			fDrag = true;
			// Вычисление новых координат положения ползунка на экране с учетом точки, где мышь была нажата на ползунок
			if (Plrt == CJS_HORIZONTAL) {
				KnobCurrentPosX = mev.getX() - KnobPosDiff;
				if (KnobCurrentPosX < KnobMinPosX) KnobCurrentPosX = KnobMinPosX;
				if (KnobCurrentPosX > KnobMaxPosX) KnobCurrentPosX = KnobMaxPosX;
	
				// Вычисление нового значения по положению ползунка
				double znam = (double)((KnobCurrentPosX - KnobMinPosX) * (CSMaxValue - CSMinValue)) / (KnobMaxPosX - KnobMinPosX);
				csnew = ((int)Math.round(znam)) + CSMinValue;
			}
			else {
				KnobCurrentPosY = mev.getY() - KnobPosDiff;
				if (KnobCurrentPosY > KnobMinPosY) KnobCurrentPosY = KnobMinPosY;
				if (KnobCurrentPosY < KnobMaxPosY) KnobCurrentPosY = KnobMaxPosY;

				// А это новое значение по положению ползунка по вертикали
				double znam = (double)((KnobCurrentPosY - KnobMinPosY) * (CSMaxValue - CSMinValue)) / (KnobMaxPosY - KnobMinPosY);
				csnew = ((int)Math.round(znam)) + CSMinValue;
			}

			// Собственно установка нового значения со всеми проверками
			SetSliderValue(csnew);
			// ВСПЛЫВАЮЩИМ ПОДСКАЗКА С ФАКТИЧЕСКИМ ЗНАЧЕНИЕМ СДВИГА УКАЗАТЕЛЯ
			if (fToolTipTextEnabled) setToolTipText(String.valueOf(csnew)); else setToolTipText(null);
			// ОБРАБОТЧИК СОБЫТИЙ: УПРАВЛЯЯ ДАННЫМИ ОБРАБОТЧИКОМ СОБЫТИЙ (МОЖЕТ БЫТЬ ПРИСВОЕНО НОВОЕ ЗНАЧЕНИЕ ДЛЯ ПЕРЕДВИНУТОГО ПОЛЗУНКА !!!)
			if (SliderEventListener != null) SliderEventListener.SliderValueChanged(fDrag, SliderName, CSCurrentValue);
		}
	}
	
	@Override
	public void keyTyped(KeyEvent kev) {}
	
	@Override
	public void keyReleased(KeyEvent kev) {}

	@Override
	public void keyPressed(KeyEvent kev) {
		int vkey = kev.getKeyCode(); int cnew = 0;
		// Отрабатываем управление ползунком с помощью стрелок клавиатуры, если ползунок
		// расположен в горизонтальном режиме...

		if (Plrt == CJS_HORIZONTAL) {
			if (vkey == KeyEvent.VK_RIGHT || vkey == KeyEvent.VK_KP_RIGHT) {
				cnew = CSCurrentValue + 1; SetSliderValue(cnew);
			}
			else if (vkey == KeyEvent.VK_LEFT || vkey == KeyEvent.VK_KP_LEFT) {
				cnew = CSCurrentValue - 1; SetSliderValue(cnew); 
			}
		}
		else {
			if (vkey == KeyEvent.VK_UP || vkey == KeyEvent.VK_KP_UP) {
				cnew = CSCurrentValue + 1; SetSliderValue(cnew);
			}
			else if (vkey == KeyEvent.VK_DOWN || vkey == KeyEvent.VK_KP_DOWN) {
				cnew = CSCurrentValue - 1; SetSliderValue(cnew);
			}
		}
		
		// ОБРАБОТЧИК СОБЫТИЙ: УПРАВЛЯЯ ДАННЫМИ ОБРАБОТЧИКОМ СОБЫТИЙ (МОЖЕТ БЫТЬ ПРИСВОЕНО НОВОЕ ЗНАЧЕНИЕ ДЛЯ ПЕРЕДВИНУТОГО ПОЛЗУНКА !!!)
		if (SliderEventListener != null) SliderEventListener.SliderValueChanged(fDrag, SliderName, CSCurrentValue);
	}
	
	@Override
	public void mouseMoved(MouseEvent mev) {
		// Проверяем, нет ли указателя мыши на ползунке ?

		Rectangle2D rtg = new Rectangle2D.Double(); boolean fSpr = fShowRKnob;
		
		if (KnobImage != null) rtg.setRect(KnobCurrentPosX, KnobCurrentPosY, KnobImage.getIconWidth(), KnobImage.getIconHeight());
		if (rtg.contains(mev.getX(), mev.getY()) && fKnobEnabled) {
			// а вот здесь - указатель мыши был над ползунком
			fKnobPosLocked = true; setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); requestFocusInWindow();
			fShowRKnob = true;
		}
		else {
			fKnobPosLocked = false; setCursor(Cursor.getDefaultCursor());
			fShowRKnob = false; if (isFocusOwner()) KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
		}
			
		// Перерисовываем только в ТОМ СЛУЧАЕ, если реально включили или выключили отображение ползунка со стрелками...
		if (fSpr != fShowRKnob) { fSpr = fShowRKnob; repaint(); }
	}
	
	@Override
	public void paintComponent(Graphics g) {
        Font tickfont = new Font("SansSerif", Font.PLAIN, 10);
    	BasicStroke bs_w1 = new BasicStroke(1.0f);
    
		super.paintComponent(g);
		Graphics2D gt = (Graphics2D) g;
		gt.setStroke(bs_w1); gt.setFont(tickfont); 
		
		// Сначала рисуем общий фон ВСЕГО слайдера
		if (BckgImage != null) BckgImage.paintIcon(this, g, 0, 0);
		if (TrackImage != null) TrackImage.paintIcon(this, g, TrackPosX, TrackPosY);
		// Отдельно рисуем ползунок, т.к. он может отрисовываться разными методами...
		if (!fShowRKnob) {
			if (KnobImage != null) KnobImage.paintIcon(this, g, KnobCurrentPosX, KnobCurrentPosY);
		}
		else {
			if (RKnobImage != null) RKnobImage.paintIcon(this, g, KnobCurrentPosX, KnobCurrentPosY);
			// А, если ползунка со стрелками нет, то
			// самый последний вариант: просто рисуем обычный ползунок
			else
				if (KnobImage != null) KnobImage.paintIcon(this, g, KnobCurrentPosX, KnobCurrentPosY);
		}
		
		// Рисуем отметки, если это позволено
		if (fTickEnabled && Plrt == CJS_HORIZONTAL) {
			// ТЕПЕРЬ РИСУЕМ РИСКИ
			for (int i = CSMinValue; i <= CSMaxValue; i += TickSpacing) {
				double znam = (double)((KnobMaxPosX - KnobMinPosX) * (i - CSMinValue)) / (CSMaxValue - CSMinValue);
				int pdraw = ((int)Math.round(znam)) + KnobMinPosX + (KnobImage == null ? 0 : KnobImage.getIconWidth() / 2); int yps = TrackPosY + (TrackImage == null ? 0 : TrackImage.getIconHeight()) + TickTrackGap;
				gt.drawLine(pdraw, yps, pdraw, yps + 3);
				Rectangle2D bnds = tickfont.getStringBounds(String.valueOf(i), gt.getFontRenderContext());
				gt.drawString(String.valueOf(i), pdraw - (int)(bnds.getWidth() / 2.0), yps + 3 + (int)bnds.getHeight()); 
			}
		}
	}
}
