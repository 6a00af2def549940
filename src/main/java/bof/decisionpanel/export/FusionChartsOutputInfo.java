package bof.decisionpanel.export;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

public class FusionChartsOutputInfo {

	public static Map getPicture(ExportBO exportBo) {
		return null;
	}

	public static ByteArrayOutputStream savePicture(BufferedImage image) {
		return null;
	}
}
