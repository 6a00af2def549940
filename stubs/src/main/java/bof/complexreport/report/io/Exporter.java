// Stand-in for the free-report engine's exporter interface: writes a report into a POI sheet.
package bof.complexreport.report.io;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import bof.complexreport.report.Report;

public interface Exporter {

	void exportReportFromPortal(Report report, String sessionID, HSSFWorkbook wb, HSSFSheet sheet, int startRow,
			int lastCol) throws Exception;
}
