/*
 * Starts a Spring context whose Quartz trigger runs a passing and a failing JobService. The test
 * expects the failure as an exception report mail at GreenMail and expects the passing job to have
 * run at least once. After the context stops, no task may still be flagged as running. With
 * asynchronous mail off, a direct handler call sends its report before returning.
 */
package eins.framework.job;

import static org.junit.Assert.*;

import eins.framework.TestSupport;

import com.icegreen.greenmail.util.GreenMail;

import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The job runner on a real Quartz trigger: one job passes, one throws and is reported by mail.
 */
public class JobRunnerTest {

	public static class Passing implements JobService {
		/**
		 * Atomic because Quartz calls service on its own threads while the test reads the count.
		 */
		final AtomicInteger runs = new AtomicInteger();

		public void service() {
			runs.incrementAndGet();
		}
	}

	public static class Failing implements JobService {
		public void service() {
			throw new IllegalStateException("nightly <job> failed");
		}
	}

	@Test
	public void quartzRunsJobsAndReportsFailureByMail() throws Exception {
		GreenMail greenMail = TestSupport.greenMail();
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("job-test-context.xml");
		try {
			MimeMessage report = TestSupport.mail(greenMail, "[JOB] - [nightly] exception report");
			assertEquals("ops@localhost", report.getAllRecipients()[0].toString());
			// The angle brackets in the exception message are expected to appear escaped in the
			// report.
			assertTrue(TestSupport.text(report).contains("IllegalStateException: nightly &lt;job&gt; failed"));
			assertTrue(ctx.getBean(Passing.class).runs.get() > 0);
			JobHandlerServiceImpl handler = ctx.getBean(JobHandlerServiceImpl.class);
			ctx.stop();
			// Gives running tasks time to clear their run flags.
			Thread.sleep(200);
			for (JobTaskBean jobTaskBean : ctx.getBean(JobTaskConfigure.class).getJobTaskList()) {
				assertFalse(jobTaskBean.getTaskRunFlag());
			}

			// reported at once without asyEmail
			handler.setAsyEmail(false);
			handler.setReportName("inline");
			handler.handler(ctx.getBean(JobTaskConfigure.class).getJobTaskList().get(1));
			// No wait is needed here: the newest mail already carries the new report name.
			assertEquals("[JOB] - [inline] exception report", greenMail.getReceivedMessages()[greenMail.getReceivedMessages().length - 1].getSubject());
		} finally {
			ctx.close();
			greenMail.stop();
		}
	}
}
