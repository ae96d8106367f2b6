package eins.framework.ase.service;

import eins.framework.ase.AseMessage;
import eins.framework.ase.orm.hibernate.AsePacket;

import java.io.File;
import java.util.List;

/**
 * ASE数据包相关接囗
 * 
 *
 */
public interface AseService {

	/**
	 * 保存原始数据包信息
	 * 
	 * @param partner
	 * @param identify
	 * @param packerName
	 * @param filePath
	 * @param dataFile
	 */
	public void savePacket(String partner, String identify, String packerName, String filePath, File dataFile);

	/**
	 * 保存原始数据包信息，并移动文件至系统指定目录
	 * 
	 * @param partner
	 * @param identify
	 * @param dataFile
	 * @param aseHome
	 * @param targetDirectory
	 */
	public void savePacket(String partner, String identify, File dataFile, String aseHome, String targetDirectory);

	/**
	 * 获取指定条件下的待处理数据包
	 * 
	 * @param partner
	 * @param identify
	 * @param retry
	 * @param retryInterval
	 * @param retryCount
	 */
	public List<AsePacket> getPacketList(String partner, String identify, boolean retry, int retryInterval, int retryCount);

	/**
	 * 更新已开始处理的数据包信息
	 * 
	 * @param asePacket
	 * @param aseMessage
	 */
	public void updatePacketStatusToProcess(AsePacket asePacket, AseMessage aseMessage);

	/**
	 * 更新已处理完成的数据包信息
	 * 
	 * @param asePacket
	 * @param aseMessage
	 * @param status
	 */
	public void updatePacketStatusToFinal(AsePacket asePacket, AseMessage aseMessage, String status);

	/**
	 * 更新已处理完成的数据包信息
	 * 
	 * @param asePacket
	 * @param status
	 */
	public void updatePacketStatusToFinal(AsePacket asePacket, String status);

	/**
	 * 保存数据包处理日志
	 * 
	 * @param asePacket
	 * @param aseMessage
	 * @param logLevel
	 * @param logMsg
	 */
	public void savePacketLog(AsePacket asePacket, AseMessage aseMessage, String logLevel, String logMsg);

}
