package bof.decisionpanel.export;

import com.lowagie.text.Paragraph;

public class PDFParagraph extends Paragraph {

	public PDFParagraph(String text) {
		super(text);
	}
}
