/*
 * Extends a formatted text field so that numeric values read back as Double and the value is
 * normalised whenever focus is lost. Only the no-argument constructor installs an Escape handler,
 * which restores the value remembered at the last permanent focus gain. On focus loss the
 * formatter's positive suffix is appended, the edit committed and the resulting value converted
 * before normal focus handling notifies listeners. setValue keeps the previous and the current
 * value it was given, exposed through getOldValue.
 */
package com.calvalia.client.aia.gui.general.controls;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.NeedsCleaning;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.system.helper.InkaClientUtil;

import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

public class ExtendedFormattedTextField extends JFormattedTextField implements NeedsCleaning
{
	private static final long serialVersionUID = 1L;

	/**
	 * Value from getValue at the last permanent focus gain; Escape restores it.
	 */
	private Object 			mBefore = null;
	private ExtendedTable  	mTable;
	private KeyAdapter		mKAdapt;
	/**
	 * oldValue holds the argument of the setValue call before the latest one and ownvalue that of
	 * the latest; both track what was passed in, not what the formatter made of it.
	 */
	private Object              oldValue;
	private Object  ownvalue;
	
	public ExtendedFormattedTextField()
	{
		super();
		// The other constructors leave mKAdapt null and have no Escape handling.
		mKAdapt = new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					setValue(mBefore);
				}
			}
		};
		addKeyListener(mKAdapt);
	}

	public ExtendedFormattedTextField(Object value)
	{
		super(value);
	}

	public ExtendedFormattedTextField(Format format)
	{
		super(format);
	}

	public ExtendedFormattedTextField(AbstractFormatter formatter)
	{
		super(formatter);
	}

	public ExtendedFormattedTextField(AbstractFormatterFactory factory)
	{
		super(factory);
	}

	public ExtendedFormattedTextField(AbstractFormatterFactory factory, Object currentValue)
	{
		super(factory, currentValue);
	}
	
	/**
	 * Conveniance methode caught alle Werte die vom Objekt Numeric geerbt wurden
	 */
	public Object getValue()
	{
		// Every Number becomes a Double, e.g. Long 5 gives 5.0; any other non-null value gives 0.0
		// and null stays null.
		Object lSuperValue = super.getValue();
		Object lValue = null;
		if(lSuperValue instanceof Double)
			lValue = lSuperValue;
		else if(lSuperValue instanceof Long)
		{
			Long llValue = (Long)lSuperValue;
			lValue = new Double(llValue.doubleValue());
		}
		else if (lSuperValue instanceof Float)
        {
		    Float llValue = (Float)lSuperValue;
		    lValue = new Double(llValue.doubleValue()); 
        }
		else if (lSuperValue instanceof BigDecimal)
		{
		    BigDecimal llValue = (BigDecimal)lSuperValue;
		    lValue = new Double(llValue.doubleValue()); 
		}
		else if (lSuperValue instanceof BigInteger)
		{
		    BigInteger llValue = (BigInteger)lSuperValue;
		    lValue = new Double(llValue.doubleValue()); 
		}
		else if (lSuperValue instanceof Number)
		{
		    lValue = new Double(((Number)lSuperValue).doubleValue());
		}
		else if (lSuperValue != null){
			// Höchstwahrscheinlich von einem nicht nummerischen Typ, ist nur ein Placeholder
			lValue = new Double(0);
		}
		else{
			lValue = null;
		}
		return lValue;
	}

	@Override
	protected void processFocusEvent(FocusEvent e)
	{

		if (e.getID() == FocusEvent.FOCUS_GAINED) {
			if (!e.isTemporary()) {
				// Taken through getValue, so the restored value is already a Double.
				mBefore = getValue();
			}
		} else if (e.getID() == FocusEvent.FOCUS_LOST) {
			
			// A failed commit is only logged; the last valid value is then used below.
			try
            {
			    attachSuffix();
			    super.commitEdit();
            }
            catch (Exception e1)
            {
                AIALog.guilog.debug(""+e1.getMessage());
            }
			Object lSuperValue = super.getValue();
			String lsText = "" + lSuperValue;
			try
			{
				Object lValue = null;
				if (getFormatter() != null) {
					if(getFormatter() instanceof NumberFormatter && lSuperValue != null && 
							(lSuperValue.getClass() == ((NumberFormatter)getFormatter()).getValueClass() ||
									lSuperValue.getClass() == Double.class || lSuperValue.getClass() == BigDecimal.class))
						lValue = lSuperValue;
					else if(lSuperValue != null  && 
							(lSuperValue.getClass() == Double.class || lSuperValue.getClass() == Long.class ||
									lSuperValue.getClass() == Integer.class || lSuperValue.getClass() == Float.class ||
									lSuperValue.getClass() == BigInteger.class || lSuperValue.getClass() == BigDecimal.class) 
							)
						lValue = InkaClientUtil.toDouble(lSuperValue);
					else{
						lValue = getFormatter().stringToValue(lsText);
					}
				} else {
					try
					{
						// Without a formatter a null value shows as the text "null" and becomes
						// 0.0; text that is not a number leaves the value as it is.
						if(lSuperValue != null  && 
								(lSuperValue.getClass() == Double.class || lSuperValue.getClass() == Long.class ||
										lSuperValue.getClass() == Integer.class || lSuperValue.getClass() == Float.class ||
										lSuperValue.getClass() == BigInteger.class || lSuperValue.getClass() == BigDecimal.class) 
								)
							lValue = new Double(lsText);
						else if("null".equalsIgnoreCase(lsText))
							lValue = new Double(0);
						else
							lValue = new Double(lsText);
					} catch (NumberFormatException e1)
					{
						/* Leereinträge sind hier nicht interessant */
					}
				}
				if(lValue != null)
					setValue(lValue);
			} catch (ParseException e1)
			{
				/* Leereinträge sind hier nicht interessant */
			}
		}

		// Runs last, so focus listeners already see the normalised value.
		super.processFocusEvent(e);
	}
	
    /**
     * Commit parsing needs the suffix: with a positive suffix " %" the text "12" becomes "12 %";
     * an empty suffix leaves the text unchanged because every string ends with it.
     */
    private void attachSuffix()
    {
        if(getFormatter() instanceof NumberFormatter
        && ((NumberFormatter)getFormatter()).getFormat() instanceof DecimalFormat)
        {
            String lsSuffix = ((DecimalFormat)((NumberFormatter)getFormatter()).getFormat()).getPositiveSuffix();
            if(getText() != null && !getText().endsWith(lsSuffix))
            {
                setText(getText()+lsSuffix);
            }
        }
    }

	@Override
	public void setValue(Object value)
	{
	    this.oldValue = this.ownvalue;
		ownvalue = value;
		if(debugControl())
			AIALog.gDatalog.debug("setValue: " + value+" Class: "+(value != null ? value.getClass() : null));
		super.setValue(value);
	}

	public void setCurrentTable(ExtendedTable rTable)
	{
		this.mTable = rTable;
	}

	public ExtendedTable getCurrentTable()
	{
		return mTable;
	}
	
	/**
	 * Logging in setValue is limited to fields named "BetragTextfeld", compared ignoring case.
	 */
	private boolean debugControl()
	{
		if(this.getName()!=null && this.getName().equalsIgnoreCase("BetragTextfeld"))
			return true;
		else
			return false;
	}
	
	/**
	 * Formats 0.0 and drops the first character, e.g. "0,00" becomes ",00"; without a formatter or
	 * on any error the result is empty.
	 */
	public String getNullValue()
	{
		String lsValue = "";
		if(this.getFormatter() != null)
		{
			try {
				lsValue = this.getFormatter().valueToString(new Double(0));
				if(lsValue.length() > 0)
					lsValue = lsValue.substring(1);
			} catch (Exception e) {
				/*ignorieren*/
			}
		}
		return lsValue;
	}

	/**
	 * Detaches the field: it drops its formatter, leaves its parent and releases native resources
	 * through removeNotify; with a null mKAdapt, as after the other constructors,
	 * removeKeyListener does nothing.
	 */
	public void cleanUp()
	{
		mBefore = null;
		mTable = null;
		this.setFormatter(null);
		
		if(getParent()!=null)
			getParent().remove(this);
		
		this.removeKeyListener(mKAdapt);
		this.removeNotify();
	}

    public Object getOldValue()
    {
        return this.oldValue;
    }
	
	
}
