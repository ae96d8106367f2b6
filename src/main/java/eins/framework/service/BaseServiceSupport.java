/*
 * Implements BaseService by forwarding each call unchanged to an injected
 * CommonHibernateDaoSupport, adding overloads for bare queries, Object[] positional values and
 * update/delete execution that the interface does not declare. Subclasses also inherit a set of
 * jxl cell formats for spreadsheet export, built together by initExcelStyle. Those format fields
 * stay null until a subclass calls initExcelStyle, so that call must come before any cell is
 * written with them.
 */
package eins.framework.service;

import eins.framework.common.HBParam;
import eins.framework.common.Page;
import eins.framework.dao.CommonHibernateDaoSupport;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseServiceSupport implements BaseService {

	/**
	 * Static, so every subclass instance logs under this class's name rather than its own.
	 */
	protected static final Log logger = LogFactory
			.getLog(BaseServiceSupport.class);

	/**
	 * All six formats are assigned only in initExcelStyle and are null before that call; each
	 * subclass instance holds its own set.
	 */
	protected WritableCellFormat wcfTitle;
	protected WritableCellFormat wcfHead;
	protected WritableCellFormat wcfBlack;
	protected WritableCellFormat wcfInteger;
	protected WritableCellFormat wcfAmt;
	protected WritableCellFormat wcfDouble5;
	
	@Resource
	protected CommonHibernateDaoSupport dao;

	public void save(Object obj) {
		dao.save(obj);
	}

	public void saveOrUpdate(Object obj) {
		dao.saveOrUpdate(obj);
	}

	public void saveOrUpdateAll(Collection c) {
		dao.saveOrUpdateAll(c);
	}

	public void update(Object obj) {
		dao.update(obj);
	}

	public void delete(Object obj) {
		dao.delete(obj);
	}

	public void deleteById(Class entityClass, Serializable id) {
		// The id-based delete is served by the DAO's deleteByPK, so the id must be the entity's
		// primary key.
		dao.deleteByPK(entityClass, id);
	}

	public Object get(Class entityClass, Serializable id) {
		return dao.get(entityClass, id);
	}

	public List getAll(Class entityClass) {
		return dao.getAll(entityClass);
	}

	public boolean exists(Class entityClass, Serializable id) {
		return dao.exists(entityClass, id);
	}
	
	/**
	 * These overloads are not part of BaseService, so callers holding only the interface type
	 * cannot reach them.
	 */
	public List findByHql(String hql){
		return dao.findByHql(hql);
	}
	public List findByHql(String hql, Object[] values){
		return dao.findByHql(hql,values);
	}
	public List findByHql(String hql, List<HBParam> hbParamList){
		return dao.findByHql(hql, hbParamList);
	}
	public Page findByHql(String hql, int pageSize, int pageNo, List<HBParam> hbParamList){
		return dao.findByHql(hql, pageSize, pageNo, hbParamList);
	}
	public List findBySql(String sql){
		return dao.findBySql(sql);
	}
	public List findBySql(String sql, Object[] values){
		return dao.findBySql(sql,values);
	}
	public List findBySql(String sql, List<HBParam> hbParamList){
		return dao.findBySql(sql, hbParamList);
	}
	public Page findBySql(String sql, int pageSize, int pageNo, List<HBParam> hbParamList){
		return dao.findBySql(sql, pageSize, pageNo, hbParamList);
	}
	/**
	 * The execute methods return the Integer the DAO reports for an update or delete statement,
	 * with no checking here.
	 */
	public Integer executeByHql(String hql){
		return dao.executeByHql(hql);
	}
	public Integer executeByHql(String hql, Object[] values){
		return dao.executeByHql(hql,values);
	}
	public Integer executeByHql(String hql, List<HBParam> hbParamList){
		return dao.executeByHql(hql, hbParamList);
	}
	public Integer executeBySql(String sql){
		return dao.executeBySql(sql);
	}
	public Integer executeBySql(String sql, Object[] values){
		return dao.executeBySql(sql,values);
	}
	public Integer executeBySql(String sql, List<HBParam> hbParamList){
		return dao.executeBySql(sql, hbParamList);
	}
	
	/**
	 * 初始化Excel格式
	 */
	protected void initExcelStyle() throws Exception {

		// The constructor's last argument requests italic, so the later setItalic(false) is what
		// leaves the text upright; 14 points and bold set the title apart from the 11-point rows.
		WritableFont wfTitle = new WritableFont(WritableFont.createFont("宋体"), 14,
				WritableFont.BOLD, true);
		wfTitle.setColour(Colour.BLACK);
		wfTitle.setItalic(false);
		wcfTitle = new WritableCellFormat(wfTitle);
		wcfTitle.setAlignment(Alignment.CENTRE);// 水平居中对齐
		wcfTitle.setVerticalAlignment(VerticalAlignment.CENTRE);// 垂直居中对齐
		// 单元格边框的属性设置
		wcfTitle.setBorder(Border.ALL, BorderLineStyle.THIN);
		
		WritableFont wfHead = new WritableFont(WritableFont.createFont("宋体"), 11,
				WritableFont.BOLD, true);
		wfHead.setColour(Colour.BLACK);
		wfHead.setItalic(false);
		wcfHead = new WritableCellFormat(wfHead);
		wcfHead.setAlignment(Alignment.CENTRE);// 水平居中对齐
		wcfHead.setVerticalAlignment(VerticalAlignment.CENTRE);// 垂直居中对齐
		// 单元格边框的属性设置
		wcfHead.setBorder(Border.ALL, BorderLineStyle.THIN);
		// The gray fill is the only setting that separates the header format from the title format
		// besides the smaller font size.
		wcfHead.setBackground(Colour.GRAY_25);
		
		// Body text is left-aligned and not bold, unlike the centred bold title and header.
		WritableFont wf_content = new WritableFont(WritableFont.createFont("宋体"),
				11, WritableFont.NO_BOLD, true);
		wf_content.setColour(Colour.BLACK);
		wf_content.setItalic(false);
		wcfBlack = new WritableCellFormat(wf_content);
		wcfBlack.setAlignment(Alignment.LEFT);
		wcfBlack.setVerticalAlignment(VerticalAlignment.CENTRE);// 垂直居中对齐
		// 单元格边框的属性设置
		wcfBlack.setBorder(Border.ALL, BorderLineStyle.THIN);

		WritableFont wf_qty = new WritableFont(WritableFont.createFont("宋体"),
				11, WritableFont.NO_BOLD, true);
		wf_qty.setColour(Colour.BLACK);
		wf_qty.setItalic(false);
		// The pattern has no decimals, so a value such as 12.6 is shown rounded as 13 while the
		// cell keeps its stored number.
		NumberFormat nfInteger = new NumberFormat("#0");// 整数格式
		wcfInteger = new WritableCellFormat(nfInteger);
		// A WritableCellFormat built from a NumberFormat starts without this font, so it is set
		// separately; the same wf_qty font object is shared by the integer, amount and
		// five-decimal formats.
		wcfInteger.setFont(wf_qty);
		wcfInteger.setAlignment(Alignment.LEFT);
		wcfInteger.setVerticalAlignment(VerticalAlignment.CENTRE);// 垂直居中对齐
		// 单元格边框的属性设置
		wcfInteger.setBorder(Border.ALL, BorderLineStyle.THIN);
		
		// Groups thousands and keeps two decimals, so 1234.5 is shown as 1,234.50.
		NumberFormat nfAmt = new NumberFormat("#,##0.00");// 金额格式
		wcfAmt = new WritableCellFormat(nfAmt);
		wcfAmt.setFont(wf_qty);
		wcfAmt.setAlignment(Alignment.LEFT);
		wcfAmt.setVerticalAlignment(VerticalAlignment.CENTRE);// 垂直居中对齐
		// 单元格边框的属性设置
		wcfAmt.setBorder(Border.ALL, BorderLineStyle.THIN);
		
		// Keeps five decimals, so 0.123456 is shown as 0.12346 and 1234.5 as 1,234.50000.
		NumberFormat nfDouble5 = new NumberFormat("#,##0.00000");// 五位小数格式
		wcfDouble5 = new WritableCellFormat(nfDouble5);
		wcfDouble5.setFont(wf_qty);
		wcfDouble5.setAlignment(Alignment.LEFT);
		wcfDouble5.setVerticalAlignment(VerticalAlignment.CENTRE);// 垂直居中对齐
		// 单元格边框的属性设置
		wcfDouble5.setBorder(Border.ALL, BorderLineStyle.THIN);
	}
}
