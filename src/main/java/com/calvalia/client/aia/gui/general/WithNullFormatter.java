/*
 * Number formatter that lets a formatted field be empty: empty text converts to a null value and a
 * null value displays as an empty string. All other input and values go to NumberFormatter.
 */
package com.calvalia.client.aia.gui.general;

import com.calvalia.client.aia.system.helper.InkaClientUtil;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

public class WithNullFormatter extends NumberFormatter {
    private static final long serialVersionUID = 1L;

    public WithNullFormatter() {
        super() ;
    }

    public WithNullFormatter(NumberFormat format) {
        super(format) ;
    }
    
    public Object stringToValue(String text) throws ParseException {
        Object value = null ;
        
        // Text that InkaClientUtil.isEmpty accepts becomes null without reaching the superclass
        // parser.
        if(InkaClientUtil.isEmpty(text)) {
            value = null ;
        } else {
            value = super.stringToValue(text) ;
        }
        
        return value ;
    }
    
    public String valueToString(Object value) throws ParseException {
        String text = null ;
        
        // A null value shows as an empty field instead of going to super.valueToString.
        if(value == null) {
            text = "" ;
        } else {
            text = super.valueToString(value) ;
        }
        
        return text ;
    }

}
