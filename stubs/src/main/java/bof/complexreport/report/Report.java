// Stand-in for the free-report engine's report (the engine is not rebuilt): a report object with no content here.
package bof.complexreport.report;

public class Report {
}
