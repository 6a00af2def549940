// Stand-in for the host platform's XmlUtility: DOM parse/create and small element/attribute helpers (JDK DOM).
package bof.util;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributesImpl;

public class XmlUtility {

	private static DocumentBuilder newBuilder() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	public static Document parse(String xml) {
		try {
			return newBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new IllegalArgumentException("Bad XML: " + e.getMessage(), e);
		}
	}

	public static Document newDocument() {
		try {
			return newBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** First child element of parent with the given tag name, or null. */
	public static Element getChildElementByTagName(Element parent, String tag) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	public static String getTextContent(Node node) {
		return node == null ? null : node.getTextContent();
	}

	public static void setTextContent(Element element, String text) {
		element.setTextContent(text);
	}

	/** Adds a CDATA attribute; a null value is written as an empty one. */
	public static void addAttribute(AttributesImpl attrs, String name, String value) {
		attrs.addAttribute("", name, name, "CDATA", value == null ? "" : value);
	}
}
