package bof.decisionpanel.export;

import com.freequery.querydata.CellData;
import com.freequery.querydata.GridData;
import com.freequery.report.SimpleReportBO;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Writes a simple report's result grid into a sheet: the column headers at startRow, then one row
 * per result row with the cells' display texts, from column startCol on.
 */
public class ExcelExport {

	public ExcelExport() {
	}

	/** Returns the last row written. */
	public int export(SimpleReportBO report, HSSFWorkbook wb, HSSFSheet sheet, int startRow, int startCol) {
		GridData grid = report.getGridData();
		int rowNum = startRow;
		HSSFRow row = sheet.createRow(rowNum);
		List<String> headers = grid.getStringHeaders();
		for (int col = 0; col < headers.size(); col++) {
			row.createCell((short) (startCol + col)).setCellValue(new HSSFRichTextString(headers.get(col)));
		}
		for (List<CellData> cells : grid.getData()) {
			row = sheet.createRow(++rowNum);
			for (int col = 0; col < cells.size(); col++) {
				row.createCell((short) (startCol + col)).setCellValue(
						new HSSFRichTextString(cells.get(col).getDisplayValue()));
			}
		}
		return rowNum;
	}
}
