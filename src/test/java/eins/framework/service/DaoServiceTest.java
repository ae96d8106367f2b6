/*
 * Exercises the Spring-wired base service and the packet service against one application context,
 * which start builds over a temporary folder and stop closes, so both tests share its database.
 * The first test drives generic save, query, paging and bulk statements through the base service,
 * and runs the bulk statements inside a TransactionTemplate. The second test stores files as
 * packets, moves them through process and final states, and checks which failed packets the retry
 * query returns.
 */
package eins.framework.service;

import static org.junit.Assert.*;

import eins.framework.TestSupport;
import eins.framework.ase.AseMessage;
import eins.framework.ase.orm.hibernate.AsePacket;
import eins.framework.ase.orm.hibernate.AsePacketLog;
import eins.framework.ase.service.AseService;
import eins.framework.common.HBParam;
import eins.framework.common.Page;
import eins.framework.util.DateUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class DaoServiceTest {

	/**
	 * Temporary folder the context is built on; the second test also creates its in folder and
	 * source file here.
	 */
	private static File aseHome;
	private static ClassPathXmlApplicationContext ctx;

	@BeforeClass
	public static void start() throws Exception {
		aseHome = TestSupport.tempDir();
		ctx = TestSupport.context(aseHome);
	}

	@AfterClass
	public static void stop() {
		ctx.close();
	}

	/**
	 * Builds an unsaved packet; every packet gets identify "ID", so the paging queries match all
	 * five, and the retry count differs per partner so the queries can filter on it.
	 */
	private static AsePacket packet(String partner, String status, int retryCount, Date beginDate) {
		AsePacket p = new AsePacket();
		p.setPartner(partner);
		p.setIdentify("ID");
		p.setStatus(status);
		p.setRetryCount(retryCount);
		p.setFileName(partner + ".txt");
		p.setBeginDate(beginDate);
		p.setInputDate(new Date());
		return p;
	}

	@Test
	public void baseServiceSupportThroughSessionFactory() {
		BaseServiceSupport service = (BaseServiceSupport) ctx.getBean("baseService");
		// Saves P1 to P5 with retry counts 1 to 5.
		for (int i = 1; i <= 5; i++) {
			service.save(packet("P" + i, "init", i, null));
		}
		// Positional ? parameters are bound from the Object[] in order.
		AsePacket p1 = (AsePacket) service.findByHql("from AsePacket where partner = ?", new Object[] { "P1" }).get(0);
		assertTrue(service.exists(AsePacket.class, p1.getId()));
		p1.setStatus("success");
		service.update(p1);
		assertEquals("success", ((AsePacket) service.get(AsePacket.class, p1.getId())).getStatus());
		assertEquals(5, service.getAll(AsePacket.class).size());
		assertEquals(1, service.findByHql("from AsePacket where status = 'success'").size());

		// Named parameters: the list binds to the in clause, and of P2, P3 and P4 only P3 and P4
		// have a retry count of at least 3, giving 2 rows.
		List<HBParam> params = Arrays.asList(new HBParam("partners", Arrays.asList("P2", "P3", "P4")), new HBParam("count", 3));
		assertEquals(2, service.findByHql("from AsePacket where partner in (:partners) and retryCount >= :count", params).size());
		// The same filter written in SQL with column names is expected to find the same 2 rows.
		assertEquals(2, service.findBySql("select * from ASE_PACKET where PARTNER in (:partners) and RETRY_COUNT >= :count", params).size());
		assertEquals(1, service.findBySql("select ID from ASE_PACKET where PARTNER = ? and RETRY_COUNT = ?", new Object[] { "P5", 5 }).size());
		assertEquals(5, service.findBySql("select * from ASE_PACKET").size());

		List<HBParam> all = Arrays.asList(new HBParam("ids", new String[] { "ID" }));
		// Page size 2 over five rows gives 3 pages; the asked page 9 is expected to come back as
		// the last page, holding only P5 in partner order, and a String[] binds to the in list
		// like a List.
		Page hqlPage = service.findByHql("select p from AsePacket p where p.identify in (:ids) order by p.partner", 2, 9, all);
		assertEquals(5, hqlPage.getTotalCount());
		assertEquals(3, hqlPage.getTotalPageCount());
		assertEquals(1, hqlPage.getResultData().size());
		assertEquals("P5", ((AsePacket) hqlPage.getResultData().get(0)).getPartner());
		// Page size 2, page 2 gives rows 3 and 4, P3 and P4; a single-column SQL select yields
		// plain values, not arrays.
		Page sqlPage = service.findBySql("select PARTNER from ASE_PACKET where IDENTIFY in (:ids) order by PARTNER", 2, 2, all);
		assertEquals(5, sqlPage.getTotalCount());
		assertEquals(Arrays.asList("P3", "P4"), sqlPage.getResultData());

		// Each bulk statement returns its affected row count: retry count above 3 matches P4 and
		// P5, and those same two rows, now "done", are then deleted.
		TransactionTemplate tx = new TransactionTemplate(ctx.getBean(HibernateTransactionManager.class));
		assertEquals(Integer.valueOf(2), tx.execute(s -> service.executeByHql("update AsePacket set status = ? where retryCount > ?", new Object[] { "done", 3 })));
		assertEquals(Integer.valueOf(2), tx.execute(s -> service.executeBySql("delete from ASE_PACKET where STATUS = :status", Arrays.asList(new HBParam("status", "done")))));
		// P1 survives the delete because its retry count is 1, so deleteById still has a row to
		// remove.
		service.deleteById(AsePacket.class, p1.getId());
		assertFalse(service.exists(AsePacket.class, p1.getId()));
	}

	@Test
	public void aseServiceImplPacketsRetryRuleAndLog() throws Exception {
		AseService aseService = (AseService) ctx.getBean("aseService");
		BaseService baseService = (BaseService) ctx.getBean("baseService");
		// The in folder is the base for the dated sub folder that savePacket files into.
		new File(aseHome, "in").mkdir();
		File data = new File(aseHome, "data.xml");
		Files.write(data.toPath(), "<a/>".getBytes());
		// The first save is expected to move data.xml to in/<today>/data.xml.
		aseService.savePacket("ASE", "RECV", data, aseHome.getAbsolutePath(), "in");
		// Same source name, new content: the stored name is expected to be data- plus 17 digits,
		// with the packer name keeping data.xml and the source file gone.
		Files.write(data.toPath(), "<b/>".getBytes());
		aseService.savePacket("ASE", "RECV", data, aseHome.getAbsolutePath(), "in");
		// The third packet takes a remote name and path and points at the first stored file, so
		// its recorded size is the 4 bytes of "<a/>".
		aseService.savePacket("ASE", "RECV", "remote.txt", "in/remote.txt", new File(aseHome, "in/" + DateUtils.formatDate(new Date(), "yyyyMMdd") + "/data.xml"));

		// With retry on, a window of 30 and a limit of 3, all three fresh packets are listed.
		List<AsePacket> packets = aseService.getPacketList("ASE", "RECV", true, 30, 3);
		assertEquals(3, packets.size());
		String day = "in" + File.separator + DateUtils.formatDate(new Date(), "yyyyMMdd") + File.separator;
		AsePacket first = packets.get(0), second = packets.get(1);
		assertEquals(day + "data.xml", first.getFilePath());
		assertTrue(second.getFileName().matches("data-\\d{17}\\.xml"));
		assertEquals("data.xml", second.getPackerName());
		assertEquals("<b/>", new String(Files.readAllBytes(new File(aseHome, second.getFilePath()).toPath())));
		assertFalse(data.exists());
		assertEquals(Integer.valueOf(-1), first.getRetryCount());
		assertEquals(Integer.valueOf(4), packets.get(2).getFileSize());

		// an old failure comes back, a recent one does not; nothing fails back without retry
		AseMessage old = new AseMessage(aseHome.getAbsolutePath());
		// A begin date 100 seconds back lies outside the window of 30, while the recent message
		// below lies inside it.
		old.setBeginDate(DateUtils.secondAscORDesc(new Date(), -100));
		aseService.updatePacketStatusToProcess(first, old);
		assertEquals("process", ((AsePacket) baseService.get(AsePacket.class, first.getId())).getStatus());
		aseService.updatePacketStatusToFinal(first, old, "failure");
		AseMessage recent = new AseMessage(aseHome.getAbsolutePath());
		recent.setBeginDate(new Date());
		aseService.updatePacketStatusToProcess(second, recent);
		aseService.updatePacketStatusToFinal(second, recent, "failure");
		aseService.updatePacketStatusToFinal(packets.get(2), "success");
		// Only the first packet qualifies: its failure is old, the second failed recently and the
		// third succeeded; its retry count is now 0, one above the -1 it was saved with.
		packets = aseService.getPacketList("ASE", "RECV", true, 30, 3);
		assertEquals(1, packets.size());
		assertEquals(first.getId(), packets.get(0).getId());
		assertEquals(Integer.valueOf(0), packets.get(0).getRetryCount());
		// With retry off, or with a limit of 0, nothing is returned.
		assertEquals(0, aseService.getPacketList("ASE", "RECV", false, 30, 3).size());
		assertEquals(0, aseService.getPacketList("ASE", "RECV", true, 30, 0).size());
		// a failure never begun falls back on its input date
		aseService.updatePacketStatusToFinal(second, "failure");
		assertEquals(1, aseService.getPacketList("ASE", "RECV", true, 30, 3).size());
		// A negative window lets the recent failure qualify too, giving 2.
		assertEquals(2, aseService.getPacketList("ASE", "RECV", true, -30, 3).size());

		old.setMsgName("data.log");
		// The log row takes its packet id from the packet and its message name from the message.
		aseService.savePacketLog(first, old, "ERROR", "broken");
		AsePacketLog log = (AsePacketLog) baseService.getAll(AsePacketLog.class).get(0);
		assertEquals(first.getId(), log.getPacketId());
		assertEquals("broken", log.getLogMsg());
		assertEquals("data.log", log.getMsgName());
	}
}
