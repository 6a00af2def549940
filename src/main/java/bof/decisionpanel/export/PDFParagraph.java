package bof.decisionpanel.export;

import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;

/**
 * A PDF paragraph in a font that shows Chinese, Latin letters and digits: WenQuanYi Zen Hei
 * (Debian package fonts-wqy-zenhei), found among the system's font directories and embedded.
 */
public class PDFParagraph extends Paragraph {

	private static final Font FONT;

	static {
		FontFactory.registerDirectories();
		FONT = FontFactory.getFont("WenQuanYi Zen Hei", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
	}

	public PDFParagraph(String text) {
		super(text, FONT);
	}
}
