/*
 * Pairs a row number with a key string. The constructor stores both as given, nulls included, and
 * the setters can replace either later.
 */
package eins.framework.excel;

public class ExcelPrimary {
	
	private Integer currRow; 
	private String currParimaryKey;
	
	public ExcelPrimary(Integer currRow,String currParimaryKey){
		this.currRow = currRow;
		this.currParimaryKey = currParimaryKey;
	}

	public Integer getCurrRow() {
		return currRow;
	}

	public void setCurrRow(Integer currRow) {
		this.currRow = currRow;
	}

	public String getCurrParimaryKey() {
		return currParimaryKey;
	}

	public void setCurrParimaryKey(String currParimaryKey) {
		this.currParimaryKey = currParimaryKey;
	}

	
}
