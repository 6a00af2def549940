// Stand-in for the host platform's DataFormatBO: formats a number with a named format from t_dataformat
// (prefix + value / scale with the format's decimals + suffix). A blank name means the type's default format;
// an unknown name gives the plain number. Formats are cached per instance.
package com.freequery.metadata;

import com.freequery.repository.DataFormat;
import com.freequery.repository.FreeQueryDAOFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class DataFormatBO {

	private final Map<String, DataFormat> formats = new HashMap<String, DataFormat>();

	public String formatDouble(double value, String formatName) {
		return format(value, formatName == null || formatName.isEmpty() ? "<浮点型-默认值>" : formatName, 2);
	}

	public String formatInteger(int value, String formatName) {
		return format(value, formatName == null || formatName.isEmpty() ? "<整型-默认值>" : formatName, 0);
	}

	private String format(double value, String formatName, int plainDecimals) {
		if (!formats.containsKey(formatName)) {
			formats.put(formatName, (DataFormat) FreeQueryDAOFactory.getDataFormatDAO().load(formatName));
		}
		DataFormat f = formats.get(formatName);
		if (f == null) {
			return BigDecimal.valueOf(value).setScale(plainDecimals, RoundingMode.HALF_UP).toPlainString();
		}
		String number = BigDecimal.valueOf(value / f.getScale()).setScale(f.getDecimal(), RoundingMode.HALF_UP)
				.toPlainString();
		return (f.getPrefix() == null ? "" : f.getPrefix()) + number + (f.getSuffix() == null ? "" : f.getSuffix());
	}
}
