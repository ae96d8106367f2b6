/*
 * Writes an .xls workbook through POIHelper and reads it back to test the sheet, header and cell
 * validators, along with value reading, column naming and colour helpers. Each failed check
 * appends one message to a shared list, in call order. A second test gathers the jxl cell formats
 * from BaseServiceSupport, through a small subclass, and from ExcelStyle, writes one cell per
 * format and reads the file back. A third runs ExcelAbstract's upload copy, backup copy and move
 * into a BACKUP folder against a temporary directory, with the abstract import steps stubbed.
 */
package eins.framework.excel;

import static org.junit.Assert.*;

import eins.framework.TestSupport;
import eins.framework.exception.ServiceException;
import eins.framework.service.BaseServiceSupport;
import eins.framework.util.DateUtils;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * POIHelper, the jxl formats of ExcelStyle and BaseServiceSupport, and ExcelAbstract's file steps.
 */
public class ExcelTest {

	@Test
	public void poiHelperWritesReadsAndChecks() throws Exception {
		File file = new File(TestSupport.tempDir(), "orders.xls");
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("List");
		HSSFRow head = sheet.createRow(0);
		POIHelper.createCellString(head, 0, "名称", POIHelper.getCellStyleDefaultHead(wb), 100);
		POIHelper.createCellString(head, 1, "数量", POIHelper.getCellStyleDefaultHead(wb));
		HSSFRow row = sheet.createRow(1);
		POIHelper.createCellString(row, 0, "中文", POIHelper.getCellStyleDefaultString(wb));
		POIHelper.createCellInteger(row, 1, 999, POIHelper.getCellStyleDefaultInteger(wb));
		POIHelper.createCellBigDecimal(row, 2, new BigDecimal("1000.25"), POIHelper.getCellStyleDefaultBigDecimal(wb, "#0.00"));
		Date date = DateUtils.formatStrToDate("2026-12-16 08:30", "yyyy-MM-dd HH:mm");
		POIHelper.createCellDate(row, 3, date, POIHelper.getCellStyleDefaultDate(wb, POIHelper.DATE_CELL_FORMAT_DATETIME));
		// A cell holding only a space and no style; both the validator and getCellValue later
		// treat it as empty.
		POIHelper.createCellString(row, 4, " ", null);
		row.createCell(5).setCellFormula("B2*2");
		// Evaluating stores the formula's result in the cell (999 times 2 = 1998), and
		// getCellValue returns that result after the file is read back.
		wb.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(row.getCell(5));
		row.createCell(6).setCellValue(true);
		POIHelper.createCellString(row, 7, "many", null);
		POIHelper.writeWorkbook(wb, file);

		// Each check below adds a message only when it fails, so the expected list follows the
		// failing calls in order.
		wb = POIHelper.readWorkbook(file);
		List<String> msgs = new ArrayList<String>();
		assertTrue(POIHelper.getSheetNum(wb, 1, msgs));
		assertFalse(POIHelper.getSheetNum(wb, 2, msgs));
		assertNull(POIHelper.getSheetByTitle(wb, "None", msgs));
		sheet = POIHelper.getSheetByTitle(wb, "List", msgs);
		assertTrue(POIHelper.checkSheetColumnHead(sheet, 0, new String[] { "名称", "数量" }, msgs));
		// Each triple is row, column and expected text, with row and column given as numbers or
		// numeric strings. B1 matches, but C1 is empty and row 6 does not exist, so each of those
		// adds a message naming the cell as column letter plus one-based row.
		assertFalse(POIHelper.checkSheetColumnHead(sheet, new Object[][] { { 0, 1, "数量" }, { "0", "2", "金额" }, { 5, 0, "x" } }, msgs));
		assertTrue(POIHelper.checkExistNumRow(sheet, 1, msgs));
		assertFalse(POIHelper.checkExistNumRow(sheet, 2, msgs));
		assertEquals(Arrays.asList("Sheet个数[1]与模版个数[2]不匹配,请检查!", "未找到标题名称为[None]的Sheet,请检查!",
				"Sheet[List]单元格[C1]列头[空]与模版列头[金额]不匹配,请检查!", "Sheet[List]单元格[A6]列头[空]与模版列头[x]不匹配,请检查!",
				"Sheet[List]数据行为空,请检查!"), msgs);

		// Cleared so the list holds only the parse failures that follow.
		msgs.clear();
		// The length counted for these two characters is 4: a limit of 4 passes, and the limit of
		// 3 on the next line fails.
		assertEquals("中文", POIHelper.parseCellString(sheet, 1, 0, false, 4, new String[] { "中文" }, msgs));
		assertNull(POIHelper.parseCellString(sheet, 1, 0, false, 3, null, msgs));
		assertNull(POIHelper.parseCellString(sheet, 1, 0, false, 9, new String[] { "英文" }, msgs));
		// A cell of only a space is reported as empty when the fourth argument is false.
		assertNull(POIHelper.parseCellString(sheet, 1, 4, false, 9, null, msgs));
		assertNull(POIHelper.parseCellString(sheet, 1, 9, false, 9, null, msgs));
		// With true, the missing cell gives null and no message, so J2 is reported only once.
		assertNull(POIHelper.parseCellString(sheet, 1, 9, true, 9, null, msgs));
		assertEquals(Integer.valueOf(999), POIHelper.parseCellInteger(sheet, 1, 1, false, 3, msgs));
		// A limit of 3 shows up as a maximum of 1000 in the message, so 999 above passes and
		// 1000.25 fails.
		assertNull(POIHelper.parseCellNumber(sheet, 1, 2, false, 3, msgs));
		assertNull(POIHelper.parseCellNumber(sheet, 1, 7, false, 3, msgs));
		// Parsing the date-time cell with a day-only pattern yields that day at midnight.
		assertEquals(DateUtils.formatStrToDate("2026-12-16", "yyyy-MM-dd"), POIHelper.parseCellDate(sheet, 1, 3, false, "yyyy-MM-dd", msgs));
		// A plain number cell is rejected as not a date, while the text cell on the next line is
		// checked against the pattern instead.
		assertNull(POIHelper.parseCellDate(sheet, 1, 2, false, "yyyy-MM-dd", msgs));
		assertNull(POIHelper.parseCellDate(sheet, 1, 7, false, "yyyy-MM-dd", msgs));
		assertEquals(Arrays.asList("Sheet[List]单元格[A2]值长度不允许超过3个字符,请检查!", "Sheet[List]单元格[A2]值必须为列表[[英文]]中值,请检查!",
				"Sheet[List]单元格[E2]值不允许为空,请检查!", "Sheet[List]单元格[J2]不存在,请检查!", "Sheet[List]单元格[C2]值不允许超过最大值[1000],请检查!",
				"Sheet[List]单元格[H2]必须为数字,请检查!", "Sheet[List]单元格[C2]必须为日期,请检查!", "Sheet[List]单元格[H2]日期格式必须为[yyyy-MM-dd],请检查!"), msgs);

		row = sheet.getRow(1);
		// Numbers come back as Double, date-styled cells as Date, booleans as the string "true"
		// and a space-only cell as null.
		assertEquals(Double.valueOf(999), POIHelper.getCellValue(row.getCell(1)));
		assertEquals(date, POIHelper.getCellValue(row.getCell(3)));
		assertEquals("中文", POIHelper.getCellValue(row.getCell(0)));
		assertEquals(Double.valueOf(1998), POIHelper.getCellValue(row.getCell(5)));
		assertEquals("true", POIHelper.getCellValue(row.getCell(6)));
		assertNull(POIHelper.getCellValue(row.getCell(4)));
		// Columns are counted from zero: 0 is A and 26 is AA, so 28 is AC.
		assertEquals("AC", POIHelper.columnFromIntToChar(28));

		// Hex colours map to a palette index whatever the letter case, inside the range 9 to 63
		// checked below.
		short red = POIHelper.getColorIndex(wb, "#FF0000");
		assertEquals(red, POIHelper.getColorIndex(wb, "#ff0000"));
		assertTrue(red > 8 && red < 64);
		assertArrayEquals(new int[] { 255, 128, 0 }, POIHelper.hex2Rgb("#FF8000"));
		try {
			// Only the six-digit hex form is accepted; the three-digit short form throws a
			// ServiceException.
			POIHelper.hex2Rgb("#F80");
			fail();
		} catch (ServiceException ex) {
			assertEquals("hex to rgb color format error", ex.getMessage());
		}
	}

	/**
	 * Subclass used only to reach the formats BaseServiceSupport sets up. The array is built after
	 * initExcelStyle runs, and the test then checks that no entry is null.
	 */
	static class Styles extends BaseServiceSupport {
		WritableCellFormat[] formats() throws Exception {
			initExcelStyle();
			return new WritableCellFormat[] { wcfTitle, wcfHead, wcfBlack, wcfInteger, wcfAmt, wcfDouble5 };
		}
	}

	@Test
	public void jxlFormatsWriteASheet() throws Exception {
		File file = new File(TestSupport.tempDir(), "styled.xls");
		ExcelStyle style = new ExcelStyle();
		// The six BaseServiceSupport formats come first, then ten from ExcelStyle, giving sixteen
		// rows.
		List<WritableCellFormat> formats = new ArrayList<WritableCellFormat>(Arrays.asList(new Styles().formats()));
		formats.addAll(Arrays.asList(style.wcfTitle, style.wcfHead, style.wcfBlackLeft, style.wcfBlackCenter, style.wcfInteger,
				style.wcfDoubleScale2, style.wcfDoubleScale4, style.wcfDoubleRate, style.wcfDoubleExchrate, ExcelStyle.wcfDouble("#0.000")));
		WritableWorkbook out = Workbook.createWorkbook(file);
		WritableSheet sheet = out.createSheet("Styled", 0);
		for (int i = 0; i < formats.size(); i++) {
			assertNotNull("format " + i, formats.get(i));
			// Every third row gets a text label and the others the number 1234.5. So row 0 carries
			// the bold title format and row 4 carries wcfAmt.
			sheet.addCell(i % 3 == 0 ? new Label(0, i, "t" + i, formats.get(i)) : new jxl.write.Number(0, i, 1234.5, formats.get(i)));
		}
		// jxl puts nothing in the file until write, and close finishes it before it is read back.
		out.write();
		out.close();
		Workbook in = Workbook.getWorkbook(file);
		assertEquals("t0", in.getSheet(0).getCell(0, 0).getContents());
		assertTrue(in.getSheet(0).getCell(0, 0).getCellFormat().getFont().getBoldWeight() > 400);
		// wcfAmt shows 1234.5 with a thousands separator and two decimals.
		assertEquals("1,234.50", in.getSheet(0).getCell(0, 4).getContents());
		assertEquals(formats.size(), in.getSheet(0).getRows());
		in.close();
	}

	/**
	 * Stubs for the abstract import steps; the test uses only the inherited file methods.
	 */
	static class Upload extends ExcelAbstract {
		public List<String> process(String uploadDir, File uploadfile, String uploadFileName) { return null; }
		public boolean check(File inputFile, List dataList, List<String> errorList) { return true; }
		public boolean checkDateRow(jxl.Sheet[] sheet, List dataList, List<String> errorList) { return true; }
		public boolean isExistsUploadData() { return false; }
		public void deleteData() {}
		public void insertData(List dataList) {}
		public void backupData() {}
	}

	@Test
	public void excelAbstractFileSteps() throws Exception {
		File dir = TestSupport.tempDir();
		File upload = new File(dir, "tmp.upload");
		Files.write(upload.toPath(), "sheet".getBytes());
		Upload excel = new Upload();
		// Copies the upload into dir under the given name and returns the stored file.
		File stored = excel.writeUploadFileToServer(dir.getPath(), upload, "report.xls");
		assertEquals("sheet", new String(Files.readAllBytes(stored.toPath())));
		try {
			// A name that climbs out of the target folder is refused with an IOException, and no
			// file appears in the parent folder.
			excel.writeUploadFileToServer(new File(dir, "in").getPath(), upload, "../out.xls");
			fail();
		} catch (java.io.IOException ex) {
			assertFalse(new File(dir, "out.xls").exists());
		}
		excel.backupUploadFileToServer(stored, new File(dir, "copy.xls"));
		assertEquals("sheet", new String(Files.readAllBytes(new File(dir, "copy.xls").toPath())));
		// Moves the stored file into a BACKUP folder under dir, renamed with a fourteen-digit
		// timestamp before the extension, so the original is gone.
		excel.backupExistsFile(dir.getPath(), stored);
		assertFalse(stored.exists());
		String[] backups = new File(dir, "BACKUP").list();
		assertEquals(1, backups.length);
		assertTrue(backups[0].matches("report_\\d{14}\\.xls"));
	}
}
