// Stand-in for the host platform's catalog exporter base: subclasses write the catalog elements they accept as
// SAX events; buildAttributes gives the order and image of the element's catalog node (t_restree).
package bof.oltp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import bof.BOFException;
import bof.catalogtree.ICatalogElement;
import bof.catalogtree.ICatalogTreeModule;
import bof.usermanager.IUserManagerModule;
import bof.util.XmlUtility;

import com.freequery.FreeQueryErrorCode;

public abstract class FreeQueryExporter {

	/** The stand-in's exporters need neither module beyond what subclasses reach themselves. */
	public FreeQueryExporter(IUserManagerModule userManagerModule, ICatalogTreeModule catalogTreeModule) {
	}

	public abstract boolean accept(ICatalogElement element);

	public abstract void export(ICatalogElement element, TransformerHandler handler) throws SAXException;

	/** order and customImage of the element's catalog node, as attributes; the subclass adds the element's own. */
	protected AttributesImpl buildAttributes(ICatalogElement element) {
		AttributesImpl attrs = new AttributesImpl();
		try (Connection c = FreeQueryModule.getInstance().getDaoModule().getRepository().getConnection();
				PreparedStatement ps = c.prepareStatement("select c_order, c_image from t_restree where c_resid=?")) {
			ps.setString(1, element.getId());
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					XmlUtility.addAttribute(attrs, "order", String.valueOf(rs.getInt(1)));
					XmlUtility.addAttribute(attrs, "customImage", rs.getString(2));
				}
			}
		} catch (SQLException e) {
			throw new BOFException(FreeQueryErrorCode.DATABASE_ERROR, e).setDetail(e.getMessage());
		}
		return attrs;
	}
}
