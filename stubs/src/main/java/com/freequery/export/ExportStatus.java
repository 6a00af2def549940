// Stand-in for the host platform's ExportStatus: a marker kept in the session while a simple report is exported.
package com.freequery.export;

public class ExportStatus {
}
