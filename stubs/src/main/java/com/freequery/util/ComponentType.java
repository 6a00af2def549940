// Stand-in for the host platform's ComponentType: the UI widget of a parameter.
package com.freequery.util;

public enum ComponentType {
	COMBOBOX, TEXTINPUT, DROPDOWNTREE, DATETIMEPICK, REPORTDATEPICK, FREQDATEPICK, LISTDIALOG, TREEDIALOG
}
