// Stand-in for the host platform's GridData: a query result table, column headers plus a live, mutable list of
// rows of CellData.
package com.freequery.querydata;

import java.util.ArrayList;
import java.util.List;

public class GridData {

	private final List<String> headers;

	private final List<List<CellData>> data = new ArrayList<List<CellData>>();

	public GridData(List<String> headers) {
		this.headers = headers;
	}

	public List<List<CellData>> getData() {
		return data;
	}

	public int getRowsCount() {
		return data.size();
	}

	public CellData get(int row, int col) {
		return data.get(row).get(col);
	}

	public List<String> getStringHeaders() {
		return headers;
	}
}
