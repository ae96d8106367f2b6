/*
 * Builds a fixed set of jxl cell formats for writing sheets: a bold title, a gray-filled bold
 * header, plain left and centered text, and centered numbers with thousands separators at 0, 2, 4,
 * 6 or 8 decimals. Every format uses the 宋体 font in black, thin borders on all sides and centered
 * vertical alignment. The constructor fills the public fields once, and callers read them directly
 * when writing cells. The decimal formats come from the static wcfDouble, which can also be called
 * with another pattern.
 */
package eins.framework.excel;

import jxl.format.Colour;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;

public class ExcelStyle {
	
	public WritableCellFormat wcfTitle;
	
	public WritableCellFormat wcfHead;
	
	public WritableCellFormat wcfBlackLeft;

	public WritableCellFormat wcfBlackCenter;
	
	public WritableCellFormat wcfInteger;
	
	public WritableCellFormat wcfDoubleScale2;
	
	public WritableCellFormat wcfDoubleScale4;
	
	public WritableCellFormat wcfDoubleRate;
	
	public WritableCellFormat wcfDoubleExchrate;
	
	public ExcelStyle() throws Exception{
		// Any exception during the build is caught below and only printed, so the constructor
		// returns normally and any format not yet assigned stays null.
		try{
			//--------------- Excel的样式设计 ----------------
			//正标题样式
		// The fourth constructor argument is the italic flag. The setItalic(false) call that
		// follows turns italic off again.
		WritableFont wfTitle = new WritableFont(WritableFont.createFont( "宋体" ), 14, WritableFont.BOLD, true); 
		wfTitle.setColour(Colour.BLACK);
		wfTitle.setItalic(false);
		wcfTitle = new  WritableCellFormat(wfTitle);
		wcfTitle.setAlignment(jxl.format.Alignment.CENTRE);
		wcfTitle.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
		wcfTitle.setBorder(jxl.format.Border.ALL,jxl.format.BorderLineStyle.THIN); 

		//表头内容样式
		WritableFont wfHead = new WritableFont(WritableFont.createFont( "宋体" ), 8, WritableFont.BOLD, true); 
		wfHead.setColour(Colour.BLACK);
		wfHead.setItalic(false);
		wcfHead = new WritableCellFormat(wfHead); 
		wcfHead.setAlignment(jxl.format.Alignment.CENTRE);
		wcfHead.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
		wcfHead.setBorder(jxl.format.Border.ALL,jxl.format.BorderLineStyle.THIN);
		// The gray background sets header cells apart from the body formats.
		wcfHead.setBackground(jxl.format.Colour.GRAY_25);
		
		/** 以下是正文样式 */
		// 正文-普通 黑色 左对齐
		WritableFont wfContent = new WritableFont(WritableFont.createFont( "宋体" ), 8, WritableFont.NO_BOLD, true); 
		wfContent.setColour(Colour.BLACK);
		wfContent.setItalic(false);
		// wcfBlackLeft and wcfBlackCenter share the one wfContent font object and differ only in
		// horizontal alignment.
		wcfBlackLeft = new WritableCellFormat(wfContent);  
		wcfBlackLeft.setAlignment(jxl.format.Alignment.LEFT);
		wcfBlackLeft.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
		wcfBlackLeft.setBorder(jxl.format.Border.ALL,jxl.format.BorderLineStyle.THIN); 
		
		// 正文-普通 黑色 居中
		 wcfBlackCenter = new WritableCellFormat(wfContent);  
		wcfBlackCenter.setAlignment(jxl.format.Alignment.CENTRE);
		wcfBlackCenter.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
		wcfBlackCenter.setBorder(jxl.format.Border.ALL,jxl.format.BorderLineStyle.THIN); 
		
		//--------数量[0,1,1000]
				WritableFont wf_qty = new WritableFont(WritableFont
						.createFont("宋体"), 8, WritableFont.NO_BOLD, true);
				wf_qty.setColour(Colour.BLACK);
				wf_qty.setItalic(false);
				
		// 正文数量-普通 黑色 有千分位分隔符 居中
		NumberFormat nfInteger = new NumberFormat("#,##0");
		// The pattern shows whole numbers with thousands grouping, so 1234567 displays as
		// 1,234,567.
		wcfInteger = new WritableCellFormat(nfInteger);
		wcfInteger.setFont(wf_qty);
		wcfInteger.setAlignment(jxl.format.Alignment.CENTRE);
		wcfInteger.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
		wcfInteger.setBorder(jxl.format.Border.ALL,jxl.format.BorderLineStyle.THIN); 
		
		//[0,1,000.00]
		wcfDoubleScale2 = wcfDouble("#,##0.00");
		//[0,1,000.0000]
		wcfDoubleScale4 = wcfDouble("#,##0.0000");						
		//[0,1,000.000000]
		wcfDoubleRate = wcfDouble("#,##0.000000");		
		//[0,1,000.00000000]
		wcfDoubleExchrate = wcfDouble("#,##0.00000000");				
		
		}catch( Exception ex ){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 获取数值样式
	 * 样式 正文-普通 黑色 有千分位分隔符 居中 按pattern显示小数位
	 * @param pattern 数字格式
	 * @return
	 * @throws Exception
	 */
	public static WritableCellFormat wcfDouble( String pattern ) throws Exception { 
		// 数值-普通 黑色 有千分位分隔符 居中
		WritableFont wf_qty = new WritableFont(WritableFont
				.createFont("宋体"), 8, WritableFont.NO_BOLD, true);
		// Each call builds a fresh font, so formats from separate calls share no font object.
		wf_qty.setColour(Colour.BLACK);
		wf_qty.setItalic(false);
		
		// The pattern sets the decimal places: "#,##0.00" shows 1234.5 as 1,234.50.
		NumberFormat nfDouble = new NumberFormat(pattern);
		WritableCellFormat wcfDoubleAmt = new WritableCellFormat(nfDouble); 
		wcfDoubleAmt.setFont(wf_qty);
		wcfDoubleAmt.setAlignment(jxl.format.Alignment.CENTRE);
		wcfDoubleAmt.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
		wcfDoubleAmt.setBorder(jxl.format.Border.ALL,jxl.format.BorderLineStyle.THIN); 
		return wcfDoubleAmt;
	}

}
