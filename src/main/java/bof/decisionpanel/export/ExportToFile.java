/*
 * Serves chart exports as file downloads. service binds the current request and session to the
 * state module. It then either passes page-wide exports to ExportPageToFile or exports a single
 * dashboard chart through exportOne. exportOne reads the DashboardBO stored in the session under
 * clientId, renders its chart through FusionChartsOutputInfo, builds a one-line parameter summary,
 * and uses the dashboard's export type to choose the JPEG, PDF or Excel writer. Each writer adds
 * optional header, parameter and footer text. The From-Encoding and To-Encoding init parameters
 * control how the download file name is re-encoded.
 */
package bof.decisionpanel.export;

import bof.BOFException;
import bof.decisionpanel.DecisionPanelModule;
import bof.decisionpanel.dashboard.DashboardBO;
import bof.decisionpanel.parameter.DPParameterBO;
import bof.util.StringUtil;

import com.freequery.FreeQueryErrorCode;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

public class ExportToFile extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(ExportToFile.class);
	/**
	 * Charset used to turn the chart alias into bytes for the file name; when it is empty, the
	 * platform default is used.
	 */
	private String fromEncoding;
	/**
	 * Charset used to decode those bytes back into the Content-Disposition file name, with the
	 * platform default when empty. It is also put on each request as toEncoding for
	 * ExportPageToFile.
	 */
	private String toEncoding;
	 public void init(ServletConfig config) throws ServletException{
	    	this.fromEncoding = config.getInitParameter("From-Encoding");
	    	this.toEncoding = config.getInitParameter("To-Encoding");
	 }
     
	 protected void service(HttpServletRequest request,
		      HttpServletResponse response){
		 // The state module must hold this request's session before any session lookup below or in
		 // ExportPageToFile.
		 DecisionPanelModule.getInstance().getStateModule().setSession(request.getSession());
		 DecisionPanelModule.getInstance().getStateModule().setRequest(request);
         String type = request.getParameter("type");
         
         request.setAttribute("toEncoding", this.toEncoding);
		 // Any non-null type, whatever its value, selects the whole-page Excel export.
		 if(null==type){
			 this.exportOne(request, response);
         }else{
        	 ExportPageToFile exportPageToFile = new ExportPageToFile();
        	 exportPageToFile.exportPageToExcel(request, response);
         }
	 }
	 
 
	private void exportOne(HttpServletRequest request,
            HttpServletResponse response) {
        
        try {
        	
            String clientId = request.getParameter("clientId");

            // A request without clientId ends with an empty response and no error status.
            if(null==clientId){
            	return;
            }
            DashboardBO dbo = (DashboardBO)DecisionPanelModule.getInstance()
                .getStateModule().getSessionAttribute(clientId);

            if (dbo == null) {
			    throw new BOFException(
			    FreeQueryErrorCode.REPORT_CLIENT_ERROR);
            }
            String exportType = dbo.getExportType();
    
            // A dashboard with no export type is treated as an image export.
            if(exportType == null)exportType = "";
            // Each export method sets its own content type over this one. An export type other
            // than IMG, PDF, EXCEL or empty writes no body at all.
            response.setContentType("application/vnd.ms-excel");
            // The returned map is read for the rendered image under "chart" and, for PDF and
            // Excel, its integer size under "width" and "height".
            Map chartMap = FusionChartsOutputInfo.getPicture(dbo.getExportBo());
            String headText = dbo.getExportBo().getHeadText();
            String tailText = dbo.getExportBo().getTailText();
            List<DPParameterBO> pboList = dbo.getParams().toList();
            String paramStr = "";
            
            // Builds entries like "alias：value" followed by two spaces, using the display value
            // when it is non-empty. Padding with two spaces lets indexOf match only whole leading
            // aliases, so a repeated alias is skipped: Year, Year, Region gives "Year：2020
            // Region：East  ".
            for(DPParameterBO bo:pboList){
            	if(("  "+paramStr).indexOf("  "+bo.getAlias()+"：")==-1){
            		String value = !StringUtil.isNullOrEmpty(bo.getDisplayValue()) ? bo.getDisplayValue() : bo
            		.getValue();
            		paramStr += bo.getAlias() + "："+value;
            	
            		paramStr += "  ";
            	}
            }
            
            BufferedImage chart = (BufferedImage)chartMap.get("chart");       
            String chartName = dbo.getAlias();
            if(exportType.equals("IMG") || exportType.equals("")){
            	this.exportImgFile(chart, response, chartName, headText, tailText, paramStr);
            }else{
            	int width = (Integer)chartMap.get("width");
            	int height = (Integer)chartMap.get("height");
            	ByteArrayOutputStream byteArrayOut = FusionChartsOutputInfo.savePicture(chart);
            	if(exportType.equals("PDF")){
            		this.exportPdf(byteArrayOut, response,chartName,width,height,headText,tailText,paramStr);
            	}else if(exportType.equals("EXCEL")){
            		this.exportExcel(byteArrayOut, response, chartName, width, height,headText, tailText,paramStr);
            	}
            }

		} catch (Exception e) {
            log.error("Error",e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
     
    
    }
	
	private void exportExcel(ByteArrayOutputStream byteArrayOut,HttpServletResponse response,String chartName,int width,int height,String headText,String tailText,String paramStr){
            
            try {
				 HSSFWorkbook wb = new HSSFWorkbook();
				 HSSFSheet sheet = wb.createSheet("FusionChart");
				 HSSFPatriarch patriarch = sheet.createDrawingPatriarch();
				 // One Excel row is counted as 20 pixels and one column as 70, so a 700×400 chart
				 // spans 10 columns and 20 rows.
				 int rowL = height/20;
				 int colL = width/70;
				 int startRow = 0;
				 // Header and parameter text each take two merged rows, pushing the picture down
				 // by 2 rows per text present.
				 if(null!=headText&&!headText.equals("")){
				     startRow = this.writeTextToExcel(sheet, startRow, 0, colL, headText);
                 }        
				 if(null!=paramStr&&!paramStr.equals("")){
					 startRow = this.writeTextToExcel(sheet, startRow, 0, colL, paramStr); 
				 }
				 // The picture is anchored from column 0 at startRow to column colL at startRow
				 // plus rowL, so it fills the block computed above.
				 HSSFClientAnchor anchor = new HSSFClientAnchor(0,0,255,255,(short)0,startRow,(short)colL,startRow + rowL); 
				 int pictureIndex = wb.addPicture(byteArrayOut.toByteArray(),HSSFWorkbook.PICTURE_TYPE_JPEG);
				
				 patriarch.createPicture(anchor, pictureIndex);			
                 
                 String filename = chartName; 
                 response.setContentType("application/vnd.ms-excel"); 
                 // Encodes the name with fromEncoding and decodes it with toEncoding. With only
                 // From-Encoding set, the bytes are decoded with the platform default.
                 byte[] buff = StringUtil.isNullOrEmpty(this.fromEncoding)?filename.getBytes():filename.getBytes(this.fromEncoding);
                 filename = StringUtil.isNullOrEmpty(this.toEncoding)?new String(buff):new String(buff,this.toEncoding);
                 response.addHeader("Content-Disposition","attachment; filename=" + filename + ".xls"); 
                 // Headers are committed here, before the file is built, so any later failure
                 // cannot change the response status and is only logged.
                 response.flushBuffer(); 
                 OutputStream os = response.getOutputStream(); 
                 // The footer goes one empty row below the picture. Writing it after the headers
                 // still lands in the file, because the workbook is only serialised by wb.write.
                 if(null!=tailText&&!tailText.equals("")){
					 this.writeTextToExcel(sheet, startRow + rowL + 1, 0, colL, tailText);
                 }
                 wb.write(os);               
                 os.close();
					
				}catch(Exception e){
					log.error(e.getMessage(),e);
				}
		
	}
	
	private void exportPdf(ByteArrayOutputStream byteArrayOut,HttpServletResponse response,String chartName,int width,int height,String headText,String tailText,String paramStr){
		  
		    try {
				// The page is 200 points larger than the chart in each direction, so a 600×400
				// chart gets an 800×600 page.
				Rectangle pageSize = new Rectangle(width+200,height+200);
				Document doc = new Document(pageSize);
                try {
                    response.setContentType("application/pdf"); 
                    String filename = chartName; 
                    byte[] buff = StringUtil.isNullOrEmpty(this.fromEncoding)?filename.getBytes():filename.getBytes(this.fromEncoding);
                    filename = StringUtil.isNullOrEmpty(this.toEncoding)?new String(buff):new String(buff,this.toEncoding);
                    response.addHeader("Content-Disposition","attachment; filename=" + filename + ".pdf"); 
                    response.flushBuffer(); 
                    OutputStream os = response.getOutputStream(); 
                    // The writer must be attached to the document before doc.open so that the
                    // content added afterwards streams to the response.
                    PdfWriter.getInstance(doc, os);
                    
                    doc.open();
                   
                    doc.add(new PDFParagraph(headText));
                    doc.add(new PDFParagraph(paramStr));
                    Image jpeg = Image.getInstance(byteArrayOut.toByteArray());
                    // The image is drawn at the chart's reported size rather than the size of the
                    // decoded bytes.
                    jpeg.scaleAbsolute(width, height);
                    jpeg.setAlignment(0);
                    doc.add(jpeg);
                    doc.add(new PDFParagraph(tailText));
                    
                    doc.close();
			
                } catch (BadElementException e) {
                	log.error(e.getMessage(),e);
			
                } catch (MalformedURLException e) {
                	log.error(e.getMessage(),e);
			
                } catch (IOException e) {
                	log.error(e.getMessage(),e);
                } catch (DocumentException e) {
                	log.error(e.getMessage(),e);
                }
            } catch (Exception e) {
            	log.error(e.getMessage(),e);
            }
		
	}

     private void exportImgFile(BufferedImage chart,HttpServletResponse response,String chartName,String headText,String tailText,String paramStr){      
             
             
    		 try {
	            
	             response.setContentType("image/jpeg");	
	             String filename = chartName; 
        		 byte[] buff = StringUtil.isNullOrEmpty(this.fromEncoding)?filename.getBytes():filename.getBytes(this.fromEncoding);
        		 filename = StringUtil.isNullOrEmpty(this.toEncoding)?new String(buff):new String(buff,this.toEncoding);
        		 response.addHeader("Content-Disposition","attachment; filename=" + filename + ".jpeg"); 
	             response.flushBuffer(); 

	             OutputStream os = response.getOutputStream(); 
	    		 int width = chart.getWidth();
	    		 int height = chart.getHeight();
	    		 // Each text line becomes its own 20-pixel strip above or below the chart, as wide
	    		 // as the chart.
	    		 int textHeight=20;
	    		 int[] imageArrayHead = getImageRGB(width,textHeight,headText);
	    		 int[] imageArrayParam = getImageRGB(width,textHeight,paramStr);
	    		 int[] imageArrayTail = getImageRGB(width,textHeight,tailText);
	    		 int[] imageArrayChart = new int[width * height];
	             // Reads the whole chart row by row into a flat array, with the row stride equal
	             // to width.
	             imageArrayChart = chart.getRGB (0, 0, width, height, imageArrayChart, 0, width ); 
				
	      		 // Adds 20 pixels per strip that has text; a 600×400 chart with header and footer
	      		 // but no parameters becomes 600×440.
	      		 int newHeight = height;
	    		 if(null!=imageArrayHead){
	    			 newHeight+=textHeight;	    			 
	    		 } 
	    		 if(null!=imageArrayParam){
	    			 newHeight+=textHeight;
	    		 }
	    		 if(null!=imageArrayTail){
	    			 newHeight+=textHeight;
	    		 }    		 

					// TYPE_INT_RGB drops the alpha channel of the strips and chart when their
					// pixels are copied in.
					BufferedImage imageNew = new BufferedImage(
						width, newHeight, BufferedImage.TYPE_INT_RGB);

					// stack header, parameters, chart and footer vertically
					int startHeight = 0;     		

	    		// Each call returns the next free row, so the order of these calls fixes the
	    		// vertical order, and missing strips leave no gap.
	    		startHeight = setImageRGB(imageNew,imageArrayHead,startHeight,width,textHeight);
	    	   startHeight = setImageRGB(imageNew,imageArrayParam,startHeight,width,textHeight);
	    	   startHeight = setImageRGB(imageNew,imageArrayChart,startHeight,width,height);
	    	   setImageRGB(imageNew,imageArrayTail,startHeight,width,textHeight);
	    	  
    	       // Encodes the composed image as JPEG directly into the response stream.
    	       ImageIO.write (imageNew, "jpg", os);
               os.close();                
					
	    	} catch (MalformedURLException e) {
    			log.error(e.getMessage(),e);
	    		} catch (IOException e) {
    			log.error(e.getMessage(),e);
	    		}
     }
     
	/**
	 * Merges rows startRow and startRow+1 across columns startCol to endCol, puts the text in the
	 * top-left cell, and returns the next free row, so 0 becomes 2.
	 */
	private int writeTextToExcel(HSSFSheet sheet,int startRow,int startCol,int endCol,String text){

        
		HSSFRow row = sheet.createRow(startRow);
        HSSFCell cell = row.createCell((short)startCol);
        Region region = new Region(startRow,(short)startCol,startRow+1,(short)endCol);
		sheet.addMergedRegion(region);
		cell = sheet.getRow(startRow).getCell((short)startCol);
		HSSFRichTextString cellText = new HSSFRichTextString(text);
		cell.setCellValue(cellText);
		return startRow+2;
	}
     /**
      * A null strip leaves the offset unchanged. Otherwise the method copies height rows starting
      * at startHeight and returns the offset just below them.
      */
     private int setImageRGB(BufferedImage imageNew,int[] imageArray,int startHeight,int width,int height){
    	 if(null==imageArray)return startHeight;
		 imageNew.setRGB ( 0, startHeight, width, height, imageArray, 0, width );
		 return startHeight+height;
     }

     /**
      * Returns null for null or empty text so callers can leave the strip out. Otherwise it fills
      * the strip, draws the text in black, 12-point plain, at x 3 with baseline 15, and returns
      * its ARGB pixels. drawString does not wrap, so text wider than the chart is cut off and line
      * breaks are not honoured.
      */
     private int[] getImageRGB(int width,int height,String text){
        	if(null!=text&&!text.equals("")){
       		 BufferedImage image = new BufferedImage(width, height,

					         BufferedImage.TYPE_4BYTE_ABGR);
       		 Graphics g = image.getGraphics();
       		 g.fillRect(0,0,width,height);
       		 g.setColor(Color.black);
       		 Font mFont = new Font("宋体", Font.PLAIN, 12);
       		 g.setFont(mFont);		       		
       		 g.drawString(text,3,15);
       		 int[] pixels = new int[width * height];
       		 pixels = image.getRGB (0, 0, width, height,
					                      pixels, 0, width);
       		 return pixels;
        	}
        	return null;
          }
}
