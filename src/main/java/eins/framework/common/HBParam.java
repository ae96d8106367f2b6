/*
 * Name and value of one named query parameter, read by both bind paths of
 * CommonHibernateDaoSupport; the no-argument constructor suits bean-style creation.
 */
package eins.framework.common;

/**
 * 命名查询参数(:name)；Collection或数组值作为参数列表绑定
 */
public class HBParam {

	private String name;

	private Object value;

	public HBParam() {
	}

	public HBParam(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
