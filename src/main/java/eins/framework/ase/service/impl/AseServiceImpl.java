/*
 * Stores incoming data packets as AsePacket rows via the inherited Hibernate DAO and moves each
 * through statuses: init on save, process when handling begins, then a caller-given final status
 * that adds one to retryCount. getPacketList returns packets in init or process, plus failed ones
 * due for retry; savePacketLog adds one AsePacketLog row per call.
 */
package eins.framework.ase.service.impl;

import eins.framework.ase.AseException;
import eins.framework.ase.AseMessage;
import eins.framework.ase.orm.hibernate.AsePacket;
import eins.framework.ase.orm.hibernate.AsePacketLog;
import eins.framework.ase.service.AseService;
import eins.framework.dao.CommonHibernateDaoSupport;
import eins.framework.util.DateUtils;
import eins.framework.util.FileUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * ASE原始数据包业务处理实现类型
 * 
 *
 */
public class AseServiceImpl extends CommonHibernateDaoSupport implements AseService {

	@Override
	public void savePacket(String partner, String identify, String packerName, String filePath, File dataFile) {
		try {
			AsePacket asePacket = new AsePacket();
			asePacket.setPartner(partner);
			asePacket.setIdentify(identify);
			asePacket.setStatus("init");
			// Starting at -1 means the first final update brings it to 0; with a limit of 3 a
			// failed packet is picked again at 0, 1 and 2 and left alone once it reaches 3.
			asePacket.setRetryCount(-1);
			asePacket.setPackerName(packerName);
			asePacket.setFileSize(FileUtils.getFileSize(dataFile));
			asePacket.setFileName(dataFile.getName());
			asePacket.setFilePath(filePath);
			asePacket.setInputDate(new Date());
			this.save(asePacket);
		} catch (Exception ex) {
			throw new AseException(ex);
		}
	}

	@Override
	public void savePacket(String partner, String identify, File dataFile,
			String aseHome, String targetDirectory) {
		try {
			AsePacket asePacket = new AsePacket();
			asePacket.setPartner(partner);
			asePacket.setIdentify(identify);
			asePacket.setStatus("init");
			asePacket.setRetryCount(-1);
			asePacket.setPackerName(dataFile.getName());

			// Files go into a per-day subfolder under targetDirectory, relative to aseHome, and
			// that relative path is what ends up in filePath.
			String dateTargetDirectory = targetDirectory + File.separator + DateUtils.formatDate(new Date(), "yyyyMMdd");
			File targetDateFile = new File(aseHome + File.separator + dateTargetDirectory);
			// mkdir creates only the last level, so aseHome and targetDirectory must already
			// exist; otherwise the later rename fails and raises AseException.
			if (!targetDateFile.exists())
				targetDateFile.mkdir();

			String fileName = dataFile.getName();
			File file = new File(targetDateFile.getAbsolutePath() + File.separator + fileName);
			if (file.exists()) {
				// name taken: insert a timestamp before the extension (or append it when there is none)
				int dotIndex = fileName.lastIndexOf(".");
				// For example report.xml becomes report-<stamp>.xml and README becomes
				// README-<stamp>, where the stamp is the 17-digit time down to milliseconds.
				String stamp = "-" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmssSSS");
				fileName = dotIndex < 0 ? fileName + stamp : fileName.substring(0, dotIndex) + stamp + fileName.substring(dotIndex);
			}
			
			asePacket.setFileSize(FileUtils.getFileSize(dataFile));
			asePacket.setFileName(fileName);
			asePacket.setFilePath(dateTargetDirectory + File.separator + fileName);
			asePacket.setInputDate(new Date());
			this.save(asePacket);
			// renameTo returns false instead of throwing, so a failed move is turned into an
			// exception naming the source file.
			if (!dataFile.renameTo(new File(aseHome + File.separator + asePacket.getFilePath())))
				throw new AseException(new StringBuilder("[").append(dataFile.getAbsolutePath()).append("] file is in use, can not move").toString());

		} catch (Exception ex) {
			throw new AseException(ex);
		}
	}

	@Override
	public List<AsePacket> getPacketList(String partner, String identify, boolean retry, int retryInterval, int retryCount) {

		Date intervalDate = DateUtils.secondAscORDesc(new Date(), -retryInterval);
		// With retry true and retryCount 3, failed packets with retryCount below 3 whose
		// beginDate, or inputDate if never begun, is at or before intervalDate also match, and
		// intervalDate fills both extra placeholders; with retry false only partner and identify
		// are bound.
		return this.findByHql(new StringBuilder()
							.append("from AsePacket where partner = ? and identify = ? and (status = 'init' or status = 'process'")
							.append(retry ? new StringBuilder()
												.append(" or (status = 'failure' and retryCount < ").append(retryCount)
												.append(" and ((beginDate is null and inputDate <= ?) or beginDate <= ?))").toString() : "")
							.append(")").toString(), retry ? new Object[] { partner, identify, intervalDate, intervalDate } : new Object[] { partner, identify });
	}

	@Override
	public void updatePacketStatusToProcess(AsePacket asePacket, AseMessage aseMessage) {

		asePacket.setStatus("process");
		asePacket.setMsgName(null);
		asePacket.setMsgPath(null);
		// beginDate comes from the message, while message fields and endDate left from an earlier
		// run are cleared.
		asePacket.setBeginDate(aseMessage.getBeginDate());
		asePacket.setEndDate(null);
		this.update(asePacket);
	}

	@Override
	public void updatePacketStatusToFinal(AsePacket asePacket, AseMessage aseMessage, String status) {

		asePacket.setStatus(status);
		asePacket.setRetryCount(asePacket.getRetryCount() + 1);
		asePacket.setMsgName(aseMessage.getMsgName());
		asePacket.setMsgPath(aseMessage.getMsgPath());
		asePacket.setEndDate(aseMessage.getEndDate());
		this.update(asePacket);
	}

	@Override
	public void updatePacketStatusToFinal(AsePacket asePacket, String status) {

		asePacket.setStatus(status);
		asePacket.setRetryCount(asePacket.getRetryCount() + 1);
		asePacket.setMsgName(null);
		asePacket.setMsgPath(null);
		// Without a message, beginDate is also cleared, so a failed packet falls back to inputDate
		// in the retry check of getPacketList.
		asePacket.setBeginDate(null);
		asePacket.setEndDate(null);
		this.update(asePacket);
	}

	@Override
	public void savePacketLog(AsePacket asePacket, AseMessage aseMessage, String logLevel, String logMsg) {

		AsePacketLog asePacketLog = new AsePacketLog();
		asePacketLog.setPacketId(asePacket.getId());
		asePacketLog.setLogLevel(logLevel);
		asePacketLog.setLogMsg(logMsg);
		asePacketLog.setMsgName(aseMessage.getMsgName());
		asePacketLog.setMsgPath(aseMessage.getMsgPath());
		asePacketLog.setBeginDate(aseMessage.getBeginDate());
		asePacketLog.setEndDate(aseMessage.getEndDate());
		asePacketLog.setInputDate(new Date());
		this.save(asePacketLog);
	}

}
