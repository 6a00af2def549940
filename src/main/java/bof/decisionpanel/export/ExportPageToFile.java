/*
 * Builds an Excel workbook from a dashboard page held by the export service and streams it to the
 * HTTP response as a download. exportPageToExcel fixes the order: a public-parameter sheet, then a
 * dashboard sheet with each chart image placed by its layout entry, then one sheet per simple,
 * free and metric report, then OLAP reports through a service loaded by reflection. Chart
 * placement works on a grid where a chart takes height/20 rows and width/70 columns. Header and
 * tail text is written by writeTextToExcel as two-row merged cells. Report writers look up each
 * report in session state by client id, log exceptions for that report and go on with the next
 * one.
 */
package bof.decisionpanel.export;

import bof.BOFException;
import bof.complexreport.base.core.FRCoreContext;
import bof.complexreport.report.Report;
import bof.complexreport.report.WorkBook;
import bof.complexreport.report.io.ExcelExporter;
import bof.complexreport.report.io.Exporter;
import bof.complexreport.web.core.SessionIDInfor;
import bof.complexreport.web.core.WebUtils;
import bof.decisionpanel.portal.IUserDashletLayout;
import bof.managereport.ManageReportModule;
import bof.net.sf.json.JSONObject;
import bof.oltp.FreeQueryModule;
import bof.util.StringUtil;

import com.freequery.FreeQueryErrorCode;
import com.freequery.export.ExportStatus;
import com.freequery.managereport.metricreport.ManageReportBO;
import com.freequery.report.SimpleReportBO;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

public class ExportPageToFile {

    private static final Logger log = Logger.getLogger(ExportPageToFile.class);

    /**
     * 导出为excel
     * 
     * @param request
     * @param response
     */
    public void exportPageToExcel(HttpServletRequest request, HttpServletResponse response) {
        HSSFWorkbook wb = new HSSFWorkbook();
        OutputStream fileOut = null;
        String pageId = request.getParameter("pageId");
        // The page must already be stored in the export service under the pageId request
        // parameter; when it is not, the loop body is skipped and an empty workbook is still sent.
        ExportPageBO exportPageBO = ExportService.getInstance().getExportPage(pageId);
        try {
            if (null != exportPageBO) {
                // 公共参数表格
                if (exportPageBO.getParamList() != null && exportPageBO.getParamList().size() > 0) {
                    HSSFSheet paramSheet = wb.createSheet("公共参数");
                    this.writeParamToExcel(paramSheet, exportPageBO, 0);
                }
                // sheet stays null when the page has no charts; each report writer below creates
                // its own sheet, so none of them draws on this one.
                HSSFSheet sheet = null;
                // 绘图
                int lastRow = 0;
                if (exportPageBO.getPageBoList() != null && exportPageBO.getPageBoList().size() > 0) {
                    sheet = wb.createSheet("仪表盘");
                    HSSFPatriarch patriarch = sheet.createDrawingPatriarch();
                    lastRow = this.writeImageToExcel(wb, patriarch, exportPageBO, sheet);
                }
                // 简单报表
                writeTableToExcel(request, wb, sheet, exportPageBO.getSimpleReportList(), lastRow,
                        exportPageBO.getSimpleOtherInfo());
                // 自由表
                writeFreeReportToExcel(request, response, wb, sheet, exportPageBO.getFreeReportList(), lastRow);
                // 指标表
                writeMetricReportToExcel(request, response, wb, sheet, exportPageBO.getMetricReportList(), lastRow);
                if (exportPageBO.getOlapReportList() != null && exportPageBO.getOlapReportList().size() > 0) {
                    writeOlapReportToExcel(request, response, wb, exportPageBO.getOlapReportList());
                }
            }
            // reset clears any buffered content and headers first, so the response carries only
            // the spreadsheet type, the attachment header and the workbook bytes.
            response.reset();
            response.setContentType("application/ms-excel;charset=gb2312");
            String chartName = "FusionChart";
            // The download name is FusionChart.xls for every page, whatever its id or name.
            response.addHeader("Content-Disposition", "attachment; filename=\"" + chartName + ".xls\"");
            fileOut = response.getOutputStream();
            wb.write(fileOut);
            fileOut.close();
            response.flushBuffer();
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        } finally {
            // The page entry is released from the export service after every attempt, whether the
            // write succeeded or threw.
            ExportService.getInstance().removeFromSession(pageId);
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Lays parameters out as label/value pairs, two cells per parameter. Example: row sizes [2, 0,
     * 1] with parameters A, B, C from row 0 put A in columns 0-1 and B in 2-3 of row 0, skip the 0
     * entry without making a row, and put C in columns 0-1 of row 1.
     */
    private void writeParamToExcel(HSSFSheet sheet, ExportPageBO exportPageBO, int startRow) {
        List<ParamBo> paramList = exportPageBO.getParamList();
        if (paramList == null || paramList.size() < 1) {
            return;
        }
        int paramIdx = 0;
        List<Integer> rowSizeList = exportPageBO.getPubParamLayoutRowSizeList();
        if (rowSizeList == null) {
            return;
        }
        for (int rowSize : rowSizeList) {
            if (rowSize < 1) {
                continue;
            }
            HSSFRow row = sheet.createRow(startRow++);
            // A null parameter ends the placement: paramIdx stops advancing at it, so every later
            // row is created but left empty.
            for (int col = 0; col < rowSize && paramIdx < paramList.size() && null != paramList.get(paramIdx); col++, paramIdx++) {
                String label = paramList.get(paramIdx).getName();
                String value = paramList.get(paramIdx).getValue();
                // The label goes in even column col*2 and its value in the odd column right after
                // it.
                HSSFCell paramLabel = row.createCell((short) (col * 2), HSSFCell.CELL_TYPE_STRING);
                paramLabel.setCellValue(new HSSFRichTextString(label));
                HSSFCell paramValue = row.createCell((short) (col * 2 + 1), HSSFCell.CELL_TYPE_STRING);
                paramValue.setCellValue(new HSSFRichTextString(value));
            }
        }
    }

    /**
     * Places each chart whose dashlet id matches a layout entry, using the entry's column block
     * (layoutPosition) and row block (indexInLayout), then hands the unmatched charts to
     * writeNoLayoutImageToExcel. Returns the row returned by the last placement.
     */
    private int writeImageToExcel(HSSFWorkbook wb, HSSFPatriarch patriarch, ExportPageBO exportPageBO, HSSFSheet sheet) {
        List layoutList = exportPageBO.getLayoutList();
        List pageBoChild = exportPageBO.getPageBoList();
        int i, indexInLayout, startRow, startCol, rowL, colL, pictureIndex, layoutPosition;
        IUserDashletLayout layout;
        // This is the same list object as the page's chart list, not a copy: charts removed below
        // leave the ExportPageBO itself, and what remains afterwards is exactly the unmatched
        // charts.
        List noLayoutPageBo = pageBoChild;
        int maxRow = 0;
        int maxCol = 0;
        int lastRow = 0;
        int maxLayoutPosition = 0;
        int maxIndexInLayout = 0;
        for (int lay = 0; lay < layoutList.size(); lay++) {
            layout = (IUserDashletLayout) layoutList.get(lay);
            String dashletId = layout.getDashletId();
            layoutPosition = layout.getLayoutPosition();
            indexInLayout = layout.getIndexInLayout();
            for (i = 0; i < pageBoChild.size(); i++) {
                ExportBO exportBo = (ExportBO) pageBoChild.get(i);
                String chartDashletId = exportBo.getDashletId();
                if (!chartDashletId.equals(dashletId)) {
                    continue;
                }
                Map chartMap = FusionChartsOutputInfo.getPicture(exportBo);
                BufferedImage chart = (BufferedImage) chartMap.get("chart");
                int height = exportBo.getHeight();
                int width = exportBo.getWidth();
                // Example: a chart 420 wide and 300 high takes 300/20 = 15 rows and 420/70 = 6
                // columns; integer division drops any remainder.
                rowL = height / 20;
                colL = width / 70;
                // The block width is the widest chart seen so far plus one spacer column: with
                // maxCol 6, layoutPosition 1 starts at column 7, while layoutPosition 0 always
                // starts at column 0.
                startCol = maxCol * layoutPosition + layoutPosition;
                // Row 0 is left free; with maxRow 15, indexInLayout 0 starts at row 1 and
                // indexInLayout 1 at 15 + 1 + 1 = 17.
                startRow = maxRow * indexInLayout + indexInLayout + 1;
                if (null != exportBo.getHeadText() && !exportBo.getHeadText().equals("")) {
                    // A header takes two merged rows, so the picture moves down by two, e.g. from
                    // row 1 to row 3.
                    startRow = this.writeTextToExcel(sheet, startRow, startCol, startCol + colL, exportBo.getHeadText());
                }
                // The anchor spans from the start cell across colL columns and rowL rows, so the
                // image is scaled to that cell area.
                HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 255, 255, (short) startCol, startRow, (short) (startCol + colL), startRow + rowL);
                lastRow = startRow + rowL;
                pictureIndex = wb.addPicture(FusionChartsOutputInfo.savePicture(chart).toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
                patriarch.createPicture(anchor, pictureIndex);
                // maxRow and maxCol only grow, so later blocks are spaced by the largest chart
                // handled before them and the result depends on the order of layoutList.
                if (maxRow < rowL) {
                    maxRow = rowL;
                }
                if (maxCol < colL) {
                    maxCol = colL;
                }
                if (null != exportBo.getTailText() && !exportBo.getTailText().equals("")) {
                    lastRow = this.writeTextToExcel(sheet, lastRow + 1, startCol, startCol + colL, exportBo.getTailText());
                }
                noLayoutPageBo.remove(exportBo);
                // Only the first chart with a matching dashlet id is placed for each layout entry;
                // removing it here is what keeps it out of the no-layout pass.
                break;
            }
            // These hold the largest values of the layout entries. Charts without a layout are
            // placed after them.
            maxLayoutPosition = Math.max(maxLayoutPosition, layoutPosition);
            maxIndexInLayout = Math.max(maxIndexInLayout, indexInLayout);
        }
        if (noLayoutPageBo.size() > 0) {
            // Unmatched charts start one row block below the deepest laid-out block and reuse the
            // current maxRow and maxCol for spacing.
            lastRow = this.writeNoLayoutImageToExcel(wb, patriarch, noLayoutPageBo, maxLayoutPosition, maxIndexInLayout + 1, maxRow, maxCol, lastRow);
        }
        return lastRow;
    }

    /**
     * Writes each simple report to its own sheet, with optional header and tail text from
     * headTails, and always cleans up session attributes for that report in the finally block.
     */
    private void writeTableToExcel(HttpServletRequest request, HSSFWorkbook wb, HSSFSheet baseSheet, List clientIdList, int lastRow,
            Map<String, String> headTails) {

        ExportStatus status = null;
        SimpleReportBO report = null;
        int startRow = lastRow;
        int startCol = 0;
        int lastCol = 0;
        startRow = 0;

        String clientId;
        for (int i = 0; i < clientIdList.size(); i++) {
            clientId = (String) clientIdList.get(i);
            try {
                // The state module must be bound to this request and session before the user check
                // and the session lookups below can read them.
                FreeQueryModule.getInstance().getStateModule().setSession(request.getSession());
                FreeQueryModule.getInstance().getStateModule().setRequest(request);
                if (FreeQueryModule.getInstance().getStateModule().getCurrentUser() == null) // 如果用户未登录
                {
                    throw new BOFException(FreeQueryErrorCode.CLIENT_USER_NOT_LOGIN);
                }
                status = new ExportStatus();
                // An ExportStatus is published in the session for the length of one report's
                // export and removed in the finally block.
                FreeQueryModule.getInstance().getStateModule().setSessionAttribute("ExportStatus", status);
                // 获取报表对象
                report = (SimpleReportBO) FreeQueryModule.getInstance().getStateModule().getSessionAttribute(clientId);
                if (report == null) // 如果报表不存在
                {
                    throw new BOFException(FreeQueryErrorCode.EXPORT_REPORT_NOT_FOUND);
                }
                ExcelExport excelExport = new ExcelExport();
                String name = report.getAlias();
                // A report without an alias gets a fixed default sheet name.
                if (StringUtil.isNullOrEmpty(name)) {
                    name = "灵活报表";
                }

                HSSFSheet sheet = wb.createSheet(name);
                // The value stored for this client id must parse as a JSON object; a missing
                // header or tail key just means no text is written for it.
                String headTail = headTails.get(clientId);
                JSONObject jsonobj = JSONObject.fromString(headTail);
                String head = (String) jsonobj.get("header");
                String tail = (String) jsonobj.get("tail");

                int fromRow = 0;
                if (null != head && !head.equals("")) {
                    // A header fills merged rows 0-1 over columns 0-4, so writeTextToExcel returns
                    // 2 and the report table starts at row 2.
                    fromRow = this.writeTextToExcel(sheet, 0, startCol, startCol + 4, head);
                }
                lastRow = excelExport.export(report, wb, sheet, fromRow, lastCol);
                if (null != tail && !tail.equals("")) {
                    // The tail starts three rows below the row returned by export, e.g. rows 23-24
                    // when export returns 20.
                    lastRow = this.writeTextToExcel(sheet, lastRow + 3, startCol, startCol + 4, tail);
                }
            } catch (BOFException e) {
                log.error("Error in export", e);
            } catch (Exception e) {
                log.error("Error in export", e);
            } catch (NoClassDefFoundError e) {
                log.error("Error in export", e);
            } finally {
                // Runs after success or failure: a report flagged to close after export is closed
                // and dropped from the session, otherwise it stays for later use.
                if (report != null && report.isAutoCloseAfterExported()) // 如果需要在导出后关闭状态
                {
                    report.close();
                    FreeQueryModule.getInstance().getStateModule().removeSessionAttribute(clientId);
                }
                FreeQueryModule.getInstance().getStateModule().removeSessionAttribute("ExportStatus");
            }
        }
    }

    /**
     * Writes each free report, found in the report engine's session map under its client id, to a
     * new sheet of the shared workbook.
     */
    private void writeFreeReportToExcel(HttpServletRequest request, HttpServletResponse response, HSSFWorkbook wb, HSSFSheet baseSheet,
            List clientIdList, int lastRow) {
        // 自由表
        Report currentReport = null;
        String clientId;
        int lastCol;
        int startRow;
        HSSFSheet sheet;
        lastCol = 0;
        startRow = 0;
        for (int i = 0; i < clientIdList.size(); i++) {
            clientId = (String) clientIdList.get(i);
            try {
                String sessionID = clientId;
                Map sessionIDMap = FRCoreContext.getFRCoreContext().getSessionIDMap();
                SessionIDInfor sessionIDInfor = (SessionIDInfor) sessionIDMap.get(sessionID);
                if (sessionIDInfor != null) {
                    currentReport = sessionIDInfor.getReport();
                    // When the page was generated from an executed report, that executed report is
                    // exported instead of the template.
                    if (sessionIDInfor.isGenerateReportPageFromExecutedReport()) {
                        currentReport = sessionIDInfor.getExecutedReport();
                    }
                } else {
                    // A client id with no session info is skipped; later free reports are exported.
                    continue;
                }
                String name = "report";
                // A workbook report names the sheet after its first sheet; otherwise the name is
                // report, with the loop index appended when that name is taken, e.g. report2 for
                // the third entry.
                if (currentReport instanceof WorkBook) {
                    name = ((WorkBook) currentReport).getSheetName(0);
                } else if (wb.getSheetIndex(name) >= 0) {
                    name += i;
                }
                // The exporter receives the response stream, but exportReportFromPortal is given
                // the shared workbook and sheet to write into.
                Exporter exporter = new ExcelExporter(response.getOutputStream());
                sheet = wb.createSheet(name);

                try {
                    exporter.exportReportFromPortal(currentReport, sessionID, wb, sheet, startRow, lastCol);
                } catch (Exception exp) {
                    FRCoreContext.log(exp);
                    WebUtils.error(request, response, exp);
                }

            } catch (BOFException e) {
                log.error("Error in export", e);
            } catch (Exception e) {
                log.error("Error in export", e);
            } catch (NoClassDefFoundError e) {
                log.error("Error in export", e);
            }
        }
    }

    /**
     * Writes each metric report to a sheet named after its alias; the report object must be in the
     * manage-report session state and its executed report in the report engine's session map under
     * the same client id.
     */
    private void writeMetricReportToExcel(HttpServletRequest request, HttpServletResponse response, HSSFWorkbook wb, HSSFSheet baseSheet,
            List clientIdList, int lastRow) {
        // 指标表
        Report currentReport = null;
        int lastCol;
        int startRow;
        lastCol = 0;
        startRow = 0;
        String clientId;
        for (int i = 0; i < clientIdList.size(); i++) {
            clientId = (String) clientIdList.get(i);
            try {
                String sessionID = clientId;
                ManageReportBO reportBO = (ManageReportBO) ManageReportModule.getInstance().getStateModule().getSessionAttribute(sessionID);
                if (null != reportBO) {
                    String name = reportBO.getAlias();
                    Map sessionIDMap = FRCoreContext.getFRCoreContext().getSessionIDMap();
                    SessionIDInfor sessionIDInfor = (SessionIDInfor) sessionIDMap.get(sessionID);
                    currentReport = sessionIDInfor.getExecutedReport();
                    Exporter exporter = new ExcelExporter(response.getOutputStream());
                    HSSFSheet sheet = wb.createSheet(name);
                    try {
                        exporter.exportReportFromPortal(currentReport, sessionID, wb, sheet, startRow, lastCol);
                    } catch (Exception exp) {
                        FRCoreContext.log(exp);
                        WebUtils.error(request, response, exp);
                    }
                } else {
                    // As with free reports, a missing report object skips only that metric report.
                    continue;
                }
            } catch (BOFException e) {
                log.error("Error in export", e);
            } catch (Exception e) {
                log.error("Error in export", e);
            } catch (NoClassDefFoundError e) {
                log.error("Error in export", e);
            }
        }
    }

    /**
     * Exports OLAP reports only when the OLAP service class is on the classpath. Each client id is
     * passed with the workbook to exportToExcel(Object, String). Returns true once every call has
     * returned; any reflection failure stops the loop and returns false.
     */
    public boolean writeOlapReportToExcel(HttpServletRequest request, HttpServletResponse response, HSSFWorkbook wb, List<String> clientIdList) {
        // OLAP 模块为可选模块, 通过反射调用
        String className = "bof.olap.OlapQueryService";
        Class clz = null;
        try {
            clz = Class.forName(className);
            Method method = null;
            method = clz.getMethod("getInstance");
            Object olapQueryService = null;
            Method exportToExcelMethod = null;
            exportToExcelMethod = clz.getMethod("exportToExcel", new Class[] { Object.class, String.class });
            // getInstance is static, so it is invoked with a null receiver to get the service
            // object.
            olapQueryService = method.invoke(null);
            for (int index = 0; index < clientIdList.size(); index++) {
                String clientId = clientIdList.get(index);
                Object[] args = { wb, clientId };
                exportToExcelMethod.invoke(olapQueryService, args);
            }
        } catch (ClassNotFoundException e) {
            // A missing class means the OLAP module is not installed; this returns false without
            // logging.
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Places charts that no layout entry matched in one column block after the last laid-out one,
     * stacking them downwards one row block at a time from maxIndexInLayout. Returns the end row
     * of the last chart placed, or 0 when the list is empty.
     */
    private int writeNoLayoutImageToExcel(HSSFWorkbook wb, HSSFPatriarch patriarch, List pageBoChild, int maxLayoutPosition,
            int maxIndexInLayout, int initialMaxRow, int initialMaxCol, int initialLastRow) {
        int i, indexInLayout, startRow, startCol, rowL, colL, pictureIndex, lastRow, layoutPosition;
        int maxRow = initialMaxRow;
        int maxCol = initialMaxCol;
        lastRow = 0;
        layoutPosition = maxLayoutPosition;
        indexInLayout = maxIndexInLayout;
        for (i = 0; i < pageBoChild.size(); i++) {
            ExportBO exportBo = (ExportBO) pageBoChild.get(i);
            Map chartMap = FusionChartsOutputInfo.getPicture(exportBo);
            BufferedImage chart = (BufferedImage) chartMap.get("chart");
            int height = exportBo.getHeight();
            int width = exportBo.getWidth();
            rowL = height / 20;
            colL = width / 70;
            // Example: maxCol 6 and maxLayoutPosition 1 give column 6 + 1 + 1 = 8 for every chart
            // in this pass.
            startCol = maxCol * layoutPosition + layoutPosition + 1;
            // Example: maxRow 15 and a starting indexInLayout of 2 give row 15*2 + 2 + 2 = 34; the
            // next chart, at index 3, gets row 50 if maxRow is still 15.
            startRow = maxRow * indexInLayout + indexInLayout + 2;
            HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 255, 255, (short) startCol, startRow, (short) (startCol + colL), startRow + rowL);
            lastRow = startRow + rowL;
            pictureIndex = wb.addPicture(FusionChartsOutputInfo.savePicture(chart).toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
            patriarch.createPicture(anchor, pictureIndex);
            if (maxRow < rowL) {
                maxRow = rowL;
            }
            if (maxCol < colL) {
                maxCol = colL;
            }
            // Each chart moves one row block further down, and the block height grows whenever a
            // taller chart has been placed.
            indexInLayout++;
        }
        return lastRow;
    }

    /**
     * 将字符输出到excel
     * @param sheet
     *            excel页
     * @param startRow
     *            起始行
     * @param startCol
     *            起始列
     * @param endCol
     *            结束列
     * @param text
     *            输出字符
     * @return 下次起始行号
     */
    private int writeTextToExcel(HSSFSheet sheet, int startRow, int startCol, int endCol, String text) {
        // Every space character is removed before writing, so "Sales Total" becomes "SalesTotal".
        text = text.replace(" ", "");
        // A chart in another column block may already have written on this row: keep its cells.
        HSSFRow row = sheet.getRow(startRow) != null ? sheet.getRow(startRow) : sheet.createRow(startRow);
        HSSFCell cell = row.createCell((short) startCol);
        // The text spans two rows, startRow and startRow+1, across columns startCol to endCol, which
        // is why the next free row is startRow+2.
        Region region = new Region(startRow, (short) startCol, startRow + 1, (short) endCol);
        sheet.addMergedRegion(region);
        cell = sheet.getRow(startRow).getCell((short) startCol);
        HSSFRichTextString cellText = new HSSFRichTextString(text);
        cell.setCellValue(cellText);
        return startRow + 2;
    }
}
