// Stand-in for the host platform's ConstParamValue: a constant-list parameter expression as a grid. The text holds
// items separated by ";" or line breaks, each "value,display" (a lone value is also its display), e.g.
// "1,North;2,South". Columns are headed "value" and "alias"; all cells are STRING.
package com.freequery.querydata;

import bof.util.ValueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConstParamValue extends GridData {

	public ConstParamValue(String constListText) {
		super(Arrays.asList("value", "alias"));
		for (String item : constListText.split("[;\\r\\n]+")) {
			if (item.trim().isEmpty()) {
				continue;
			}
			int comma = item.indexOf(',');
			String value = (comma < 0 ? item : item.substring(0, comma)).trim();
			String display = comma < 0 ? value : item.substring(comma + 1).trim();
			List<CellData> row = new ArrayList<CellData>();
			row.add(cell(value));
			row.add(cell(display));
			getData().add(row);
		}
	}

	private static CellData cell(String text) {
		CellData c = new CellData();
		c.setType(ValueType.STRING);
		c.setStringValue(text);
		c.setDisplayValue(text);
		return c;
	}
}
