/*
 * Mutable, serializable bean for one packet record: partner and business identifier, status, retry
 * count, file and message-log location, and begin, end and input timestamps. Each constructor
 * assigns through the setters and then calls initialize, an empty hook a subclass may override.
 * Identity rests on id alone. equals compares ids, and hashCode derives a value from the class
 * name and id and caches it until setId clears that cache.
 */
package eins.framework.ase.orm.hibernate.base;

import eins.framework.ase.orm.hibernate.AsePacket;

import java.io.Serializable;

public abstract class BaseAsePacket  implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * REF holds the entity name and each PROP_ constant the name of one property below, so callers
	 * can name properties without string literals.
	 */
	public static String REF = "AsePacket";
	public static String PROP_BEGIN_DATE = "beginDate";
	public static String PROP_INPUT_DATE = "inputDate";
	public static String PROP_FILE_PATH = "filePath";
	public static String PROP_PACKER_NAME = "packerName";
	public static String PROP_FILE_SIZE = "fileSize";
	public static String PROP_STATUS = "status";
	public static String PROP_RETRY_COUNT = "retryCount";
	public static String PROP_MSG_NAME = "msgName";
	public static String PROP_END_DATE = "endDate";
	public static String PROP_FILE_NAME = "fileName";
	public static String PROP_IDENTIFY = "identify";
	public static String PROP_ID = "id";
	public static String PROP_MSG_PATH = "msgPath";
	public static String PROP_PARTNER = "partner";


	// constructors
	public BaseAsePacket () {
		// An override of initialize runs here, before the subclass's own field initializers have
		// run.
		initialize();
	}


	public BaseAsePacket (java.lang.Integer id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Sets the six values passed and leaves packer name, file size, file and message names and
	 * paths, and begin and end dates null.
	 */
	public BaseAsePacket (
			java.lang.Integer id,
			java.lang.String partner,
			java.lang.String identify,
			java.lang.String status,
			java.lang.Integer retryCount,
			java.util.Date inputDate) {

		this.setId(id);
		this.setPartner(partner);
		this.setIdentify(identify);
		this.setStatus(status);
		this.setRetryCount(retryCount);
		this.setInputDate(inputDate);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed; a computed hash that happens to equal
	 * it is simply recomputed on each call.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.Integer id;

	// fields
	private java.lang.String partner;
	private java.lang.String identify;
	private java.lang.String status;
	private java.lang.Integer retryCount;
	private java.lang.String packerName;
	private java.lang.Integer fileSize;
	private java.lang.String fileName;
	private java.lang.String filePath;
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
		// Clearing the cache makes the next hashCode use the new id. An object whose id changes
		// while it sits in a hash set or map key stays filed under its old hash.
		this.hashCode = Integer.MIN_VALUE;
	}




	public java.lang.String getPartner () {
		return partner;
	}

	public void setPartner (java.lang.String partner) {
		this.partner = partner;
	}



	public java.lang.String getIdentify () {
		return identify;
	}

	public void setIdentify (java.lang.String identify) {
		this.identify = identify;
	}



	public java.lang.String getStatus () {
		return status;
	}

	public void setStatus (java.lang.String status) {
		this.status = status;
	}



	public java.lang.Integer getRetryCount () {
		return retryCount;
	}

	public void setRetryCount (java.lang.Integer retryCount) {
		this.retryCount = retryCount;
	}



	public java.lang.String getPackerName () {
		return packerName;
	}

	public void setPackerName (java.lang.String packerName) {
		this.packerName = packerName;
	}



	public java.lang.Integer getFileSize () {
		return fileSize;
	}

	public void setFileSize (java.lang.Integer fileSize) {
		this.fileSize = fileSize;
	}



	public java.lang.String getFileName () {
		return fileName;
	}

	public void setFileName (java.lang.String fileName) {
		this.fileName = fileName;
	}



	public java.lang.String getFilePath () {
		return filePath;
	}

	public void setFilePath (java.lang.String filePath) {
		this.filePath = filePath;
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
	 * Fields other than id, such as status or partner, play no part in equality.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (this == obj) return true;
		// Otherwise only AsePacket instances compare equal. If either id is null the result is
		// false.
		if (!(obj instanceof AsePacket)) return false;
		else {
			AsePacket asePacket = (AsePacket) obj;
			if (null == this.getId() || null == asePacket.getId()) return false;
			else return (this.getId().equals(asePacket.getId()));
		}
	}


	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			// Without an id the identity hash is returned and not cached, so the value changes
			// once an id is set.
			if (null == this.getId()) return super.hashCode();
			else {
				// For an AsePacket with id 7 the string is
				// "eins.framework.ase.orm.hibernate.AsePacket:7", since an Integer hashes to its
				// own value; that string's hash is then cached.
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	public String toString () {
		// Gives Object's form of class name and identity hash, with no field values.
		return super.toString();
	}


}
