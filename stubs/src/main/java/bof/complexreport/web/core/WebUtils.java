// Stand-in for the free-report engine's web helpers: error writes the exception's message to the response.
package bof.complexreport.web.core;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebUtils {

	public static void error(HttpServletRequest request, HttpServletResponse response, Exception e)
			throws IOException {
		response.getOutputStream().write(String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
	}
}
