/*
 * Adds entity CRUD and HQL and native-SQL query, update and paging calls on top of
 * HibernateTemplate. Each query method creates its query inside a template callback, binds
 * parameters through one of the two bind overloads, then runs list or executeUpdate. The paging
 * methods derive a count statement from the given one and pass both queries to findPage, which
 * runs the count before the page.
 */
package eins.framework.dao;

import eins.framework.common.HBParam;
import eins.framework.common.Page;
import eins.framework.util.SqlUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;
import org.springframework.orm.hibernate5.support.HibernateDaoSupport;

/**
 * 通用Hibernate DAO。参数一律绑定，不拼入语句：Object[]依次绑定位置参数"?"，
 * HBParam绑定命名参数":name"(Collection或数组值作为参数列表)。
 * 写操作需在事务中执行。
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CommonHibernateDaoSupport extends HibernateDaoSupport {

	public void save(Object obj) {
		getHibernateTemplate().save(obj);
	}

	public void saveOrUpdate(Object obj) {
		getHibernateTemplate().saveOrUpdate(obj);
	}

	public void saveOrUpdateAll(Collection c) {
		for (Object obj : c) {
			getHibernateTemplate().saveOrUpdate(obj);
		}
	}

	public void update(Object obj) {
		getHibernateTemplate().update(obj);
	}

	public void delete(Object obj) {
		getHibernateTemplate().delete(obj);
	}

	public void deleteByPK(Class entityClass, Serializable id) {
		// The entity is loaded by id and then deleted, so the caller needs only the id.
		getHibernateTemplate().delete(getHibernateTemplate().load(entityClass, id));
	}

	public Object get(Class entityClass, Serializable id) {
		return getHibernateTemplate().get(entityClass, id);
	}

	public List getAll(Class entityClass) {
		return getHibernateTemplate().loadAll(entityClass);
	}

	// get returns null for a missing row, so a hit loads the whole entity just to answer true.
	public boolean exists(Class entityClass, Serializable id) {
		return get(entityClass, id) != null;
	}

	/************************************ HQL *********************************/

	public List findByHql(String hql) {
		// The cast selects the Object[] overload; a null array binds nothing, so the statement
		// must have no markers.
		return findByHql(hql, (Object[]) null);
	}

	public List findByHql(String hql, Object[] values) {
		return getHibernateTemplate().execute(session -> bind(session.createQuery(hql), values).list());
	}

	public List findByHql(String hql, List<HBParam> hbParamList) {
		return getHibernateTemplate().execute(session -> bind(session.createQuery(hql), hbParamList).list());
	}

	public Page findByHql(String hql, int pageSize, int pageNo, List<HBParam> hbParamList) {
		// The same hbParamList is bound to both the count and the page query, so every named
		// parameter of the HQL must still appear after the select and order by parts are removed.
		String countHql = "select count(*) " + SqlUtils.removeOrderby(SqlUtils.removeSelect(hql));
		return getHibernateTemplate().execute(session -> findPage(session.createQuery(countHql), countHql,
				session.createQuery(hql), pageSize, pageNo, hbParamList));
	}

	public Integer executeByHql(String hql) {
		return executeByHql(hql, (Object[]) null);
	}

	public Integer executeByHql(String hql, Object[] values) {
		return getHibernateTemplate().execute(session -> bind(session.createQuery(hql), values).executeUpdate());
	}

	public Integer executeByHql(String hql, List<HBParam> hbParamList) {
		return getHibernateTemplate().execute(session -> bind(session.createQuery(hql), hbParamList).executeUpdate());
	}

	/************************************ SQL *********************************/

	public List findBySql(String sql) {
		return findBySql(sql, (Object[]) null);
	}

	public List findBySql(String sql, Object[] values) {
		return getHibernateTemplate().execute(session -> bind(session.createNativeQuery(sql), values).list());
	}

	public List findBySql(String sql, List<HBParam> hbParamList) {
		return getHibernateTemplate().execute(session -> bind(session.createNativeQuery(sql), hbParamList).list());
	}

	public Page findBySql(String sql, int pageSize, int pageNo, List<HBParam> hbParamList) {
		// The native statement is kept whole as a derived table aliased count_query, so its select
		// list stays valid; only the ordering is removed before counting.
		String countSql = "select count(*) from (" + SqlUtils.removeOrderby(sql) + ") count_query";
		return getHibernateTemplate().execute(session -> findPage(session.createNativeQuery(countSql), countSql,
				session.createNativeQuery(sql), pageSize, pageNo, hbParamList));
	}

	public Integer executeBySql(String sql) {
		return executeBySql(sql, (Object[]) null);
	}

	public Integer executeBySql(String sql, Object[] values) {
		return getHibernateTemplate().execute(session -> bind(session.createNativeQuery(sql), values).executeUpdate());
	}

	public Integer executeBySql(String sql, List<HBParam> hbParamList) {
		return getHibernateTemplate().execute(session -> bind(session.createNativeQuery(sql), hbParamList).executeUpdate());
	}

	/**
	 * 分页查询：总件数取自count查询，当前页记录经firstResult/maxResults取得
	 */
	private Page findPage(Query countQuery, String countQueryString, Query query, int pageSize, int pageNo, List<HBParam> hbParamList) {
		// The count runs first because the page's start row is computed from totalCount, pageSize
		// and pageNo.
		int totalCount = SqlUtils.parseTotalCount(countQueryString, bind(countQuery, hbParamList).list());
		bind(query, hbParamList).setFirstResult(Page.getStartRowNumOfCurrentPage(totalCount, pageSize, pageNo));
		// Caps the page, so pageSize 10 returns at most 10 rows from the computed start row.
		query.setMaxResults(pageSize);
		return new Page(totalCount, pageSize, pageNo, query.list());
	}

	/**
	 * Hibernate 5.2 numbers the "?" markers of HQL from 0 and those of native SQL from 1.
	 */
	private Query bind(Query query, Object[] values) {
		if (values != null) {
			// For values {"a", 5}, an HQL query gets positions 0 and 1, a native query positions 1
			// and 2.
			int first = query instanceof NativeQuery ? 1 : 0;
			for (int i = 0; i < values.length; i++) {
				query.setParameter(first + i, values[i]);
			}
		}
		return query;
	}

	private Query bind(Query query, List<HBParam> hbParamList) {
		if (hbParamList != null) {
			for (HBParam hbParam : hbParamList) {
				// Collection is tested before Object[]; a primitive array such as int[] is not an
				// Object[] and falls through to setParameter as a single value, as does null.
				if (hbParam.getValue() instanceof Collection) {
					query.setParameterList(hbParam.getName(), (Collection) hbParam.getValue());
				} else if (hbParam.getValue() instanceof Object[]) {
					query.setParameterList(hbParam.getName(), (Object[]) hbParam.getValue());
				} else {
					query.setParameter(hbParam.getName(), hbParam.getValue());
				}
			}
		}
		return query;
	}
}
