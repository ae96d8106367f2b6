/*
 * Concrete packet entity. Fields, identity and hashing live in BaseAsePacket, whose equals accepts
 * only this type, and each constructor only delegates.
 */
package eins.framework.ase.orm.hibernate;

import eins.framework.ase.orm.hibernate.base.BaseAsePacket;

public class AsePacket extends BaseAsePacket {
	
	private static final long serialVersionUID = 1L;
	
	public AsePacket() {
		super();
	}

	public AsePacket(java.lang.Integer id) {
		super(id);
	}

	public AsePacket(java.lang.Integer id, java.lang.String partner,
			java.lang.String identify, java.lang.String status,
			java.lang.Integer retryCount, java.util.Date inputDate) {
		super(id, partner, identify, status, retryCount, inputDate);
	}

}
