/*
 * Orders grid rows, given as Lists of CellData, by the cell in one column, ascending or
 * descending. Because it is a Comparator, it can be one link of a ComparatorChain to sort by
 * several columns.
 */
package bof.decisionpanel.chart.sort;

import com.freequery.querydata.CellData;

import java.util.Comparator;
import java.util.List;

public class GridDataRowComparator implements Comparator {
	private int columnIndex = 0;
	private OrderType orderType = OrderType.ASC;

	public GridDataRowComparator() {

	}

	public GridDataRowComparator(int columnIndex, OrderType orderType) {
		this.columnIndex = columnIndex;
		this.orderType = orderType;
	}

	public int compare(Object o1, Object o2) {
		int ret = 0;
		// Any pair it cannot compare is reported as equal. This covers values that are not Lists,
		// a column outside either row, or a cell that is not CellData. Such rows keep their
		// relative order under a stable sort, and no cast or index error is raised here.
		int failRet = 0;
		if (!(o1 instanceof List)) {
			return failRet;
		}
		if (!(o2 instanceof List)) {
			return failRet;
		}
		List row0 = (List) o1;
		List row1 = (List) o2;

		if (columnIndex < 0 || columnIndex >= row0.size()
				|| columnIndex >= row1.size()) {
			return failRet;
		}

		if (!(row0.get(columnIndex) instanceof CellData)) {
			return failRet;
		}
		if (!(row1.get(columnIndex) instanceof CellData)) {
			return failRet;
		}
		CellData cell0 = (CellData) row0.get(columnIndex);
		CellData cell1 = (CellData) row1.get(columnIndex);

		if (orderType == OrderType.DESC) {
			// Descending order simply negates the ascending result.
			ret = -1 * compareCellData(cell0, cell1);
		} else {
			ret = compareCellData(cell0, cell1);
		}
		return ret;
	}

	/**
	 * 比较两个单元格的大小
	 * 
	 * @param cell0
	 * @param cell1
	 * @return
	 */
	public int compareCellData(CellData cell0, CellData cell1) {
		int ret = 0;
		// The branch is chosen by cell0's type alone; cell1 is read with the matching accessor.
		switch (cell0.getType()) {
		case INTEGER:
			ret = Integer.compare(cell0.getIntValue(), cell1.getIntValue());
			break;
		case DOUBLE:
			// Only the sign of the difference is used: 2.5 against 1.0 gives 1, and equal values
			// give 0.
			double dv = cell0.getDoubleValue() - cell1.getDoubleValue();
			ret = dv >= 0.0 ? (dv > 0.0 ? 1 : 0) : -1;
			break;
		case STRING:
			// This is lexicographic and case-sensitive, so "B" sorts before "a".
			ret = cell0.getStringValue().compareTo(cell1.getStringValue());
			break;
		default:
			// Any other type is compared by its display text.
			ret = cell0.getDisplayValue().compareTo(cell1.getDisplayValue());
			break;
		}
		return ret;
	}

	/**
	 * @return the columnIndex
	 */
	public int getColumnIndex() {
		return columnIndex;
	}

	/**
	 * @param columnIndex
	 *            the columnIndex to set
	 */
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	/**
	 * @return the orderType
	 */
	public OrderType getOrderType() {
		return orderType;
	}

	/**
	 * @param orderType
	 *            the orderType to set
	 */
	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

}
