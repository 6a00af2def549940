/*
 * Drives the ExportToFile servlet, as HostStart wires it, with hand-built proxy requests and
 * checks the files it writes back. setUp seeds business view BVX over a two-row sales table with
 * one parameter. Single-chart tests prepare a dashboard session holding an export type and a chart
 * export info string. Whole-page tests register an ExportPageBO and its charts, layout, simple,
 * free and metric reports with ExportService under a page id. serve captures the response headers
 * and body bytes, which are then parsed with ImageIO, PdfReader or POI, with colour tolerances on
 * pixel checks.
 */
package bof.decisionpanel.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bof.complexreport.base.core.FRCoreContext;
import bof.complexreport.report.Report;
import bof.complexreport.report.WorkBook;
import bof.complexreport.web.core.SessionIDInfor;
import bof.decisionpanel.TestHost;
import bof.decisionpanel.dashboard.DashboardService;
import bof.host.HostStart;
import bof.managereport.ManageReportModule;

import com.freequery.managereport.metricreport.ManageReportBO;
import com.freequery.report.SimpleReportBO;
import com.freequery.statemanager.MetaDataRuntimeContext;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExportTest {
	private static final String PARAM = "OutputParameter.BVX.P1";
	private static final DashboardService dashboards = DashboardService.getInstance();
	private static final ExportService exports = ExportService.getInstance();
	/**
	 * Taken out of the running server so it is initialised with the init parameters the start
	 * gives it.
	 */
	private static ExportToFile servlet;

	@BeforeClass
	public static void setUp() throws Exception {
		TestHost.start();
		// The servlet as the start serves it, with its init parameters.
		Server server = HostStart.serve("admin", 0);
		servlet = (ExportToFile) ((ServletContextHandler) server.getHandler()).getServletHandler()
				.getMappedServlet("/ExportToFile").getResource().getServlet();
		String ds = TestHost.dataSource("exp", "create table sales(region varchar(20), amount int)",
				"insert into sales values('华东', 5)", "insert into sales values('华北', 7)");
		TestHost.update("insert into t_businessview(c_id, c_name, c_alias, c_datasourceid, c_sql, c_viewtype)"
				+ " values('BVX', 'BVX', '销售', ?, 'select * from sales', 'SQL')", ds);
		// The field aliases become the column headers of the exported simple report.
		TestHost.update("insert into t_bv_field(c_id, c_bvid, c_name, c_alias, c_datatype, c_order)"
				+ " values('BVX.F0', 'BVX', 'region', '区域', 'STRING', 0), ('BVX.F1', 'BVX', 'amount', '金额', 'INTEGER', 1)");
		// The alias here is the caption printed before the value in every export, as in 区域：华东.
		TestHost.update("insert into t_parameter(c_id, c_bvid, c_name, c_alias, c_datatype, c_datasourceid, c_order)"
				+ " values(?, 'BVX', 'P1', '区域', 'STRING', ?, 0)", PARAM, ds);
	}

	/** A dashboard on BVX (alias 销售) set to export the given type, with the parameter 区域 = 华东 if asked. */
	private static String dashboard(String type, boolean withParam, String exportInfo) {
		String cid = dashboards.createDashboard().getClientId();
		dashboards.initFromBizView(cid, "BVX");
		if (withParam) {
			dashboards.addNewParam(cid, PARAM, "区域");
			// The value is east and the display text 华东; the exports show the display text.
			dashboards.setParamValue(cid, PARAM, "east", "华东");
		}
		// The servlet reads the type and info back from this session by clientId.
		dashboards.setExportType(cid, type);
		dashboards.setExportInfo(cid, exportInfo);
		return cid;
	}

	/** Export info of a chart whose top `redRows` rows are red on the left half; the rest is background. */
	private static String chart(int width, int height, int redRows, String bgcolor, String head, String tail) {
		StringBuilder data = new StringBuilder();
		for (int y = 0; y < redRows; y++) {
			// Taking the second half as width - width / 2 keeps odd widths whole, so 75 splits
			// into 37 and 38.
			data.append(y > 0 ? ";" : "").append("FF0000_").append(width / 2).append(",_").append(width - width / 2);
		}
		return "{\"width\":" + width + ",\"height\":" + height + ",\"data\":\"" + data + "\",\"bgcolor\":\"" + bgcolor
				+ "\",\"headText\":\"" + head + "\",\"tailText\":\"" + tail + "\"";
	}

	/** Runs the servlet ExportToFile on a request with these parameters in the test's session. */
	private static Map<String, Object> serve(String... params) {
		// Arguments alternate name, value; an odd count throws ArrayIndexOutOfBoundsException.
		Map<String, String> parameters = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			parameters.put(params[i], params[i + 1]);
		}
		Map<String, Object> out = new HashMap<String, Object>();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ServletOutputStream stream = new ServletOutputStream() {
			public void write(int b) {
				bytes.write(b);
			}
			public boolean isReady() {
				return true;
			}
			public void setWriteListener(WriteListener l) {
			}
		};
		// Only getParameter and getSession, which returns the TestHost state's session, are
		// answered; other methods get null, or false if they return boolean.
		HttpServletRequest request = proxy(HttpServletRequest.class, (name, args) -> name.equals("getParameter")
				? parameters.get(args[0]) : name.equals("getSession") ? TestHost.state().getSession() : null);
		// reset discards buffered bytes, so only output after the last reset is kept; addHeader is
		// recorded, and every other call is ignored.
		HttpServletResponse response = proxy(HttpServletResponse.class, (name, args) -> {
			if (name.equals("getOutputStream")) {
				return stream;
			} else if (name.equals("reset")) {
				bytes.reset();
			} else if (name.equals("addHeader")) {
				out.put((String) args[0], args[1]);
			}
			return null;
		});
		servlet.service(request, response);
		// The body sits beside the headers, so a header literally named bytes would be
		// overwritten.
		out.put("bytes", bytes.toByteArray());
		return out;
	}

	/** A download's Content-Disposition: the file name goes as its UTF-8 bytes. */
	private static String disposition(String name) {
		// Each UTF-8 byte of the name becomes one ISO-8859-1 char, so 销售.jpeg turns into a string
		// with one char per byte, matching how the servlet writes the header.
		return "attachment; filename=" + new String(name.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
	}

	interface Handler {
		Object call(String method, Object[] args);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Handler h) {
		// Boolean-returning methods answer false without reaching the handler; all other methods
		// return what the handler gives.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, args) -> m.getReturnType() == boolean.class ? false : h.call(m.getName(), args));
	}

	private static boolean isRed(int rgb) {
		// Loose bounds of red above 200 and green and blue below 60 let compressed pixels still
		// count as red.
		return (rgb >> 16 & 0xFF) > 200 && (rgb >> 8 & 0xFF) < 60 && (rgb & 0xFF) < 60;
	}

	/**
	 * Compares blue, green and red within 20 each; the loop stops at shift 16, so alpha is
	 * ignored.
	 */
	private static boolean near(int rgb, int expected) {
		for (int shift = 0; shift <= 16; shift += 8) {
			if (Math.abs((rgb >> shift & 0xFF) - (expected >> shift & 0xFF)) > 20) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void chartToImageWithTextStrips() throws Exception {
		String cid = dashboard("IMG", true, chart(140, 60, 30, "FFFFFF", "Head", "Tail") + "}");
		Map<String, Object> out = serve("clientId", cid);
		assertEquals(disposition("销售.jpeg"), out.get("Content-Disposition"));
		BufferedImage img = ImageIO.read(new ByteArrayInputStream((byte[]) out.get("bytes")));
		// head, parameter and tail strips of 20 px around the chart
		assertEquals(140, img.getWidth());
		// Three 20 px strips are added for head, parameter and tail: 60 + 60 = 120. The red sample
		// at y 50 sits 40 px down past head and parameter, 10 rows into the red band; y 90 is
		// chart row 50, below the 30 red rows.
		assertEquals(60 + 3 * 20, img.getHeight());
		assertTrue(isRed(img.getRGB(30, 40 + 10)));
		assertTrue(near(img.getRGB(110, 40 + 10), 0xFFFFFF));
		assertTrue(near(img.getRGB(30, 40 + 50), 0xFFFFFF));
	}

	@Test
	public void emptyDataGivesBackgroundPicture() throws Exception {
		// No type, no parameter, no head or tail and no data rows: the output is only the
		// background at chart size.
		String cid = dashboard("", false, chart(100, 50, 0, "00FF00", "", "") + "}");
		BufferedImage img = ImageIO.read(new ByteArrayInputStream((byte[]) serve("clientId", cid).get("bytes")));
		assertEquals(100, img.getWidth());
		assertEquals(50, img.getHeight());
		assertTrue(near(img.getRGB(5, 5), 0x00FF00));
		assertTrue(near(img.getRGB(95, 45), 0x00FF00));
	}

	@Test
	public void chartToPdf() throws Exception {
		String cid = dashboard("PDF", true, chart(300, 200, 100, "FFFFFF", "销售图表 Sales 2023", "数据截至2023年12月") + "}");
		Map<String, Object> out = serve("clientId", cid);
		assertEquals(disposition("销售.pdf"), out.get("Content-Disposition"));
		byte[] pdf = (byte[]) out.get("bytes");
		assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
		PdfReader reader = new PdfReader(pdf);
		assertEquals(500, (int) reader.getPageSize(1).getWidth());
		assertEquals(400, (int) reader.getPageSize(1).getHeight());
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		// Head, parameter caption and tail, including CJK text, must all be extractable from page
		// one.
		assertTrue(text, text.contains("销售图表 Sales 2023") && text.contains("区域：华东") && text.contains("数据截至2023年12月"));
	}

	@Test
	public void chartToExcel() throws Exception {
		String cid = dashboard("EXCEL", true, chart(280, 300, 150, "FFFFFF", "销售图表", "数据截至今日") + "}");
		Map<String, Object> out = serve("clientId", cid);
		assertEquals(disposition("销售.xls"), out.get("Content-Disposition"));
		HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream((byte[]) out.get("bytes")));
		HSSFSheet sheet = wb.getSheet("FusionChart");
		assertEquals("销售图表", text(sheet, 0, 0));
		// The parameter line ends in two spaces after the value.
		assertEquals("区域：华东  ", text(sheet, 2, 0));
		// The picture takes its 300 / 20 rows below the head and parameter lines, the tail below it.
		assertEquals("数据截至今日", text(sheet, 4 + 300 / 20 + 1, 0));
		List<?> pictures = wb.getAllPictures();
		assertEquals(1, pictures.size());
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(((HSSFPictureData) pictures.get(0)).getData()));
		assertEquals(280, img.getWidth());
		assertEquals(300, img.getHeight());
		// (70, 75) lies in the left half of the 150 red rows.
		assertTrue(isRed(img.getRGB(70, 75)));
	}

	private static String text(HSSFSheet sheet, int row, int col) {
		return sheet.getRow(row).getCell((short) col).getRichStringCellValue().getString();
	}

	@Test
	public void wholePageToExcel() throws Exception {
		String page = "PAGE1";
		ExportPageBO before = new ExportPageBO();
		// With sizes 2, 0, 1 the three parameters land as two pairs on the first row and one pair
		// on the second; the zero adds no row.
		before.setPubParamLayoutRowSizeList(Arrays.asList(2, 0, 1));
		// The header contains a space that the exported sheet drops: the first cell reads 明细头.
		before.setSimpleOtherInfo(Collections.singletonMap("SR1", "{\"header\":\"明细 头\",\"tail\":\"明细尾\"}"));
		before.setFreeReportList(Arrays.asList("FR1"));
		before.setMetricReportList(Arrays.asList("MR1"));
		exports.beforExportPage(page, before);
		// D1 in the first column block, D2 in the second, D3 without layout
		exports.setExportInfo(page, chart(140, 100, 50, "FFFFFF", "图一", "图一尾") + ",\"chartId\":\"C1\",\"chartSeq\":0,\"dashletId\":\"D1\"}");
		exports.setExportInfo(page, chart(140, 100, 50, "FFFFFF", "图二", "图二尾") + ",\"chartId\":\"C2\",\"chartSeq\":1,\"dashletId\":\"D2\"}");
		// D3 has no layout entry and no data rows, yet its picture is still one of the three
		// counted below.
		exports.setExportInfo(page, chart(70, 40, 0, "0000FF", "", "") + ",\"chartId\":\"C3\",\"chartSeq\":2,\"dashletId\":\"D3\"}");
		// Layout L1 puts D1 at position 0 and D2 at position 1; the last argument is the
		// name/value list written to the parameter sheet.
		exports.setExportPageInfo(page, "L1", "[{\"dashletId\":\"D1\",\"layoutPosition\":0,\"indexInLayout\":0},"
				+ "{\"dashletId\":\"D2\",\"layoutPosition\":1,\"indexInLayout\":0}]",
				"[{\"name\":\"区域\",\"value\":\"华东\"},{\"name\":\"年份\",\"value\":\"2024\"},{\"name\":\"月份\",\"value\":\"5\"}]");
		exports.setExportSimpleReportInfo(page, "[\"SR1\"]");
		SimpleReportBO report = new SimpleReportBO();
		report.setBusinessView(MetaDataRuntimeContext.getMetaDataRuntimeContext().searchBusinessView("BVX"));
		report.setAlias("销售明细");
		// Run with no parameters, the report holds both sales rows.
		report.run(new HashMap<>());
		// Auto close makes the export remove SR1 from the session, which is asserted below.
		report.setAutoCloseAfterExported(true);
		TestHost.state().setSessionAttribute("SR1", report);
		// Free and metric reports are found through the FRCoreContext session map; MR1 also needs
		// its ManageReportBO in the manage-report state module.
		Map sessions = FRCoreContext.getFRCoreContext().getSessionIDMap();
		sessions.put("FR1", new SessionIDInfor(new WorkBook("自由表"), null, false));
		sessions.put("MR1", new SessionIDInfor(null, new Report(), true));
		ManageReportModule.getInstance().getStateModule().setSessionAttribute("MR1", new ManageReportBO("指标表"));

		Map<String, Object> out = serve("type", "EXCEL", "pageId", page);
		// A page export gets a fixed ASCII file name in quotes instead of the encoded alias.
		assertEquals("attachment; filename=\"FusionChart.xls\"", out.get("Content-Disposition"));
		// After the export the page, the ExportStatus attribute and the auto-closed SR1 are all
		// cleared.
		assertNull(exports.getExportPage(page));
		assertNull(TestHost.state().getSessionAttribute("ExportStatus"));
		assertNull(TestHost.state().getSessionAttribute("SR1"));
		HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream((byte[]) out.get("bytes")));
		assertEquals(5, wb.getNumberOfSheets());
		assertEquals(Arrays.asList("公共参数", "仪表盘", "销售明细", "自由表", "指标表"),
				Arrays.asList(wb.getSheetName(0), wb.getSheetName(1), wb.getSheetName(2), wb.getSheetName(3), wb.getSheetName(4)));

		HSSFSheet params = wb.getSheet("公共参数");
		assertEquals(Arrays.asList("区域", "华东", "年份", "2024", "月份", "5"), Arrays.asList(text(params, 0, 0),
				text(params, 0, 1), text(params, 0, 2), text(params, 0, 3), text(params, 1, 0), text(params, 1, 1)));

		// 140x100 px = 2 columns x 5 rows; D2 starts at column 3; heads at row 1, tails at row 9
		HSSFSheet charts = wb.getSheet("仪表盘");
		assertEquals("图一", text(charts, 1, 0));
		assertEquals("图二", text(charts, 1, 3));
		assertEquals("图二尾", text(charts, 9, 3));
		boolean d2Tail = false;
		// Looks for the merged region of D2's tail, starting at row 9 column 3, which must reach
		// column 5.
		for (int i = 0; i < charts.getNumMergedRegions(); i++) {
			CellRangeAddress r = charts.getMergedRegion(i);
			if (r.getFirstRow() == 9 && r.getFirstColumn() == 3) {
				assertEquals(5, r.getLastColumn());
				d2Tail = true;
			}
		}
		assertTrue(d2Tail);
		assertEquals(3, wb.getAllPictures().size());

		HSSFSheet simple = wb.getSheet("销售明细");
		assertEquals("明细头", text(simple, 0, 0));
		assertEquals(Arrays.asList("区域", "金额", "华东", "5", "华北", "7"), Arrays.asList(text(simple, 2, 0),
				text(simple, 2, 1), text(simple, 3, 0), text(simple, 3, 1), text(simple, 4, 0), text(simple, 4, 1)));
		// Data rows end at row 4; the tail sits three rows further down, at row 7.
		assertEquals("明细尾", text(simple, 4 + 3, 0));

		assertEquals(Arrays.asList("自由表", "FR1", "WorkBook"), Arrays.asList(text(wb.getSheet("自由表"), 0, 0),
				text(wb.getSheet("自由表"), 0, 1), text(wb.getSheet("自由表"), 0, 2)));
		assertEquals("Report", text(wb.getSheet("指标表"), 0, 2));
	}

	@Test
	public void missingReportsSkipOnlyThemselves() throws Exception {
		ExportPageBO before = new ExportPageBO();
		before.setFreeReportList(Arrays.asList("FRX", "FR2"));
		before.setMetricReportList(Arrays.asList("MRX", "MR2"));
		exports.beforExportPage("PAGE2", before);
		Map sessions = FRCoreContext.getFRCoreContext().getSessionIDMap();
		sessions.put("FR2", new SessionIDInfor(new WorkBook("自由表二"), null, false));
		sessions.put("MR2", new SessionIDInfor(null, new Report(), true));
		ManageReportModule.getInstance().getStateModule().setSessionAttribute("MR2", new ManageReportBO("指标表二"));
		HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream((byte[]) serve("type", "EXCEL", "pageId", "PAGE2").get("bytes")));
		assertEquals(2, wb.getNumberOfSheets());
		assertEquals(Arrays.asList("自由表二", "指标表二"), Arrays.asList(wb.getSheetName(0), wb.getSheetName(1)));
	}
}
