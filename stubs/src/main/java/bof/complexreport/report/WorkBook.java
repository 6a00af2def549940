// Stand-in for the free-report engine's workbook report: only its sheet names.
package bof.complexreport.report;

public class WorkBook extends Report {

	private final String[] sheetNames;

	public WorkBook(String... sheetNames) {
		this.sheetNames = sheetNames;
	}

	public String getSheetName(int index) {
		return sheetNames[index];
	}
}
