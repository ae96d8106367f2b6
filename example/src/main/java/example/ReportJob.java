package example;

import eins.framework.job.JobService;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A job for the job runner; it fails, and so is reported by mail, while the file failFlag exists.
 */
public class ReportJob implements JobService {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	private String failFlag;

	public void service() {
		if (new File(failFlag).exists()) {
			throw new IllegalStateException("report job failed: " + failFlag + " exists");
		}
		logger.info("report job ran");
	}

	public void setFailFlag(String failFlag) {
		this.failFlag = failFlag;
	}
}
