/*
 * Concrete packet-log entity. State and id-based equality come from BaseAsePacketLog, whose equals
 * accepts only this type, and each constructor only delegates.
 */
package eins.framework.ase.orm.hibernate;

import eins.framework.ase.orm.hibernate.base.BaseAsePacketLog;

public class AsePacketLog extends BaseAsePacketLog {
	
	private static final long serialVersionUID = 1L;
	
	public AsePacketLog() {
		super();
	}

	public AsePacketLog(java.lang.Integer id) {
		super(id);
	}

	public AsePacketLog(java.lang.Integer id, java.lang.Integer packetId,
			java.lang.String logLevel, java.lang.String logMsg,
			java.util.Date inputDate) {
		super(id, packetId, logLevel, logMsg, inputDate);
	}

}
