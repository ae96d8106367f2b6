/*
 * Builds and trims SQL text for paging, counting and filtering, and manages JDBC connection
 * lifetimes. Paging wraps a query in Oracle rownum subqueries. removeSelect cuts a query down to
 * its from part, removeOrderby drops its final order by, and parseTotalCount reads a count result
 * back. The filter builders join quoted, escaped values with OR into an " AND (...)" fragment.
 * getConnection hands out connections with auto-commit off, and the rollback and close helpers
 * print failures instead of throwing.
 */
package eins.framework.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.springframework.util.Assert;

/**
 * Jdbc操作的辅助类
 * 
 */

public class SqlUtils {

	/**
	 * 分页 sql
	 * 
	 * @param sql
	 *            sql语句
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            每页件数
	 * @return
	 */
	public static String paginationSql(String sql, int pageNo, int pageSize) {
		StringBuffer sb = new StringBuffer("");

		sb.append("select * from");
		sb.append(" ( ");
		sb.append("   select temp.*, rownum n from");
		sb.append("   ( ");
		sb.append(sql);
		// rownum is assigned as rows come out, so the upper bound is applied inside and the lower
		// bound on the aliased n outside. Example: pageNo 3 and pageSize 10 give rownum <= 30 and
		// n > 20, which is rows 21 to 30. pageNo counts from 1.
		sb.append("   ) temp where rownum <= " + (pageNo * pageSize));
		sb.append(" )");
		sb.append(" where n > " + (pageNo - 1) * pageSize);

		return sb.toString();
	}

	/**
	 * 去除查询条件中的select子句,保留最前面的from关键字
	 */
	public static String removeSelect(String hsql) {
		Assert.hasText(hsql);
		// This takes the first "from" anywhere in the text, ignoring case. In the main example it
		// drops "select * " and keeps the rest, subquery included.
		int beginPos = hsql.toLowerCase().indexOf("from");
		Assert.isTrue(beginPos != -1, new StringBuilder("hql:").append(hsql).append(" must has a keyword 'from'").toString());
		return hsql.substring(beginPos);
	}

	/**
	 * 去除查询条件中的order by子句.
	 * Only the query's own closing order by is removed; one inside a subquery, which an unmatched
	 * ")" follows, stays.
	 * 
	 * @param hsql
	 * @return
	 */
	public static String removeOrderby(String hsql) {
		Assert.hasText(hsql);
		// After "order by", only text without parentheses, or with one-level groups like "(a,b)",
		// may follow up to the end. Deeper nesting such as "f(g(x))" keeps the clause. Possessive
		// quantifiers stop the engine from backtracking.
		Pattern pattern = Pattern.compile("order\\s+by(?:[^()]++|\\([^()]*+\\))*+$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(hsql);
		StringBuffer sb = new StringBuffer();
		// In the main example, the final "orDer  by q1.a desc" is removed and the space before it
		// stays.
		while (matcher.find()) {
			matcher.appendReplacement(sb, "");
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 根据Count查询SQL与其结果列表取得总件数.
	 */
	public static int parseTotalCount(String countSql, List countList) {
		int totalCount = 0;
		// One row is either the count itself or, when the query has a group by, a single group.
		// Several rows are groups and are counted by size. Example: [42] without group by gives
		// 42, and an empty list gives 0.
		if (countList.size() == 1) {
			Pattern pattern = Pattern.compile("group\\s+by[\\w|\\W|\\s|\\S]*", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(countSql);
			if (matcher.find()) {
				totalCount = countList.size();
			} else {
				// The value's text must be a plain integer such as "42"; otherwise Integer.valueOf
				// throws NumberFormatException.
				totalCount = (Integer.valueOf(countList.get(0).toString())).intValue();
			}
		} else {
			totalCount = countList.size();
		}
		return totalCount;
	}

	/**
	 * 查询权限用条件设定
	 * 
	 */
	public static StringBuilder makeOrAllSql(String columnName, String[] arr) {
		StringBuilder sb = new StringBuilder("");
		// No values means no restriction, so an empty builder is returned.
		if (arr == null || arr.length < 1)
			return sb;
		sb.append(" AND (");
		for (int i = 0; i < arr.length; i++) {
			if (i != 0)
				sb.append(" OR ");
			// Example: column "dept" with {"A","B"} gives " AND (dept = 'A' OR dept = 'B')".
			// Values pass through convertString, and the column name is inserted as given.
			sb.append(columnName + " = '" + SqlUtils.convertString(arr[i]) + "'");
		}
		sb.append(")");
		return sb;
	}

	/**
	 * 查询权限用条件设定
	 * 
	 */
	public static StringBuilder makeOrAllSql(String columnName, List<String> list) {
		StringBuilder sb = new StringBuilder("");
		if (list == null || list.size() < 1)
			return sb;
		sb.append(" AND (");
		for (int i = 0; i < list.size(); i++) {
			if (i != 0)
				sb.append(" OR ");
			sb.append(columnName + " = '" + SqlUtils.convertString(list.get(i)) + "'");
		}
		sb.append(")");
		return sb;
	}

	/**
	 * 查询权限用条件设定
	 * 
	 */
	public static StringBuilder makeOrIncludeSql(String columnName, String[] arr) {
		StringBuilder sb = new StringBuilder("");
		sb.append(" AND (");
		if (arr == null || arr.length < 1) {
			// Unlike makeOrAllSql, no values still restricts: only rows whose column equals '-1'
			// pass.
			sb.append(columnName + " = '-1'");
		} else {
			for (int i = 0; i < arr.length; i++) {
				if (i != 0)
					sb.append(" OR ");
				sb.append(columnName + " = '" + SqlUtils.convertString(arr[i]) + "'");
			}
		}
		sb.append(")");
		return sb;
	}

	/**
	 * 查询权限用条件设定
	 * 
	 */
	public static StringBuilder makeOrIncludeSql(String columnName, List<String> list) {
		StringBuilder sb = new StringBuilder("");
		sb.append(" AND (");
		if (list == null || list.size() < 1) {
			sb.append(columnName + " = '-1'");
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (i != 0)
					sb.append(" OR ");
				sb.append(columnName + " = '" + SqlUtils.convertString(list.get(i)) + "'");
			}
		}
		sb.append(")");
		return sb;
	}

	/**
	 * 关键字转义
	 * 
	 */
	public static String convertString(String inputString) {
		// Each single quote is replaced by two, so "it's" becomes "it''s" inside a quoted SQL
		// literal.
		return StringUtils.replace(inputString, "'", "''");
	}

	/**
	 * 获取Connection
	 * 
	 * @param ds
	 *            数据源
	 */
	public static Connection getConnection(DataSource ds) {
		try {
			Connection con = ds.getConnection();
			// With auto-commit off, nothing is saved until the caller commits.
			con.setAutoCommit(false);
			return con;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 回滚Connection
	 * 
	 * @param con
	 *            Connection
	 */
	public static void rollbackConnection(Connection con) {
		try {
			if (con != null) {
				con.rollback();
			}

		} catch (Exception e) {
			// Errors are printed and swallowed, so cleanup code can go on to close the connection.
			e.printStackTrace();
		}
	}

	/**
	 * 关闭Connection
	 * 
	 * @param con
	 *            Connection
	 */
	public static void closeConnection(Connection con) {
		try {
			if (con != null) {
				con.close();
				con = null;
			}
		} catch (Exception e) {
			// A failing close is printed and ignored so callers can release the rest.
			e.printStackTrace();
		}
	}

	/**
	 * 关闭ResultSet
	 * 
	 * @param rs
	 *            ResultSet
	 */
	public static void closeResultSet(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 关闭Statement
	 * 
	 * @param ps
	 *            Statement
	 */
	public static void closeStatement(Statement ps) {
		try {
			if (ps != null) {
				ps.close();
				ps = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		// This sample has an order by both in a subquery and at the end, for trying removeSelect
		// and removeOrderby.
		String hsql = "select * from table1 q1, (select a FROM tab1 order by tab1.a desc) q2 where q1.a = q2.a orDer  by q1.a desc";
		System.out.println(removeSelect(hsql));
		System.out.println(removeOrderby(hsql));
	}

}
