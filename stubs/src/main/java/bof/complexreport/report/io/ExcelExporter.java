// Stand-in for the free-report engine's Excel exporter (the engine is not rebuilt): writes the sheet name, the
// session id and the report's kind into one row of the sheet, from startRow/lastCol on.
package bof.complexreport.report.io;

import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import bof.complexreport.report.Report;

public class ExcelExporter implements Exporter {

	/** The stand-in writes only into the given sheet; the caller writes the workbook to the stream. */
	public ExcelExporter(OutputStream out) {
	}

	public void exportReportFromPortal(Report report, String sessionID, HSSFWorkbook wb, HSSFSheet sheet,
			int startRow, int lastCol) {
		HSSFRow row = sheet.getRow(startRow) != null ? sheet.getRow(startRow) : sheet.createRow(startRow);
		String[] texts = { wb.getSheetName(wb.getSheetIndex(sheet)), sessionID, report.getClass().getSimpleName() };
		for (int i = 0; i < texts.length; i++) {
			row.createCell((short) (lastCol + i)).setCellValue(new HSSFRichTextString(texts[i]));
		}
	}
}
