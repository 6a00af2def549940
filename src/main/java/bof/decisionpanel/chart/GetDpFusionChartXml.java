/*
 * Serves chart XML for one chart request: it reads clientId, chartId and angularIndex from the
 * request, builds the XML with ChartBuilder and writes it to the response. Both a null build
 * result and an exception are answered with an error chart document rather than an error status. A
 * null result yields a fixed one-category error chart. An exception yields an error chart whose
 * caption carries the exception class and message.
 */
package bof.decisionpanel.chart;

import bof.decisionpanel.DecisionPanelModule;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class GetDpFusionChartXml extends HttpServlet {
    private static final long   serialVersionUID = 1L;

    private static final Logger log              = Logger.getLogger(GetDpFusionChartXml.class);

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        try {
            // The session and request are stored on the shared state module first, so they are in
            // place before ChartBuilder is created and run.
            DecisionPanelModule.getInstance().getStateModule().setSession(request.getSession());
            DecisionPanelModule.getInstance().getStateModule().setRequest(request);

            // Parameters missing from the request come through as null and are passed to
            // ChartBuilder unchanged.
            String clientId = request.getParameter("clientId");
            String chartId = request.getParameter("chartId");
            String angularIndex = request.getParameter("angularIndex");

            ChartBuilder cb = new ChartBuilder(clientId, chartId, angularIndex);
            String xml = cb.buildChart();
            // A null result gets a fixed error chart with one category, an empty dataset and no
            // values shown.
            if (null == xml) {
                response.setContentType("text/xml;charset=Unicode");
                String msg = "<?xml version=\"1.0\" encoding=\"Unicode\"?><chart caption=\"错误：没有数据&#13;\" showValues=\"0\" baseFontSize=\"12\" bgColor=\"FFFFFF\" bgAlpha=\"0\" showBorder=\"0\"><categories><category label=\"错误\"/></categories><dataset/></chart>";
                // The bytes use the same charset name as the content type and the XML declaration,
                // so the client decodes them as declared.
                response.getOutputStream().write(msg.getBytes("Unicode"));
            } else {
                response.setContentType("text/xml;charset=Unicode");
                response.getOutputStream().write(xml.getBytes("Unicode"));
            }
            // A null result is logged as an empty string.
            if (log.isDebugEnabled()) {
                log.debug("Chart XML：" + (xml != null ? xml : ""));
            }
        } catch (Exception e) {
            log.error("Error", e);
            response.setContentType("text/xml;charset=Unicode");
            // A null exception message becomes an empty string, so the caption never contains the
            // word null.
            String message = e.getMessage() != null ? e.getMessage() : "";
            // The message is XML-escaped because it is placed inside the caption attribute.
            // &#13; separates the class name from the message.
            String msg = "<?xml version=\"1.0\" encoding=\"Unicode\"?>" + "<chart caption=\"错误："
                    + e.getClass().getName() + "&#13;" + ChartBuilder.replaceSpecialChar(message) + "\" "
                    + "showValues=\"0\" baseFontSize=\"12\" "
                    + "bgColor=\"FFFFFF\" bgAlpha=\"0\" showBorder=\"0\" showCaptionAsMessage=\"1\" >"
                    + "<categories><category label=\"错误\"/>" + "</categories>" + "<dataset/>" + "</chart>";
            // Unlike the null-result chart, this document also sets showCaptionAsMessage to 1. It
            // is written with the same charset as the other paths.
            response.getOutputStream().write(msg.getBytes("Unicode"));
        }
    }
}
