package bof.decisionpanel.export;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Rebuilds a chart's image from the pixel data its chart component posts for image export: rows
 * separated by ";", runs of one colour separated by ",", each run "RRGGBB_count"; an empty colour
 * is the background colour, and so is every pixel the data leaves out.
 */
public class FusionChartsOutputInfo {

	public static Map getPicture(ExportBO exportBo) {
		int width = exportBo.getWidth();
		int height = exportBo.getHeight();
		int bgcolor = Integer.parseInt(exportBo.getBgcolor(), 16);
		BufferedImage chart = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		String[] rows = exportBo.getData().split(";");
		for (int y = 0; y < height; y++) {
			int x = 0;
			if (y < rows.length) {
				for (String run : rows[y].split(",")) {
					int sep = run.indexOf('_');
					if (sep < 0) {
						continue;
					}
					int rgb = sep == 0 ? bgcolor : Integer.parseInt(run.substring(0, sep), 16);
					int end = Math.min(width, x + Integer.parseInt(run.substring(sep + 1)));
					for (; x < end; x++) {
						chart.setRGB(x, y, rgb);
					}
				}
			}
			for (; x < width; x++) {
				chart.setRGB(x, y, bgcolor);
			}
		}
		Map picture = new HashMap();
		picture.put("chart", chart);
		picture.put("width", Integer.valueOf(width));
		picture.put("height", Integer.valueOf(height));
		return picture;
	}

	public static ByteArrayOutputStream savePicture(BufferedImage image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out;
	}
}
