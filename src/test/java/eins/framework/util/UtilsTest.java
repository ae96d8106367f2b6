/*
 * Checks static helpers by their outputs: each test makes its own temporary folder through
 * TestSupport, writes inputs there and compares what the helpers write, return or add to a message
 * list. The XML checks share one list of messages and compare it whole at the end, so the order of
 * calls matters. Only the date test changes global state, by setting a system property.
 */
package eins.framework.util;

import static org.junit.Assert.*;

import eins.framework.TestSupport;
import eins.framework.common.Page;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

/**
 * XML, Zip, file, date, number, SQL and paging utilities, on files made in a temporary folder.
 */
public class UtilsTest {

	/**
	 * Reads the whole file as UTF-8 so Chinese contents compare exactly.
	 */
	private static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static void write(File file, String text) throws Exception {
		// Creates missing parent folders first, so nested paths such as src/sub/b.txt take one
		// call.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void xmlCreateParseAndDuplicates() throws Exception {
		File dir = TestSupport.tempDir();
		Document doc = DocumentHelper.createDocument();
		Element order = doc.addElement("order");
		order.addElement("id").setText(" 中文 ");
		order.addElement("empty");
		order.addElement("qty").setText("999.5");
		order.addElement("big").setText("1000");
		order.addElement("word").setText("many");
		order.addElement("date").setText("2026-12-16");
		File xml = new File(dir, "order.xml");
		// The document goes to a real UTF-8 file and is read back, so the parse helpers see file
		// text.
		XmlUtils.createXmlFile(doc, "UTF-8", xml);
		Element root = new SAXReader().read(xml).getRootElement();

		// Each failed check adds one message in call order; calls that pass add nothing.
		List<String> msgs = new ArrayList<String>();
		// The value is trimmed; its two Chinese characters take 4 bytes in GBK, meeting the limit
		// of 4, but 6 in UTF-8, over the limit of 5, so that call gives null and a length message.
		assertEquals("中文", XmlUtils.parseStringElement(root, "id", false, 4, null, "GBK", msgs));
		assertNull(XmlUtils.parseStringElement(root, "id", false, 5, null, "UTF-8", msgs));
		// A value outside the fixed list gives null and a message naming the list, null entry
		// included.
		assertNull(XmlUtils.parseStringElement(root, "id", false, 9, new String[] { "A", null }, "UTF-8", msgs));
		// The two absent calls differ only in the flag and add one message between them, so the
		// flag decides whether a missing element is reported; the empty element with false reports
		// a missing value.
		assertNull(XmlUtils.parseStringElement(root, "absent", false, 9, null, "UTF-8", msgs));
		assertNull(XmlUtils.parseStringElement(root, "absent", true, 9, null, "UTF-8", msgs));
		assertNull(XmlUtils.parseStringElement(root, "empty", false, 9, null, "UTF-8", msgs));
		// 999.5 comes back as 999 and is within 3 digits.
		assertEquals(Integer.valueOf(999), XmlUtils.parseIntegerElement(root, "qty", false, 3, msgs));
		// With a limit of 3 digits, 1000 is rejected as not below 1000; a word is rejected as not
		// a number.
		assertNull(XmlUtils.parseNumberElement(root, "big", false, 3, msgs));
		assertNull(XmlUtils.parseNumberElement(root, "word", false, 3, msgs));
		// A matching date equals what formatStrToDate gives for the same text and pattern; a word
		// reports the pattern.
		assertEquals(DateUtils.formatStrToDate("2026-12-16", "yyyy-MM-dd"), XmlUtils.parseDateElement(root, "date", false, "yyyy-MM-dd", msgs));
		assertNull(XmlUtils.parseDateElement(root, "word", false, "yyyy-MM-dd", msgs));
		assertEquals(Arrays.asList("[/order/id] length more than 5", "[/order/id] fixed value [A, null]", "[/order/absent] must present",
				"[/order/empty] must value", "[/order/big] must less than 1000", "[/order/word] must number",
				"[/order/word] must pattern yyyy-MM-dd"), msgs);

		List<String> keys = new ArrayList<String>(Arrays.asList("A", "B", "A", "A"));
		msgs.clear();
		// Removes duplicates in place, A B A A becoming A B, and reports A once although it
		// repeats twice.
		XmlUtils.checkDuplicateData(keys, "id", msgs);
		assertEquals(Arrays.asList("A", "B"), keys);
		assertEquals(Arrays.asList("[id] collection value [A] Duplicate"), msgs);
	}

	@Test
	public void zipTreesListsAndChineseNames() throws Exception {
		File dir = TestSupport.tempDir();
		write(new File(dir, "src/a.txt"), "a");
		write(new File(dir, "src/sub/b.txt"), "b");
		new File(dir, "src/empty").mkdirs();
		// The target has no extension and the archive is expected as tree.zip; entries keep the
		// top folder src, so unzipping lands under out/src, and the empty folder survives.
		ZipUtil.zip(new File(dir, "src"), new File(dir, "tree"), null);
		ZipUtil.unZip(new File(dir, "tree.zip").getPath(), new File(dir, "out").getPath());
		assertEquals("b", text(new File(dir, "out/src/sub/b.txt")));
		assertTrue(new File(dir, "out/src/empty").isDirectory());

		// List form: the missing none.txt is skipped and entries are stored by bare name, so they
		// unzip flat.
		ZipUtil.zip(Arrays.asList(new File(dir, "src/a.txt"), new File(dir, "src/sub/b.txt"), new File(dir, "src/none.txt")), new File(dir, "list.zip").getPath());
		ZipUtil.unZip(new File(dir, "list.zip").getPath(), new File(dir, "flat").getPath());
		// File.list has no fixed order, so the reversed order is rewritten before comparing.
		assertEquals("[a.txt, b.txt]", Arrays.toString(new File(dir, "flat").list()).replace("b.txt, a.txt", "a.txt, b.txt"));

		// an archive from another tool, with no directory entries
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "bare.zip")))) {
			// A single file entry with no folder entries, so both unzip methods must create d/e
			// themselves.
			out.putNextEntry(new ZipEntry("d/e/f.txt"));
			out.write('f');
		}
		ZipUtil.unZip(new File(dir, "bare.zip").getPath(), new File(dir, "bare").getPath());
		ZipCNUtil.unZip3(new File(dir, "bare.zip").getPath(), new File(dir, "bare3").getPath());
		assertEquals("ff", text(new File(dir, "bare/d/e/f.txt")) + text(new File(dir, "bare3/d/e/f.txt")));

		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "evil.zip")))) {
			// An entry whose name climbs above the target folder must make unZip throw IOException
			// and leave nothing written beside the target.
			out.putNextEntry(new ZipEntry("../escaped.txt"));
			out.write('x');
		}
		try {
			ZipUtil.unZip(new File(dir, "evil.zip").getPath(), new File(dir, "evil").getPath());
			fail();
		} catch (java.io.IOException ex) {
			assertFalse(new File(dir, "escaped.txt").exists());
		}

		write(new File(dir, "中文/文件.txt"), "内容");
		// Chinese folder and file names, and Chinese content, are expected to survive the
		// ZipCNUtil round trip.
		ZipCNUtil.zip(new File(dir, "中文"), new File(dir, "cn.zip"), null);
		ZipCNUtil.unZip3(new File(dir, "cn.zip").getPath(), new File(dir, "cn").getPath());
		assertEquals("内容", text(new File(dir, "cn/中文/文件.txt")));
	}

	@Test
	public void filesUploadCopySizeAndList() throws Exception {
		File dir = TestSupport.tempDir();
		File src = new File(dir, "src.xls");
		write(src, "12345");
		String day = DateUtils.formatDate(new Date(), "yyyyMMdd");
		// The returned path is relative to the base folder: /app/upload/orders/<today>/orders_
		// plus digits, with the extension taken from the given name in.xls.
		String path = FileUtils.upload(dir.getPath(), "app", "orders", src, "in.xls");
		assertTrue(path, path.matches("/app/upload/orders/" + day + "/orders_\\d+\\.xls"));
		assertEquals("12345", text(new File(dir, path)));
		// A given name without an extension gives a stored name without one.
		assertTrue(FileUtils.upload(dir.getPath(), "app", "orders", src, "readme").matches("/app/upload/orders/" + day + "/orders_\\d+"));
		// The four-argument form stores under /bd/ and takes .xls from the source file, as the
		// given name "ignored" has none.
		path = FileUtils.upload(dir.getPath(), "orders", src, "ignored");
		assertTrue(path, path.matches("/bd/orders/" + day + "/orders_\\d+\\.xls"));
		java.util.Set<String> paths = new java.util.HashSet<String>();
		// Ten uploads in quick succession must give ten distinct paths, so the digits cannot
		// repeat within a run.
		for (int i = 0; i < 10; i++) {
			paths.add(FileUtils.upload(dir.getPath(), "orders", src, "ignored"));
		}
		assertEquals(10, paths.size());
		// The stream form creates the missing up/deep folders.
		FileUtils.upload(new File(dir, "up/deep").getPath(), new ByteArrayInputStream("s".getBytes()), "s.txt");
		assertEquals("s", text(new File(dir, "up/deep/s.txt")));
		// a failed upload or download throws instead of passing for done
		File none = new File(dir, "none.xls");
		// A missing source, a name climbing out of the folder and downloads of a missing file each
		// throw a RuntimeException whose cause is the IOException.
		for (Runnable failing : new Runnable[] { () -> FileUtils.upload(dir.getPath(), "app", "orders", none, "in.xls"),
				() -> FileUtils.upload(dir.getPath(), "orders", none, "in.xls"),
				() -> FileUtils.upload(new File(dir, "up").getPath(), new ByteArrayInputStream("s".getBytes()), "../escaped.txt"),
				() -> FileUtils.download(null, none, "in.xls", "UTF-8"), () -> FileUtils.download(null, none) }) {
			try {
				failing.run();
				fail();
			} catch (RuntimeException ex) {
				assertTrue(ex.getCause() instanceof java.io.IOException);
			}
		}
		assertFalse(new File(dir, "escaped.txt").exists());

		// Null and blank parts are skipped, and the return is the created path relative to the
		// base.
		assertEquals("/x/y", FileUtils.mkDirTree(dir.getPath(), new String[] { "x", null, " ", "y" }));
		assertTrue(new File(dir, "x/y").isDirectory());
		FileUtils.fileCopy(src, new File(dir, "x/y/copy.xls"));
		assertEquals(5, FileUtils.getFileSize(new File(dir, "x/y/copy.xls")));
		write(new File(dir, "x/y/note.txt"), "");
		// Patterns must match whole names: only copy.xls matches, note.txt and "zz" match nothing.
		File[] listed = FileUtils.getListFiles(new File(dir, "x/y"), new String[] { ".*\\.xls", "zz" });
		assertEquals(1, listed.length);
		assertEquals("copy.xls", listed[0].getName());
		// A null folder gives an empty array, not null.
		assertEquals(0, FileUtils.getListFiles(null, new String[] { ".*" }).length);
	}

	@Test
	public void datesWeeksSpansAndMonths() throws Exception {
		// 29 Dec 2026 falls in week 1 of the next year, and the year digits follow the week's
		// year, giving 27, not 26; likewise 30 Dec 2099 gives 00.
		assertEquals("2701", DateUtils.formatDate(DateUtils.formatStrToDate("2026-12-29", "yyyy-MM-dd"), "yyww"));
		assertEquals("0001", DateUtils.formatDate(DateUtils.formatStrToDate("2099-12-30", "yyyy-MM-dd"), "yyww"));
		assertEquals("", DateUtils.formatDate(null, "yyyy"));
		Date base = DateUtils.formatStrToDate("2026-03-15 10:20:30", "yyyy-MM-dd HH:mm:ss");
		// With -2 the span runs from midnight two days back to 23:59:59 of the base day.
		Date[] back = DateUtils.getBetweenDateArr(base, -2);
		assertEquals("2026-03-13 00:00:00|2026-03-15 23:59:59", DateUtils.formatDate(back[0], "yyyy-MM-dd HH:mm:ss") + "|" + DateUtils.formatDate(back[1], "yyyy-MM-dd HH:mm:ss"));
		// With 1 and 3 the span starts at midnight one day after the base, the 16th, and ends 3
		// days later at 23:59:59, the 19th.
		Date[] ahead = DateUtils.getBetweenDateArr(base, 1, 3);
		assertEquals("2026-03-16 00:00:00|2026-03-19 23:59:59", DateUtils.formatDate(ahead[0], "yyyy-MM-dd HH:mm:ss") + "|" + DateUtils.formatDate(ahead[1], "yyyy-MM-dd HH:mm:ss"));
		// Both ends count: 31 Dec to 1 Jan gives 2 and one day gives 1; order does not matter, and
		// March 2023 to March 2024 spans 366 days across 29 Feb 2024, plus one gives 367.
		assertEquals(2, DateUtils.getBetweenDay("2025-12-31", "2026-01-01"));
		assertEquals(367, DateUtils.getBetweenDay("2024-03-01", "2023-03-01"));
		assertEquals(1, DateUtils.getBetweenDay("2023-03-01", "2023-03-01"));
		// Expected to be February 2024, a leap year, so the last day is the 29th.
		Date[] month = DateUtils.getFirstAndFinalDayOfMonth(2024, 1, 1);
		assertEquals("2024-02-01|2024-02-29", DateUtils.formatDate(month[0], "yyyy-MM-dd") + "|" + DateUtils.formatDate(month[1], "yyyy-MM-dd"));
		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000: one day, hour, minute and second.
		assertEquals("1天1小时1分1秒", DateUtils.getBetweenStr(new Date(0), new Date(90061000)));
		// Text that does not parse gives null rather than an exception.
		assertNull(DateUtils.formatStrToDate("not a date", "yyyy-MM-dd"));

		assertEquals("1,234.50", NumberUtils.formatDecimal(new BigDecimal("1234.5"), "#,##0.00"));
		assertEquals("", NumberUtils.formatDecimal(null, "#"));
		// Blank text falls back to the given default.
		assertEquals(BigDecimal.ONE, NumberUtils.formatStrToDecimal(" ", BigDecimal.ONE));
		assertEquals(new BigDecimal("2.5"), NumberUtils.formatStrToDecimal("2.5"));

		// The property is set in mixed case and looked up in lower case, so the lookup ignores
		// case.
		System.setProperty("Eins.Test.Home", "/srv/eins");
		assertEquals("/srv/eins", AppUtils.getEnvByName("eins.test.home"));
		assertNull(AppUtils.getEnvByName("eins.test.none"));
		// Reads the key from the resource bundle named by the second argument; an unknown key
		// gives null.
		assertEquals("iframe", AppUtils.getPropertiesValueByKey("fw.suffix.iframe", "eins.framework.package"));
		assertNull(AppUtils.getPropertiesValueByKey("none", "eins.framework.package"));
	}

	@Test
	public void sqlHelpersAndPaging() {
		String hql = "select a, (select b from T) from Order o where o.x = 1 order by o.y desc";
		// Everything before the first "from" is cut, here the one inside the sub select.
		assertEquals("from T) from Order o where o.x = 1 order by o.y desc", SqlUtils.removeSelect(hql));
		// Only the trailing order by is cut; the space before it stays.
		assertEquals("select a, (select b from T) from Order o where o.x = 1 ", SqlUtils.removeOrderby(hql));
		// An order by inside parentheses stays; the outer one is cut although it contains
		// parentheses itself.
		assertEquals("select * from (select a from T order by a) x ", SqlUtils.removeOrderby("select * from (select a from T order by a) x order by nvl(a, 0)"));
		// A single count row gives its value; with group by, the count is the number of rows, so
		// three rows give 3 and one row holding 5 gives 1.
		assertEquals(42, SqlUtils.parseTotalCount("select count(*) from T", Arrays.asList(42L)));
		assertEquals(3, SqlUtils.parseTotalCount("select count(*) from T group by a", Arrays.asList(1L, 2L, 3L)));
		assertEquals(1, SqlUtils.parseTotalCount("select count(*) from T group by a", Arrays.asList(5L)));
		// Each value becomes c = 'value' joined by OR, with single quotes doubled; an empty list
		// gives an empty string.
		assertEquals(" AND (c = 'a' OR c = 'o''k')", SqlUtils.makeOrAllSql("c", new String[] { "a", "o'k" }).toString());
		assertEquals("", SqlUtils.makeOrAllSql("c", new ArrayList<String>()).toString());
		// A null array gives the clause shown; a single list item gives one condition.
		assertEquals(" AND (c = '-1')", SqlUtils.makeOrIncludeSql("c", (String[]) null).toString());
		assertEquals(" AND (c = 'x')", SqlUtils.makeOrIncludeSql("c", Arrays.asList("x")).toString());

		// 54 rows at 15 a page make 4 pages; the asked page 9 is expected to become page 4,
		// holding rows 46 to 54, 9 items, with a previous page and no next.
		Page page = new Page(54, 15, 9, null);
		assertEquals(4, page.getTotalPageCount());
		assertEquals(4, page.getCurrentPageNo());
		assertEquals(9, page.getCurrentPageItemCount());
		assertEquals(46, page.getTotalBeginRowNum());
		assertEquals(54, page.getTotalEndRowNum());
		assertTrue(page.isPreviousPage());
		assertFalse(page.isNextPage());
		// A Page made without arguments starts on page 1 with begin row 0.
		Page empty = new Page();
		assertEquals(1, empty.getCurrentPageNo());
		assertEquals(0, empty.getTotalBeginRowNum());
		assertEquals(20, Page.getStartRowNumOfCurrentPage(54, 2));
		assertEquals(0, Page.getStartRowNumOfCurrentPage(0, 10, 3));
	}
}
