/*
 * No-op implementation of AseService: each save and update method has an empty body, so nothing is
 * stored and no file is touched.
 */
package eins.framework.ase.service.impl;

import eins.framework.ase.AseMessage;
import eins.framework.ase.orm.hibernate.AsePacket;
import eins.framework.ase.service.AseService;

import java.io.File;
import java.util.List;

/**
 * 空实现类型
 * 
 *
 */
public class AseGeneralServiceImpl implements AseService {

	@Override
	public List<AsePacket> getPacketList(String partner, String identify, boolean retry, int retryInterval, int retryCount) {
		// Returns null, not an empty list, so a caller that loops over the result must check for
		// null first.
		return null;
	}

	@Override
	public void savePacket(String partner, String identify, String packerName, String filePath, File dataFile) {
	}

	/**
	 * This variant also leaves dataFile where it is, since no move is performed.
	 */
	@Override
	public void savePacket(String partner, String identify, File dataFile, String aseHome, String targetDirectory) {
	}

	@Override
	public void savePacketLog(AsePacket asePacket, AseMessage aseMessage, String logLevel, String logMsg) {
	}

	@Override
	public void updatePacketStatusToFinal(AsePacket asePacket, AseMessage aseMessage, String status) {
	}

	@Override
	public void updatePacketStatusToFinal(AsePacket asePacket, String status) {
	}

	@Override
	public void updatePacketStatusToProcess(AsePacket asePacket, AseMessage aseMessage) {
	}

}
