package eins.framework.ase;

/**
 * 文件传输引擎的接口
 */
public interface Ase {
	
	/** 执行文件传输 */
	public void service(AseContext aseContext) throws AseException;
	
}
