/*
 * Mutable, serializable bean for one log entry: a packet id, level and text, message-log name and
 * path, and begin, end and input timestamps. Constructors assign through the setters and then call
 * the empty initialize hook. Equality and hashing use id only, with the hash cached until setId
 * clears it.
 */
package eins.framework.ase.orm.hibernate.base;

import eins.framework.ase.orm.hibernate.AsePacketLog;

import java.io.Serializable;

public abstract class BaseAsePacketLog  implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * REF names the entity and each PROP_ constant one property, letting callers avoid literal
	 * property names.
	 */
	public static String REF = "AsePacketLog";
	public static String PROP_MSG_NAME = "msgName";
	public static String PROP_LOG_LEVEL = "logLevel";
	public static String PROP_END_DATE = "endDate";
	public static String PROP_BEGIN_DATE = "beginDate";
	public static String PROP_INPUT_DATE = "inputDate";
	public static String PROP_LOG_MSG = "logMsg";
	public static String PROP_PACKET_ID = "packetId";
	public static String PROP_ID = "id";
	public static String PROP_MSG_PATH = "msgPath";


	// constructors
	public BaseAsePacketLog () {
		initialize();
	}


	public BaseAsePacketLog (java.lang.Integer id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Sets the five values passed; message name, message path and begin and end dates stay null.
	 */
	public BaseAsePacketLog (
			java.lang.Integer id,
			java.lang.Integer packetId,
			java.lang.String logLevel,
			java.lang.String logMsg,
			java.util.Date inputDate) {

		this.setId(id);
		this.setPacketId(packetId);
		this.setLogLevel(logLevel);
		this.setLogMsg(logMsg);
		this.setInputDate(inputDate);
		// Called last so an overriding hook sees the fields set, though it runs before any
		// subclass field initializers.
		initialize();
	}

	protected void initialize () {}



	/**
	 * Integer.MIN_VALUE means the hash is not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.Integer id;

	// fields
	private java.lang.Integer packetId;
	private java.lang.String logLevel;
	private java.lang.String logMsg;
	private java.lang.String msgName;
	private java.lang.String msgPath;
	private java.util.Date beginDate;
	private java.util.Date endDate;
	private java.util.Date inputDate;



	/**
	 * Return the unique identifier of this class
	 */
	public java.lang.Integer getId () {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 * @param id the new ID
	 */
	public void setId (java.lang.Integer id) {
		this.id = id;
		// Forces hashCode to recompute from the new id. Changing the id of an entry held in a
		// hash-based collection leaves it under its old hash.
		this.hashCode = Integer.MIN_VALUE;
	}




	public java.lang.Integer getPacketId () {
		return packetId;
	}

	public void setPacketId (java.lang.Integer packetId) {
		this.packetId = packetId;
	}



	public java.lang.String getLogLevel () {
		return logLevel;
	}

	public void setLogLevel (java.lang.String logLevel) {
		this.logLevel = logLevel;
	}



	public java.lang.String getLogMsg () {
		return logMsg;
	}

	public void setLogMsg (java.lang.String logMsg) {
		this.logMsg = logMsg;
	}



	public java.lang.String getMsgName () {
		return msgName;
	}

	public void setMsgName (java.lang.String msgName) {
		this.msgName = msgName;
	}



	public java.lang.String getMsgPath () {
		return msgPath;
	}

	public void setMsgPath (java.lang.String msgPath) {
		this.msgPath = msgPath;
	}



	public java.util.Date getBeginDate () {
		return beginDate;
	}

	public void setBeginDate (java.util.Date beginDate) {
		this.beginDate = beginDate;
	}



	public java.util.Date getEndDate () {
		return endDate;
	}

	public void setEndDate (java.util.Date endDate) {
		this.endDate = endDate;
	}



	public java.util.Date getInputDate () {
		return inputDate;
	}

	public void setInputDate (java.util.Date inputDate) {
		this.inputDate = inputDate;
	}



	/**
	 * Only id decides, so level, message and dates are ignored.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (this == obj) return true;
		// Otherwise only AsePacketLog instances compare equal. A null id on either side gives
		// false.
		if (!(obj instanceof AsePacketLog)) return false;
		else {
			AsePacketLog asePacketLog = (AsePacketLog) obj;
			if (null == this.getId() || null == asePacketLog.getId()) return false;
			else return (this.getId().equals(asePacketLog.getId()));
		}
	}


	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id the identity hash is returned uncached, so it changes once an id is
			// assigned.
			if (null == this.getId()) return super.hashCode();
			else {
				// For an AsePacketLog with id 12 this hashes
				// "eins.framework.ase.orm.hibernate.AsePacketLog:12", with the Integer
				// contributing its own value.
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	public String toString () {
		// Gives Object's class-name and identity-hash form, with no field values.
		return super.toString();
	}


}
