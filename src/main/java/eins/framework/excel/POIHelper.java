/*
 * Reads and writes legacy .xls workbooks through Apache POI's HSSF classes. On the reading side,
 * callers locate sheets, check header cells, and then parse typed values. Data and control move
 * through getCell, then getCellValue (which yields a Double, Date, String or null), then a typed
 * getter, then a parseCell method that adds nullability, length and allowed-value checks. Data
 * problems are appended as readable messages to a caller-supplied list, and the method returns
 * null or false, so the caller should inspect the list after a batch. On the writing side, the
 * methods create typed cells and build styles and fonts, mapping hex colors to custom palette
 * slots through one static map shared by every workbook.
 */
package eins.framework.excel;

import eins.framework.exception.ServiceException;
import eins.framework.util.DateUtils;
import eins.framework.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/*
 * setCellType
 *   CELL_TYPE_NUMERIC: 不能用getRichStringCellValue获取值
 *   CELL_TYPE_STRING: 必须用getRichStringCellValue获取值
 * 
 */
public class POIHelper {
	
	//默认字符串编码
	public static final String CHARSET_NAME_DEFAULT = "GBK";
	
	//默认日期单元格格式
	public static final String DATE_CELL_FORMAT_DEFAULT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Both date formats are Excel built-in format strings. getCellStyleDefaultDate and
	 * getCellStyleDate need that form because they look the pattern up with
	 * HSSFDataFormat.getBuiltinFormat instead of registering it.
	 */
	public static final String DATE_CELL_FORMAT_DATE = "m/d/yy";
	public static final String DATE_CELL_FORMAT_DATETIME = "m/d/yy h:mm";
	
	//颜色HEX值
	public static final String COLOR_BLACK = "#000000";
	/**
	 * Colors use the seven-character #RRGGBB form that hex2Rgb accepts; getColorIndex lowercases
	 * them before using them as map keys.
	 */
	public static final String COLOR_WHITE = "#FFFFFF";
	public static final String COLOR_GRAY = "#CCCCCC";
	public static final String COLOR_RED = "#FF0000";
	public static final String COLOR_GREEN = "#00FF00";
	public static final String COLOR_BLUE = "#0000FF";
	public static final String COLOR_YELLOW = "#FFFF00";
	
	//px与excel宽度和高度的换算比例
	public static final Double PX_UNIT_WIDTH = 35.7;
	/**
	 * setRowHeight multiplies this by a pixel count to get the row height in points, so 2 px gives
	 * 31.25 points; PX_UNIT_WIDTH does the same job for column widths.
	 */
	public static final Double PX_UNIT_HEIGHT = 15.625;
	
	//颜色索引MAP
	public static final Map<String, Integer> COLOR_INDEX_MAP = new HashMap<String, Integer>();
	
	//读取excel文件
	public static HSSFWorkbook readWorkbook(File file) throws IOException {
		// The HSSFWorkbook constructor parses the whole stream, and any read error reaches the
		// caller as an IOException.
		return new HSSFWorkbook(new FileInputStream(file));
	}

	//写excel文件
	public static void writeWorkbook(HSSFWorkbook wb, File file) throws IOException {
		// Declared outside the try so the finally block can close it; it stays null if the
		// FileOutputStream constructor fails, and then there is nothing to close.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			wb.write(out);
		} catch(IOException ex) {
			// Rethrown unchanged; the finally block still closes the stream before the exception
			// leaves the method.
			throw ex;
		} finally {
			if(out != null) {
				out.close();
				out = null;
			}
		}
	}
	
	//判断sheet个数
	public static boolean getSheetNum(HSSFWorkbook wb, int sheetNum, List<String> messageList) throws Exception {
		// The count must match exactly, so a workbook with more sheets than the template fails
		// just as one with fewer does; the mismatch goes into messageList rather than being
		// thrown.
		if(wb.getNumberOfSheets() != sheetNum) {
			messageList.add(new StringBuilder("Sheet个数[")
			.append(wb.getNumberOfSheets())
			.append("]与模版个数[")
			.append(sheetNum)
			.append("]不匹配,请检查!")
			.toString());
			
			return false;
		} else {
			return true;
		}
	}
	
	//通过名称获取Sheet
	public static HSSFSheet getSheetByTitle(HSSFWorkbook wb, String sheetTitle, List<String> messageList) throws Exception {
		// A null workbook or a null or empty title is treated as a caller error and throws. A
		// missing sheet is a data error: it is reported in messageList and returned as null.
		if(wb != null) {
			if(sheetTitle != null && !sheetTitle.equals("")) {
				HSSFSheet sheet = wb.getSheet(sheetTitle);
				
				if(sheet == null) {
					messageList.add(new StringBuilder("未找到标题名称为[")
					.append(sheetTitle)
					.append("]的Sheet,请检查!")
					.toString());
				}
				
				// Callers must test for null here, since the message has already been recorded.
				return sheet;
			} else {
				throw new Exception("Sheet Name is null or empty");
			}
		} else {
			throw new Exception("HSSFWorkbook object is null");
		}
	}
	
	//通过索引获取Sheet
	public static HSSFSheet getSheetByAs(HSSFWorkbook wb, int index, List<String> messageList) throws Exception {
		// Only a null workbook throws here; a null sheet is reported in messageList and returned.
		if(wb != null) {
			HSSFSheet sheet = wb.getSheetAt(index);
			
			if(sheet == null) {
				messageList.add(new StringBuilder("未找到标题索引为[")
				.append(index)
				.append("]的Sheet,请检查!")
				.toString());
			}
			
			return sheet;
		} else {
			throw new Exception("HSSFWorkbook object is null");
		}
	}
	
	/**
	 * 检查Sheet个行的列头
	 * @param sheet
	 * @param rowIndex 列头所在的行
	 * @param columnHeadArr  列头
	 * @return
	 * @throws Exception
	 */
	public static boolean checkSheetColumnHead(HSSFSheet sheet, int rowIndex, String[] columnHeadArr, List<String> messageList) throws Exception
	{
		// Expands the single header row into (row, column, expected text) triples so the general
		// overload does the work, with column i expecting columnHeadArr[i]. For rowIndex 0 and
		// {"Name","Age"} this gives {0,0,"Name"} and {0,1,"Age"}.
		Object columnHeadTwoArr[][] = new Object[columnHeadArr.length][3];
		
		for(int i = 0; i < columnHeadArr.length; i++) {
			columnHeadTwoArr[i][0] = rowIndex;
			columnHeadTwoArr[i][1] = i;
			columnHeadTwoArr[i][2] = columnHeadArr[i];
		}
		
		return checkSheetColumnHead(sheet, columnHeadTwoArr, messageList);
	}	
	
	/**
	 * 检查Sheet个各个自定义的列头,其中二维数组,每个元素必须为3个元素,第一个为rowIndex,第二个为colIndex,第三个为列的值
	 * @param sheet
	 * @param columnHeadTwoArr
	 * @param messageList
	 * @return
	 * @throws Exception
	 */
	public static boolean checkSheetColumnHead(HSSFSheet sheet, Object[][] columnHeadTwoArr, List<String> messageList) throws Exception
	{
		// Mismatches collect here first, so messageList receives the whole batch only at the end,
		// and the return value says whether any were found.
		List<String> subMessageList = new ArrayList<String>();
		
		if(sheet != null)
		{		
			HSSFRow row = null;
			HSSFCell cell = null;
			
			for(int i=0;i<columnHeadTwoArr.length;i++) 
			{
				// Entries are validated as they are reached, so entries before a malformed one
				// have already been compared when this throws.
				if(columnHeadTwoArr[i].length != 3) {
					throw new Exception("Two-dimensional array value must length equals 3");
				}

				// Indices go through toString and parseInt, so each one may be an Integer or a
				// numeric String; anything else throws NumberFormatException.
				row = sheet.getRow(Integer.parseInt(columnHeadTwoArr[i][0].toString()));
			
				if(row != null)
				{
					cell = row.getCell(Integer.parseInt(columnHeadTwoArr[i][1].toString()));
					
					if(cell != null)
					{
						// The expected text is compared with equals against the cell's rich-text
						// string, so case and surrounding spaces must match exactly.
						if(!columnHeadTwoArr[i][2].equals(cell.getRichStringCellValue().getString()))
						{
							subMessageList.add(new StringBuilder(POIHelper.getCellLocationMessage(sheet, Integer.parseInt(columnHeadTwoArr[i][0].toString()), Integer.parseInt(columnHeadTwoArr[i][1].toString())))
									.append("列头[")
									.append(cell.getRichStringCellValue().getString())
									.append("]与模版列头[")
									.append(columnHeadTwoArr[i][2])
									.append("]不匹配,请检查!")
									.toString());
						}
					}
					else
					{
						// A missing cell here and a missing row below produce the same message,
						// which shows the header as empty.
						subMessageList.add(new StringBuilder(POIHelper.getCellLocationMessage(sheet, Integer.parseInt(columnHeadTwoArr[i][0].toString()), Integer.parseInt(columnHeadTwoArr[i][1].toString())))
								.append("列头[空]与模版列头[")
								.append(columnHeadTwoArr[i][2])
								.append("]不匹配,请检查!")
								.toString());
					}
				}
				else
				{
					subMessageList.add(new StringBuilder(POIHelper.getCellLocationMessage(sheet, Integer.parseInt(columnHeadTwoArr[i][0].toString()), Integer.parseInt(columnHeadTwoArr[i][1].toString())))
							.append("列头[空]与模版列头[")
							.append(columnHeadTwoArr[i][2])
							.append("]不匹配,请检查!")
							.toString());
				}				
			}
			
			//不匹配列表
			if(subMessageList.size() > 0) {
				messageList.addAll(subMessageList);
				
				return false;
			} else {
				return true;
			}
		} else {
			// Unlike the per-cell checks, a null sheet throws.
			throw new Exception("Sheet object is null");
		}
	}
	
	/**
	 * 检查是否存在数据行
	 * @param sheet
	 * @param titleRowNum 列头所在的行
	 * @param messageList
	 * @return
	 * @throws Exception
	 */
	public static boolean checkExistNumRow(HSSFSheet sheet, int titleRowNum, List<String> messageList) throws Exception
	{
		// getLastRowNum is zero-based, so adding one gives the row count, and titleRowNum is
		// compared as the number of rows the header takes. With the header on the first row and
		// titleRowNum 1, a last row index of 0 means no data, while an index of 1 means there is
		// data.
		if(sheet.getLastRowNum()+1>titleRowNum)
		{
			return true;
		}
		else
		{
			messageList.add(new StringBuilder("Sheet[")
			.append(sheet.getSheetName())
			.append("]数据行为空,请检查!")
			.toString());
			
			return false;
		}
	}	
	
	//解析字符串单元格值
	/**
	 * 
	 * @param sheet
	 * @param rowIndex 
	 * @param colIndex 
	 * @param nullable 是否可以为空
	 * @param maxLen 
	 * @param patterns
	 * @param messageList
	 * @return
	 */
	public static String parseCellString(HSSFSheet sheet, int rowIndex, int colIndex, boolean nullable, int maxLen, String[] patterns, List<String> messageList) {
		// Byte lengths are measured in GBK unless a charset is given, so a Chinese character
		// usually counts as two bytes.
		return parseCellString(sheet, rowIndex, colIndex, nullable, maxLen, patterns, CHARSET_NAME_DEFAULT, messageList);
	}
		
	//解析字符串单元格值,带字符集
	public static String parseCellString(HSSFSheet sheet, int rowIndex, int colIndex, boolean nullable, int maxLen, String[] patterns, String charsetName, List<String> messageList) {
		// Errors from reading the cell go to this side list. If there are any, the value checks
		// below are skipped and those errors are appended at the end instead.
		List<String> subMessageList = new ArrayList<String>();
		
		String src = getCellValueString(sheet, rowIndex, colIndex, nullable, subMessageList);
		
		if(subMessageList.size() == 0) {
			if(src == null) {
				if(!nullable) {
					messageList.add(new StringBuilder(getCellLocationMessage(sheet, rowIndex, colIndex))
					.append("值不允许为空,请检查!")
					.toString());
				}
				
				return null;
			} else {
				// Trimming comes before the empty check, so a cell holding only spaces counts as
				// empty. The trimmed text is what gets length-checked, matched and returned.
				src = src.trim();
				
				if(src.equals("")) {
					if(!nullable) {
						messageList.add(new StringBuilder(getCellLocationMessage(sheet, rowIndex, colIndex))
						.append("值不允许为空,请检查!")
						.toString());
					}
					
					return null;
				} else {
					try {
						//字节长度
						byte[] srcByteArr = src.getBytes(charsetName);
						
						// maxLen is a byte limit, not a character count: with GBK, "ab中" is four
						// bytes and fails when maxLen is 3.
						if(srcByteArr.length > maxLen) {
							messageList.add(new StringBuilder(getCellLocationMessage(sheet, rowIndex, colIndex))
							.append("值长度不允许超过")
							.append(maxLen)
							.append("个字符,请检查!")
							.toString());
							
							return null;
						}
					} catch(Exception ex) {
						// An unsupported charset name lands here; the failure is also recorded as
						// a message so the caller sees it alongside the data errors.
						ex.printStackTrace();
						
						messageList.add(new StringBuilder(getCellLocationMessage(sheet, rowIndex, colIndex))
						.append("字符集[")
						.append(charsetName)
						.append("]转换错误:")
						.append(ex.getMessage())
						.toString());
						
						return null;
					}
					
					//固定值
					if(patterns != null) {
						boolean flag = false;
						
						for(String fixed : patterns) {
							if(fixed != null && fixed.equals(src)) {
								flag = true;
								
								break;
							}
						}
						
						if(!flag) {
							messageList.add(new StringBuilder(getCellLocationMessage(sheet, rowIndex, colIndex))
							.append("值必须为列表[")
							.append(Arrays.toString(patterns))
							.append("]中值,请检查!")
							.toString());
							
							return null;
						}
					}
				}
			}
		}
		
		//追加获取单元格时产生的错误消息
		messageList.addAll(subMessageList);
		
		// On success src is the trimmed text. When the cell read failed, src is whatever
		// getCellValueString returned, and the appended messages explain why.
		return src;
	}
	
	//解析数字单元格值Integer
	public static Integer parseCellInteger(HSSFSheet sheet, int rowIndex, int colIndex, boolean nullable, int maxLen, List<String> messageList) {
		// Reuses parseCellNumber's checks, so maxLen limits the number of integer digits.
		BigDecimal src = parseCellNumber(sheet, rowIndex, colIndex, nullable, maxLen, messageList);
		
		// intValue drops any fraction, so a cell holding 12.7 yields 12.
		return src == null ? null : src.intValue();
	}
		
	//解析数字单元格值BigDecimal
	public static BigDecimal parseCellNumber(HSSFSheet sheet, int rowIndex, int colIndex, boolean nullable, int maxLen, List<String> messageList) {
		// As in parseCellString, read errors skip the range check and are appended after it.
		List<String> subMessageList = new ArrayList<String>();
		
		BigDecimal src = getCellValueBigDecimal(sheet, rowIndex, colIndex, nullable, subMessageList);
			
		if(subMessageList.size() == 0) {
			if(src == null) {
				if(!nullable) {
					messageList.add(new StringBuilder(getCellLocationMessage(sheet, rowIndex, colIndex))
					.append("值不允许为空,请检查!")
					.toString());
				}
				
				return null;
			} else {
				//最大值
				String maxVal = "1";
				
				// Builds ten to the power maxLen as a string. maxLen 3 gives "1000", so 999.99
				// passes and 1000 is rejected; maxLen 0 gives "1", which allows only values below
				// one.
				for(int i=0; i<maxLen; i++) {
					maxVal += "0";
				}

				if(src.compareTo(new BigDecimal(maxVal)) >= 0) {
					messageList.add(new StringBuilder(getCellLocationMessage(sheet, rowIndex, colIndex))
					.append("值不允许超过最大值[")
					.append(maxVal)
					.append("],请检查!")
					.toString());
					
					return null;
				}
			}
		}
		
		//追加获取单元格时产生的错误消息
		messageList.addAll(subMessageList);
		
		return src;

	}
	
	//解析日期单位格值
	public static Date parseCellDate(HSSFSheet sheet, int rowIndex, int colIndex, boolean nullable, String pattern, List<String> messageList) {
		List<String> subMessageList = new ArrayList<String>();
		
		Date src = getCellValueDate(sheet, rowIndex, colIndex, nullable, pattern, subMessageList);
		
		// Null handling and re-normalization apply only when the read produced no errors. With a
		// non-empty pattern the date is formatted and parsed back, so any field the pattern omits
		// is dropped: under yyyy-MM-dd a value's time of day becomes midnight.
		if(subMessageList.size() == 0) {
			if(src == null) {
				if(!nullable) {
					messageList.add(new StringBuilder(getCellLocationMessage(sheet, rowIndex, colIndex))
					.append("值不允许为空,请检查!")
					.toString());
				}
				
				return null;
			} else if(pattern != null && !pattern.trim().equals("")){
				//按格式重新格式化并解析日期
				src = DateUtils.formatStrToDate(DateUtils.formatDate(src, pattern), pattern);
			}
		}
		
		//追加获取单元格时产生的错误消息
		messageList.addAll(subMessageList);
		
		return src;
	}
	
	//获取字符串类型的值
	public static String getCellValueString(HSSFSheet sheet, int rowIndex, int colIndex, boolean nullable, List<String> messageList) {
		String retVal = null;
		
		//获取单元格
		HSSFCell cell = getCell(sheet, rowIndex, colIndex, nullable, messageList);
		
		if(cell != null) {
			Object cellValue = getCellValue(cell);
			
			if(cellValue != null) {
				// A number cell is switched to string type in the in-memory workbook and read
				// again. The second pass sees a String, so the recursion stops after one step, and
				// the cell remains a string cell afterwards.
				if(cellValue instanceof Double) {
					//转为字符串类型后重新读取
					cell.setCellType(HSSFCell.CELL_TYPE_STRING);
					
					retVal = getCellValueString(sheet, rowIndex, colIndex, nullable, messageList);
				} else if(cellValue instanceof Date) {
					// Date-formatted cells are rendered with DATE_CELL_FORMAT_DEFAULT, so the text
					// always includes the time of day.
					retVal = DateUtils.formatDate((Date)cellValue, POIHelper.DATE_CELL_FORMAT_DEFAULT);
				} else if(cellValue instanceof String) {
					retVal = (String)cellValue;	
				}
			}
		}
		
		return retVal;
	}
	
	//获取BigDecimal类型的值
	public static BigDecimal getCellValueBigDecimal(HSSFSheet sheet, int rowIndex, int colIndex, boolean nullable, List<String> messageList) {
		BigDecimal retVal = null;
		
		//获取单元格
		HSSFCell cell = getCell(sheet, rowIndex, colIndex, nullable, messageList);
		
		if(cell != null) {
			Object cellValue = getCellValue(cell);
			
			if(cellValue != null) {
				if(cellValue instanceof Double) {
					// Going through the double's string form keeps the short decimal: 0.1 becomes
					// BigDecimal 0.1, not the long binary expansion that new BigDecimal(double)
					// would give.
					retVal = new BigDecimal(((Double)cellValue)+"");
				} else if(cellValue instanceof Date) {
					messageList.add(new StringBuilder(getCellLocationMessage(sheet, rowIndex, colIndex))
					.append("必须为数字,请检查!")
					.toString());
				} else if(cellValue instanceof String) {
					try {
						// Text cells must hold a number in BigDecimal syntax, with no surrounding
						// spaces; any parse failure becomes a message and the result stays null.
						retVal = new BigDecimal((String)cellValue);
					} catch(Throwable ex) {
						messageList.add(new StringBuilder(getCellLocationMessage(sheet, rowIndex, colIndex))
						.append("必须为数字,请检查!")
						.toString());
					}
				}
			}
		}
		
		return retVal;
	}
	
	//获取Date类型的值
	public static Date getCellValueDate(HSSFSheet sheet, int rowIndex, int colIndex, boolean nullable, String pattern, List<String> messageList) {
		Date retVal = null;
		
		//获取单元格
		HSSFCell cell = getCell(sheet, rowIndex, colIndex, nullable, messageList);
		
		if(cell != null) {
			Object cellValue = getCellValue(cell);
			
			if(cellValue != null) {
				// Plain numbers are rejected here; only date-formatted numeric cells arrive as
				// Date.
				if(cellValue instanceof Double) {
					messageList.add(new StringBuilder(getCellLocationMessage(sheet, rowIndex, colIndex))
					.append("必须为日期,请检查!")
					.toString());
				} else if(cellValue instanceof Date) {
					// Formatting and reparsing with pattern truncates whatever the pattern does
					// not show.
					retVal = DateUtils.formatStrToDate(DateUtils.formatDate((Date)cellValue, pattern), pattern);
				} else if(cellValue instanceof String) {
					try {
						// SimpleDateFormat is lenient by default, and parse reads only a leading
						// match, so text with trailing extra characters still parses. A null
						// pattern makes the constructor throw, which is caught and reported below.
						retVal = new SimpleDateFormat(pattern).parse((String)cellValue);
					} catch(Throwable ex) {
						messageList.add(new StringBuilder(getCellLocationMessage(sheet, rowIndex, colIndex))
						.append("日期格式必须为[")
						.append(pattern)
						.append("],请检查!")
						.toString());
					}
				}
			}
		}
		
		return retVal;
	}

	//获取单元格
	public static HSSFCell getCell(HSSFSheet sheet, int rowIndex, int colIndex, boolean nullable, List<String> messageList) {
		// Neither the row nor the cell is created by this lookup. nullable only decides whether a
		// missing row or cell is reported, and the result is null either way.
		HSSFRow row = sheet.getRow(rowIndex);
		HSSFCell cell = null;

		if(row != null) {
			cell = row.getCell(colIndex);
			
			if(cell == null && !nullable) {
				messageList.add(new StringBuilder(getCellLocationMessage(sheet, rowIndex, colIndex))
				.append("不存在,请检查!")
				.toString());
			}
		} else {
			if(!nullable) {
				messageList.add(new StringBuilder(getCellLocationMessage(sheet, rowIndex, colIndex))
				.append("不存在,请检查!")
				.toString());
			}
		}
		
		return cell;
	}
	
	//获取单元格值
	public static Object getCellValue(HSSFCell cell) {
		// Returns a Double, Date, String or null; the typed getters above branch on these four
		// outcomes.
		Object cellValue = null;
			
		if(cell != null) {
			try {
				switch (cell.getCellType()) {
				//数字
				case HSSFCell.CELL_TYPE_NUMERIC:
					// Date detection depends on the cell's number format, not its value: the same
					// serial number reads as a Double under a general format and as a Date under a
					// date format.
					if (HSSFDateUtil.isCellDateFormatted(cell)) {
						cellValue = HSSFDateUtil.getJavaDate(cell.getNumericCellValue());
					} else {
						cellValue = cell.getNumericCellValue();
					}
									
					break;
					
				//字符串
				case HSSFCell.CELL_TYPE_STRING:
					cellValue = cell.getRichStringCellValue().getString();
									
					break;
						
				//公式
				case HSSFCell.CELL_TYPE_FORMULA:
					// A formula is read as a number first; when that throws, as for a formula with
					// a text result, the cached string is read instead.
					try {
						if (HSSFDateUtil.isCellDateFormatted(cell)) {
							cellValue = HSSFDateUtil.getJavaDate(cell.getNumericCellValue());
						} else {
							cellValue = cell.getNumericCellValue();
						}
					} catch (Exception e) {
						cellValue = cell.getRichStringCellValue().getString();
					}
										
					break;
						
				//空
				case HSSFCell.CELL_TYPE_BLANK:
					cellValue = null;
						
					break;
					
				//布尔
				case HSSFCell.CELL_TYPE_BOOLEAN:
					// Booleans become "true" or "false", which the typed getters then handle as
					// text.
					cellValue = String.valueOf(cell.getBooleanCellValue());
						
					break;
						
				//错误
				case HSSFCell.CELL_TYPE_ERROR:
					// Error cells become their numeric error code as text.
					cellValue = String.valueOf(cell.getErrorCellValue());
						
					break;
						
				//未知
				default:
					cellValue = null;
					
					break;
				}
			} catch(Exception ex) {
				// Any failure while reading the cell is treated as an empty value once the stack
				// trace is printed.
				cellValue = null;
				ex.printStackTrace();
			}
		}
		
		return cellValue;
	}
	
	//获取单元格位置提示消息
	public static String getCellLocationMessage(HSSFSheet sheet, int rowIndex, int colIndex) {
		// Builds the prefix of every message in this class, naming the sheet and giving an
		// A1-style cell reference.
		return new StringBuilder("Sheet[")
		.append(sheet.getSheetName())
		.append("]单元格[")
		.append(POIHelper.getCellLocation(rowIndex, colIndex))		
		.append("]")
		.toString();
	}
	
	//获取Excel中单元格位置
	public static String getCellLocation(int row, int col) {
		// Rows are zero-based in code but one-based in Excel, so row 4, column 2 gives "C5".
		return new StringBuilder()
		.append(POIHelper.columnFromIntToChar(col))
		.append(row + 1)
		.toString();
	}
	
	//把列从整数转化成字母，例如0->A  1->B。超过26个字母 则 26->AA。
	public static String columnFromIntToChar(int col) {
		// The first slot holds the leading letter, or a space that trim removes; only one- and
		// two-letter columns fit.
		char[] charArr = new char[2];
		
		// For col 27, extCol is 1, so the lead letter is 'A' (65 + 0) and the second is 27 - 26 +
		// 65 = 'B', giving "AB". For col 3, extCol is 0 and the result is "D".
		int extCol = col / 26;
		
		if(extCol == 0) {
			charArr[0] = ' ';
		} else {
			charArr[0] = (char)(extCol-1+65);
		}
		
		charArr[1] = (char)(col - 26 * extCol + 65);
		
		return new String(charArr).trim();
	}
	
	//设置行高（像素）
	public static void setRowHeight(HSSFRow row, Integer rowPx) {
		row.setHeightInPoints((float)(PX_UNIT_HEIGHT * rowPx));
	}
	
	//设置列宽（像素）
	public static void setColumnWidth(HSSFSheet sheet, int colIndex, Integer colPx) {
		// Width is in units of 1/256 of a character, so 100 px gives 3570.
		sheet.setColumnWidth(colIndex, (int)(PX_UNIT_WIDTH * colPx));
	}
	
	//创建单元格 (String)
	public static HSSFCell createCellString(HSSFRow row, int colIndex, String value, HSSFCellStyle cellStyle) {
		// Without a pixel width, the column keeps its current width.
		return createCellString(row, colIndex, value, cellStyle, null);
	}
	
	//创建单元格 (String)
	public static HSSFCell createCellString(HSSFRow row, int colIndex, String value, HSSFCellStyle cellStyle, Integer colPx) {
		HSSFCell cell = row.createCell(colIndex);
		
		// Text that StringUtils.hasText rejects leaves a blank cell rather than an empty string,
		// so null input is accepted.
		if(StringUtils.hasText(value)) {
			cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell.setCellValue(new HSSFRichTextString(value));
		} else {
			cell.setCellType(HSSFCell.CELL_TYPE_BLANK);
		}
		
		if(cellStyle != null) {
			cell.setCellStyle(cellStyle);
		}
		
		// The width applies to the whole column, so the last call that passes colPx for a column
		// decides its width.
		if(colPx != null) {
			setColumnWidth(row.getSheet(), colIndex, colPx);
		}
		
		return cell;
	}
	
	//创建单元格 (Integer)
	public static HSSFCell createCellInteger(HSSFRow row, int colIndex, Integer value, HSSFCellStyle cellStyle) {
		HSSFCell cell = row.createCell(colIndex);
		
		// A null value leaves the cell blank, and the style is applied in both cases.
		if(value != null) {
			cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
			cell.setCellValue(value);
		} else {
			cell.setCellType(HSSFCell.CELL_TYPE_BLANK);
		}
		
		if(cellStyle != null) {
			cell.setCellStyle(cellStyle);
		}
		
		return cell;
	}
	
	//创建单元格 (BigDecimal)
	public static HSSFCell createCellBigDecimal(HSSFRow row, int colIndex, BigDecimal value, HSSFCellStyle cellStyle) {
		HSSFCell cell = row.createCell(colIndex);
		
		if(value != null) {
			cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
			// The value is stored as a double, so digits beyond double precision are lost; the
			// style's data format controls how many decimals are displayed.
			cell.setCellValue(value.doubleValue());
		} else {
			cell.setCellType(HSSFCell.CELL_TYPE_BLANK);
		}
		
		if(cellStyle != null) {
			cell.setCellStyle(cellStyle);
		}
		
		return cell;
	}
	
	//创建单元格 (Date)
	public static HSSFCell createCellDate(HSSFRow row, int colIndex, Date value, HSSFCellStyle cellStyle) {
		HSSFCell cell = row.createCell(colIndex);
		
		if(value != null) {
			// setCellValue stores the date as a serial number, and it displays as a date only when
			// the style carries a date format, such as one from getCellStyleDefaultDate.
			cell.setCellValue(value);
		} else {
			cell.setCellType(HSSFCell.CELL_TYPE_BLANK);
		}
		
		if(cellStyle != null) {
			cell.setCellStyle(cellStyle);
		}
		
		return cell;
	}
	
	//获取默认样式抬头
	public static HSSFCellStyle getCellStyleDefaultHead(HSSFWorkbook wb) {
		// Header style: bold 11pt black text, thin black borders and centered text with a solid
		// gray fill. COLOR_GRAY goes in as the fill foreground because a solid pattern paints with
		// the foreground color.
		return getCellStyle(wb, "宋体", 11, COLOR_BLACK, true, false, false, false, HSSFCellStyle.BORDER_THIN, COLOR_BLACK, HSSFCellStyle.ALIGN_CENTER, HSSFCellStyle.VERTICAL_CENTER, HSSFCellStyle.SOLID_FOREGROUND, COLOR_GRAY, null);
	}
	
	//获取默认样式字符串单元格
	public static HSSFCellStyle getCellStyleDefaultString(HSSFWorkbook wb) {
		// Base style for the other defaults: regular 10pt text, thin black borders, centered, with
		// no fill.
		return getCellStyle(wb, "宋体", 10, COLOR_BLACK, false, false, false, false, HSSFCellStyle.BORDER_THIN, COLOR_BLACK, HSSFCellStyle.ALIGN_CENTER, HSSFCellStyle.VERTICAL_CENTER, null, null, null);
	}

	//获取默认样式整数单元格
	public static HSSFCellStyle getCellStyleDefaultInteger(HSSFWorkbook wb) {
		// The "#0" format shows the number rounded to a whole value with no thousands separator.
		return getCellStyleDefaultBigDecimal(wb, "#0");
	}

	//获取默认样式BigDecimal单元格
	public static HSSFCellStyle getCellStyleDefaultBigDecimal(HSSFWorkbook wb, String pattern) {
		// Each call adds a new style and font to the workbook, so main creates each style once and
		// reuses it across cells.
		HSSFCellStyle cellStyle = getCellStyleDefaultString(wb);
		
		if(StringUtils.hasText(pattern)) {
			// createDataFormat registers a custom format string, so any pattern such as "#0.00"
			// works here.
			cellStyle.setDataFormat(wb.createDataFormat().getFormat(pattern));
		}
		
		return cellStyle;		
	}
	
	//获取默认样式Date单元格
	public static HSSFCellStyle getCellStyleDefaultDate(HSSFWorkbook wb, String pattern) {
		HSSFCellStyle cellStyle = getCellStyleDefaultString(wb);
		
		if(StringUtils.hasText(pattern)) {
			// getBuiltinFormat only knows Excel's built-in formats, which is why
			// DATE_CELL_FORMAT_DATE and DATE_CELL_FORMAT_DATETIME use that syntax; for other
			// patterns the lookup returns -1.
			cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat(pattern));
		}
		
		return cellStyle;
	}
	
	//获取Integer样式单元格
	public static HSSFCellStyle getCellStyleInteger(HSSFWorkbook wb, String fontName, Integer fontSize, String fontRgbColor, boolean isBold, boolean isItalic, boolean isStrikeout, boolean isUnderline, Short border, String borderRgbColor, Short hAlign, Short vAlign, Short fillPattern, String fillForegroundRgbColor, String fillBackgroundRgbColor) {
		return getCellStyleBigDecimal(wb, fontName, fontSize, fontRgbColor, isBold, isItalic, isStrikeout, isUnderline, border, borderRgbColor, hAlign, vAlign, fillPattern, fillForegroundRgbColor, fillBackgroundRgbColor, "#0");
	}
	
	//获取BigDecimal样式单元格
	public static HSSFCellStyle getCellStyleBigDecimal(HSSFWorkbook wb, String fontName, Integer fontSize, String fontRgbColor, boolean isBold, boolean isItalic, boolean isStrikeout, boolean isUnderline, Short border, String borderRgbColor, Short hAlign, Short vAlign, Short fillPattern, String fillForegroundRgbColor, String fillBackgroundRgbColor, String pattern) {
		HSSFCellStyle cellStyle = getCellStyle(wb, fontName, fontSize, fontRgbColor, isBold, isItalic, isStrikeout, isUnderline, border, borderRgbColor, hAlign, vAlign, fillPattern, fillForegroundRgbColor, fillBackgroundRgbColor);
		
		if(StringUtils.hasText(pattern)) {
			cellStyle.setDataFormat(wb.createDataFormat().getFormat(pattern));
		}
		
		return cellStyle;
	}
	
	//获取Date样式单元格
	public static HSSFCellStyle getCellStyleDate(HSSFWorkbook wb, String fontName, Integer fontSize, String fontRgbColor, boolean isBold, boolean isItalic, boolean isStrikeout, boolean isUnderline, Short border, String borderRgbColor, Short hAlign, Short vAlign, Short fillPattern, String fillForegroundRgbColor, String fillBackgroundRgbColor, String pattern) {
		// The same built-in-format restriction applies as in getCellStyleDefaultDate.
		HSSFCellStyle cellStyle = getCellStyle(wb, fontName, fontSize, fontRgbColor, isBold, isItalic, isStrikeout, isUnderline, border, borderRgbColor, hAlign, vAlign, fillPattern, fillForegroundRgbColor, fillBackgroundRgbColor);
		
		if(StringUtils.hasText(pattern)) {
			cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat(pattern));
		}
		
		return cellStyle;		
	}
	
	//获取单元格样式
	public static HSSFCellStyle getCellStyle(HSSFWorkbook wb, String fontName, Integer fontSize, String fontRgbColor, boolean isBold, boolean isItalic, boolean isStrikeout, boolean isUnderline, Short border, String borderRgbColor, Short hAlign, Short vAlign, Short fillPattern, String fillForegroundRgbColor, String fillBackgroundRgbColor) {
		// Every argument except wb may be null or empty to leave that part of the style at its
		// default, while the font is always replaced by a new one from getFont.
		HSSFCellStyle cellStyle = wb.createCellStyle();
		
		//字体
		cellStyle.setFont(getFont(wb, fontName, fontSize, fontRgbColor, isBold, isItalic, isStrikeout, isUnderline));
		
		//边框
		if(border != null) {
			//边线样式
			cellStyle.setBorderTop(border);
			cellStyle.setBorderBottom(border);
			cellStyle.setBorderLeft(border);
			cellStyle.setBorderRight(border);
		}
		
		// One palette slot is resolved and shared by all four border sides.
		if(StringUtils.hasText(borderRgbColor)) {
			//边线颜色
			short colorIndex = getColorIndex(wb, borderRgbColor);
			
			cellStyle.setTopBorderColor(colorIndex);
			cellStyle.setBottomBorderColor(colorIndex);
			cellStyle.setLeftBorderColor(colorIndex);
			cellStyle.setRightBorderColor(colorIndex);
		}
		
		//对齐方式
		if(hAlign != null) {
			cellStyle.setAlignment(hAlign);
		}
		
		if(vAlign != null) {
			cellStyle.setVerticalAlignment(vAlign);
		}
		
		//背景颜色
		if(fillPattern != null) {
			// A fill color only shows when a fill pattern is set; with SOLID_FOREGROUND, the
			// foreground color is the one that is visible.
			cellStyle.setFillPattern(fillPattern);
		}
		
		if(StringUtils.hasText(fillForegroundRgbColor)) {
			cellStyle.setFillForegroundColor(getColorIndex(wb, fillForegroundRgbColor));
		}
		
		if(StringUtils.hasText(fillBackgroundRgbColor)) {
			cellStyle.setFillBackgroundColor(getColorIndex(wb, fillBackgroundRgbColor));
		}
		
		return cellStyle;
	}
	
	//获取字体
	public static HSSFFont getFont(HSSFWorkbook wb, String fontName, Integer fontSize, String fontRgbColor, boolean isBold, boolean isItalic, boolean isStrikeout, boolean isUnderline) {
		// Each call adds a new font to the workbook.
		HSSFFont font = wb.createFont();
		
		//设置字体名字 
		if(StringUtils.hasText(fontName)) {
			font.setFontName(fontName);
		}
		
		//设置字体大小 
		if(fontSize != null && fontSize > 0) {
			// Sizes are in points, and null, zero or negative values keep the default size.
			font.setFontHeightInPoints(fontSize.shortValue());
		}
		
		//设置字体颜色 
		if(StringUtils.hasText(fontRgbColor)) {
			font.setColor(getColorIndex(wb, fontRgbColor));
		}
		
		//是否加粗
		if (isBold) {
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		} else {
			font.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
		}
		
		//设置字体倾斜 
		font.setItalic(isItalic);
		
		//设置带删除线
		font.setStrikeout(isStrikeout);
		
		//设置字体下划线
		if (isUnderline) {
			font.setUnderline(HSSFFont.U_SINGLE);
		} else {
			font.setUnderline(HSSFFont.U_NONE);
		}
		
		return font;
	}
	
	//获取颜色索引
	public static synchronized short getColorIndex(HSSFWorkbook wb, String hexRgbColor) {
		// Lowercasing lets "#FF0000" and "#ff0000" share one map entry; the hex digits parse the
		// same either way.
		if(StringUtils.hasText(hexRgbColor)) {
			hexRgbColor = hexRgbColor.toLowerCase();
		}
		
		// Parsing first means a malformed color throws before any slot is reserved.
		int[] rgbArr = hex2Rgb(hexRgbColor);
		int colorIndex;
		
		// COLOR_INDEX_MAP is static and shared by every workbook, and the method is synchronized
		// so two threads cannot claim the same slot. A color keeps its index for the life of the
		// class, but the palette is written below on each call because every workbook has its own
		// palette.
		if(!COLOR_INDEX_MAP.containsKey(hexRgbColor)) {
			//系统颜色起始索引
			int maxColorIndex = 8;
			
			// The next slot is one above the highest in use, starting at 9 because indices up to 8
			// are left alone: the first new color gets 9, the second 10.
			for(Map.Entry<String, Integer> entry : COLOR_INDEX_MAP.entrySet()) {
				if(entry.getValue() > maxColorIndex) {
					maxColorIndex = entry.getValue();
				}
			}
			
			colorIndex = maxColorIndex + 1;
			
			// Indices must stay below 64, which allows 55 distinct custom colors in total across
			// all workbooks.
			if(colorIndex >= 64) {
				throw new ServiceException("custom Color index out of range (8, 64)");
			} else {
				COLOR_INDEX_MAP.put(hexRgbColor, colorIndex);
			}
		} else {
			colorIndex = COLOR_INDEX_MAP.get(hexRgbColor);
		}
		
		HSSFPalette palette = wb.getCustomPalette();
		// The byte casts keep the low eight bits of each 0–255 component.
		palette.setColorAtIndex((short)colorIndex,(byte) rgbArr[0], (byte) rgbArr[1], (byte) rgbArr[2]);
		
		return (short)colorIndex;
	}
	
	//16进制颜色转换成rgb
	public static int[] hex2Rgb(String hexRgbColor) {
		// Accepts only the #RRGGBB form, length 7 with a leading '#'; anything else, including
		// null, throws ServiceException, and non-hex digits throw NumberFormatException. "#CCCCCC"
		// gives {204, 204, 204}.
		int[] rgbArr = new int[3];
		
		if(StringUtils.hasText(hexRgbColor) && hexRgbColor.length() == 7 && hexRgbColor.substring(0, 1).equals("#")) {
			rgbArr[0] = Integer.parseInt(hexRgbColor.substring(1, 3), 16);
			rgbArr[1] = Integer.parseInt(hexRgbColor.substring(3, 5), 16);
			rgbArr[2] = Integer.parseInt(hexRgbColor.substring(5, 7), 16);
		} else {
			throw new ServiceException("hex to rgb color format error");
		}
		
		return rgbArr;
	}
	
	/**
	 * Demo that writes one row holding a header cell plus a string, integer, decimal and date
	 * cell, each with a default style, to a fixed file path.
	 */
	public static void main(String[] args) throws Exception {
		//创建excle 
		HSSFWorkbook wb = new HSSFWorkbook(); 
		
		//创建sheet
		HSSFSheet sheet = wb.createSheet("List");
		
		HSSFRow row = null;
		
		HSSFCellStyle cellStyleHead = POIHelper.getCellStyleDefaultHead(wb);
		HSSFCellStyle cellStyleString = POIHelper.getCellStyleDefaultString(wb);
		HSSFCellStyle cellStyleInteger = POIHelper.getCellStyleDefaultInteger(wb);
		// Two decimal places are shown, so 123.789 displays as 123.79 while the stored double
		// keeps all its digits.
		HSSFCellStyle cellStyleBigDecimal = POIHelper.getCellStyleDefaultBigDecimal(wb, "#0.00");
		HSSFCellStyle cellStyleDate = POIHelper.getCellStyleDefaultDate(wb, DATE_CELL_FORMAT_DATE);
		
		//创建行
		row = sheet.createRow(0);
		
		//创建抬头单元格
		POIHelper.createCellString(row, 0, "标题", cellStyleHead);
		
		//创建字符串单元格
		POIHelper.createCellString(row, 1, "中文测试_Chinese Words Test", cellStyleString);
		
		//创建整数单元格
		POIHelper.createCellInteger(row, 2, 200, cellStyleInteger);
		
		//创建数字单元格
		POIHelper.createCellBigDecimal(row, 3, new BigDecimal("123.789"), cellStyleBigDecimal);
		
		//创建日期单元格
		POIHelper.createCellDate(row, 4, new Date(), cellStyleDate);
		
		//导出excel
	    POIHelper.writeWorkbook(wb, new File("D:\\a.xls"));	
		
	}
}
