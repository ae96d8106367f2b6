/*
 * Declares the transactional data-access contract of the service layer: saving, updating and
 * deleting entities, reading them by class and id, and running HQL or SQL queries with HBParam
 * lists, optionally paged into a Page. Write methods carry Spring transaction attributes; read and
 * query methods declare none here.
 */
package eins.framework.service;

import eins.framework.common.HBParam;
import eins.framework.common.Page;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public interface BaseService {

	/**
	 * REQUIRED joins the caller's transaction if one is active, otherwise starts a new one, so
	 * several writes called from one transactional caller commit or roll back together.
	 */
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public void save(Object obj);

	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public void saveOrUpdate(Object obj);

	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public void saveOrUpdateAll(Collection c);

	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public void update(Object obj);
	
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public void delete(Object obj);

	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public void deleteById(Class entityClass, Serializable id);

	/**
	 * No transaction attribute is declared for reads, so they run in whatever transaction context
	 * the caller already has.
	 */
	public Object get(Class entityClass, Serializable id);

    public List getAll(Class entityClass);
    
	public boolean exists(Class entityClass, Serializable id);
	
	public List findByHql(String hql, List<HBParam> hbParamList);
	
	/**
	 * pageSize and pageNo are handed through to the paged query; the result is a Page rather than
	 * a plain List.
	 */
	public Page findByHql(String hql, int pageSize, int pageNo, List<HBParam> hbParamList);
	
	public List findBySql(String sql, List<HBParam> hbParamList);
	
	public Page findBySql(String sql, int pageSize, int pageNo, List<HBParam> hbParamList);
}
