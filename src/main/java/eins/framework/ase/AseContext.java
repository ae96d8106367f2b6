/*
 * Holds the transfer root and FTP root directories, read by init from named environment settings,
 * plus a mutable map for sharing values between callers. Until init runs, both directory getters
 * return null.
 */
package eins.framework.ase;

import eins.framework.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AseContext {

	protected Logger logger = LoggerFactory.getLogger(this.getClass());

	private String aseHome;// 文件传输根目录
	private String ftpHome;// FTP根目录
	private Map<String, Object> aseContextMap = new HashMap<String, Object> ();

	public void init() {
		logger.info("ase context loader initialization started");
		
		//文件传输根目录
		try {
			String aseHome = AppUtils.getEnvByName("ase.home");
			// A missing value only logs a warning, so the field becomes null and init still
			// completes.
			if (aseHome == null) {
				logger.warn("can not get ase home directory");
			}
			this.aseHome = aseHome;
			
			String ftpHome = AppUtils.getEnvByName("ftp.home");
			if (ftpHome == null) {
				logger.warn("can not get ftp home directory");
			}
			this.ftpHome = ftpHome;
		} catch (Exception ex) {
			// Any lookup failure is rethrown unchecked, with its cause kept.
			throw new AseException("get environment variable [-Dase.home] error", ex);
		}
		
		logger.info("ase context loader initialization completed");
	}

	public String getAseHome() {
		return aseHome;
	}

	public String getFtpHome() {
		return ftpHome;
	}

	/**
	 * Returns the live map, so entries put by one holder are seen by every other holder.
	 */
	public Map<String, Object> getAseContextMap() {
		return aseContextMap;
	}

	public void setAseContextMap(Map<String, Object> aseContextMap) {
		this.aseContextMap = aseContextMap;
	}

}
