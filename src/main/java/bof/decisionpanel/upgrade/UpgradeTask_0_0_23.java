/*
 * For each stored chart, parses its XML content, reads the chart type, and for map charts sets the
 * type of every favourite entry pointing at that chart to DashboardMap. Charts are read one row at
 * a time from t_dp_chart, and each chart id is matched against c_realresid in t_myfavorite. An
 * SQLException ends the pass, is logged, and makes doUpgrade return false.
 */
package bof.decisionpanel.upgrade;

import bof.decisionpanel.chart.ChartType;
import bof.repository.UpgradeTask;
import bof.util.DBType;
import bof.util.XmlUtility;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UpgradeTask_0_0_23 extends UpgradeTask{

    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_23.class);

    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        try {
            updateDashboardMapType(conn);
        } catch (SQLException e) {
            log.error("Error", e);
            return false;
        }
        return true;
    }

    private void updateDashboardMapType(Connection conn)
            throws SQLException {
        PreparedStatement prep = conn
                .prepareStatement("select c_chartid,c_content from t_dp_chart");
        ResultSet rs = prep.executeQuery();
        while (rs.next()) {
            // Column 1 is the chart id that favourites refer to; column 2 holds the chart's XML
            // definition.
            String chartId = rs.getString(1);
            String xml = rs.getString(2);
            Document doc = null;
            try {
                // external entities are not resolved when parsing stored chart content
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                doc = factory.newDocumentBuilder()
                        .parse(new InputSource(new StringReader(xml)));
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
            // Only the first chartType element is read. Its text must be the exact name of a
            // ChartType constant, because Enum.valueOf throws IllegalArgumentException for any
            // other string.
            String chartTypeName = XmlUtility.getTextContent(doc
                    .getElementsByTagName("chartType").item(0));
            ChartType chartType = ChartType.valueOf(chartTypeName);
            if (chartType == ChartType.Map_Chart) {
                // Favourites are matched by c_realresid, so every user's favourite of a map chart
                // is retyped in one update, while other charts' favourites are untouched.
                prep = conn
                        .prepareStatement("update t_myfavorite set c_restype ='DashboardMap' where c_realresid = ?");
                prep.setString(1, chartId);
                prep.addBatch();
            }
            prep.executeBatch();
        }
        rs.close();
        prep.close();
    }
    @Override
    public String getNewVersion() {
        return "0.0.24";
    }

}
