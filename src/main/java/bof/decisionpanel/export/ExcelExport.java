package bof.decisionpanel.export;

import com.freequery.report.SimpleReportBO;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelExport {

	public ExcelExport() {
	}

	public int export(SimpleReportBO report, HSSFWorkbook wb, HSSFSheet sheet, int startRow, int startCol) {
		return startRow;
	}
}
