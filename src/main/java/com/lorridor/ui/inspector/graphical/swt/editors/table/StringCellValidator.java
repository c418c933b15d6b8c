/*
 * Checks text typed into an inspector cell against the rules of the item's type and returns an
 * error message, or null when the text is accepted. Text that would switch the item to automatic
 * mode is accepted before any other check. Time, date, real, integer and string-predicate items
 * are checked, directory and file items always pass, and other types pass with a debug log entry.
 * validate wraps the same result as a data binding status, so one instance serves both a cell
 * editor and a binding.
 */
package com.lorridor.ui.inspector.graphical.swt.editors.table;

import com.lorridor.core.items.DateItem;
import com.lorridor.core.items.DirectoryItem;
import com.lorridor.core.items.FileItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.core.items.RealItem;
import com.lorridor.core.items.StringPred;
import com.lorridor.core.items.TimeItem;
import com.lorridor.debug.Logging;
import com.lorridor.ui.inspector.graphical.GraphicalInspectorActivator;
import com.lorridor.ui.inspector.graphical.swt.editors.AbstractSWTPropertyEditor;
import com.lorridor.utils.number.NumberFormatter;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ICellEditorValidator;

public class StringCellValidator implements ICellEditorValidator, IValidator{
	InspItem property;
	
	public StringCellValidator(InspItem property) {
		this.property = property;
	}
	
	public String isValid(Object object) {
		if (AbstractSWTPropertyEditor.doesSelectedValueSwitchPropertyToAutomatic(property, object))
			return null;
		if (property instanceof TimeItem) {
			// Elapsed time is in msecs
			TimeItem timeProperty = (TimeItem) property;
			long max = timeProperty.getMaxTime().getTime();
			long min = timeProperty.getMinTime().getTime();

			// Parsing in GMT gives milliseconds since midnight, so 00:01:30 becomes 90000 and can
			// be compared with the elapsed-time bounds.
			SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");					
			sdf.setTimeZone(TimeZone.getTimeZone("Etc/GMT"));

			
			Date valueAsDate = null;
			try {
				valueAsDate = sdf.parse(object.toString());
			} catch (ParseException e) {
				return "Time could not be parsed, since it is not in the format HH:mm:ss";
			}
			long value = valueAsDate.getTime();
			
			// The bounds are inclusive and are used only when min < max: with 00:00:10 to
			// 00:01:00, the value 00:01:00 passes and 00:01:01 fails.
			if(object.toString().length()==0 || (min < max && (value < min || value > max))) {
				// if min == max value is not considered
				return "TimeItem is out of range";
			}
		} else if (property instanceof DateItem) {
			DateItem dateItem = (DateItem) property;
			Date value = dateItem.getDate();
			Date min = dateItem.getMinDate();
			Date max = dateItem.getMaxDate();			

			// The date is parsed in the default time zone; the inclusive range check applies only
			// when the minimum date is before the maximum.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");					

			try {
				value = sdf.parse(object.toString());
			} catch (ParseException e) {
				return "Date could not be parsed, since it is not in the format yyyy-MM-dd";
			}
			if(object.toString().length()==0 || (min.before(max) && (value.before(min) || value.after(max)))) {
				// if min == max value is not considered
				return "DateItem is out of range";
			}
		} else if (property instanceof RealItem) {
			double value;
			// Empty text gets the value 0 but is still rejected by the length check below; any
			// other text must parse with Double.parseDouble.
			if("".equals(object)){
				value = 0;
			}else{	
				try {
					value = Double.parseDouble(object.toString());
				}catch (NumberFormatException e) {
					return "The given string is not a decadic number";
				}
				
			}

			RealItem realProperty = (RealItem) property;
			
			// The range is checked only when min < max, and the bounds are inclusive. With min 0
			// and max 10, 10.0 passes and 10.5 fails.
			if(object.toString().length()==0 || (realProperty.getMinValue() < realProperty.getMaxValue() && (value < realProperty.getMinValue() || value > realProperty.getMaxValue()))) {
				// if min == max value is not considered
				return "Realtem is out of range";
			}
		} else if (property instanceof IntegerItem){
			// Only the format is checked for integers: the parsed value is never compared with a
			// range.
			BigInteger value;
			if("".equals(object)){
				value = BigInteger.ZERO;
			}else{
				if (object.toString().equals("0x") || object.toString().equals("0b")){ // a bare Hex (0x) or Bin (0b) prefix is accepted to allow editing
					value = BigInteger.ZERO;
				} else {
					try {
						value = NumberFormatter.getBigInteger(object.toString());
					}catch (NumberFormatException e) {
						return "Illegal number format";
					}
				}
			}
			// Empty text ends here with the range message even though its value was set to zero
			// above.
			if(object.toString().length()==0) {
				return "IntegerItem is out of the range";
			}
		}
		else if(property instanceof DirectoryItem || property instanceof FileItem) {
			//nothing to do here
		} 
		else if(property instanceof StringPred) {
			String value = object.toString();
			StringPred stringProperty = (StringPred) property;
			// Only the minimum length is enforced; an empty string passes when getMinLength is 0
			// or less.
			if(value.length() < stringProperty.getMinLength()) {
				return "StringItem's length is out of range";
			}
		} else {
			// unknown item
			Logging.logDebug("Unknown property type " + property.getClass().getCanonicalName(), GraphicalInspectorActivator.PLUGIN_ID);
		}
		
		return null;
	}

	public IStatus validate(Object value) {
		final String message = isValid(value);
		// A null message maps to an OK status and any message maps to an error status carrying
		// that text.
		return message == null ? ValidationStatus.ok() : ValidationStatus.error(message);
	}

}
