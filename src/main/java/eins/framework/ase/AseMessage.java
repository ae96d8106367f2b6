/*
 * Holds the state of one data packet while the engine runs a hook on it: the root folder, the data
 * file, the hook's messages and level, the message log's file name and relative path, and begin
 * and end times. Each instance starts at level INFO with an empty list, so a hook that adds
 * messages must raise the level itself, as OrderReceiver.check does when its list is not empty.
 */
package eins.framework.ase;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据包处理消息：交给process(aseContext, aseMessage)，
 * 钩子留下的警告或错误信息写入msgList，并将msgLevel设为WARN或ERROR。
 */
public class AseMessage {

	private String aseHome;// 文件传输根目录
	private File dataFile;// 数据文件
	private List<String> msgList = new ArrayList<String>();// 消息列表
	private String msgLevel = "INFO";// 消息级别 INFO/WARN/ERROR
	private String msgName;// 消息日志文件名
	/**
	 * Relative to aseHome, for example "in/<day>/message/warn.log" in AseEngineTest.
	 */
	private String msgPath;// 消息日志相对aseHome的路径
	private Date beginDate;
	private Date endDate;

	public AseMessage(String aseHome) {
		this.aseHome = aseHome;
	}

	public String getAseHome() {
		return aseHome;
	}

	public void setAseHome(String aseHome) {
		this.aseHome = aseHome;
	}

	public File getDataFile() {
		return dataFile;
	}

	public void setDataFile(File dataFile) {
		this.dataFile = dataFile;
	}

	public List<String> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<String> msgList) {
		this.msgList = msgList;
	}

	public String getMsgLevel() {
		return msgLevel;
	}

	public void setMsgLevel(String msgLevel) {
		this.msgLevel = msgLevel;
	}

	public String getMsgName() {
		return msgName;
	}

	public void setMsgName(String msgName) {
		this.msgName = msgName;
	}

	public String getMsgPath() {
		return msgPath;
	}

	public void setMsgPath(String msgPath) {
		this.msgPath = msgPath;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

}
