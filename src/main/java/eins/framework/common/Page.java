/*
 * Keeps paging arithmetic for one result page: a total record count, a page size, a requested page
 * number and that page's rows. getTotalPageCount rounds the total up to whole pages.
 * getCurrentPageNo clamps the stored page number to between 1 and that count and writes the
 * clamped value back. The item count, begin and end rows, previous and next checks and toString
 * all call getCurrentPageNo, so reading any of them can change pageNo.
 */
package eins.framework.common;

import java.util.ArrayList;
import java.util.List;

public class Page {
	/**
	 * 默认页面文本显示行数.
	 */
	public static int DEFAULT_PAGE_SIZE = 20;
	/** 默认页面最大行数 */
	public static int DEFAULT_MAX_PAGE_SIZE = Integer.MAX_VALUE;

	/** 每页文本显示行数. */
	private int pageSize;
	/** 文本总行数. */
	private int totalCount;
	/** 当前页. */
	private int pageNo;

	/** 当前页数据,列表型. */
	private List resultData = null;

	/**
	 * 默认构造方法.
	 */
	public Page() {
		this(0, DEFAULT_PAGE_SIZE, 1, new ArrayList());
	}

	/**
	 * 构造方法.
	 *
	 * @param totalCount
	 *            总记录数
	 * @param pageSize
	 *            此页最大记录数
	 * @param pageNo
	 *            当前页号
	 * @param resultData
	 *            当前页的记录
	 */
	public Page(int totalCount, int pageSize, int pageNo, List resultData) {
		this.totalCount = totalCount;
		this.pageSize = pageSize;
		this.pageNo = pageNo;
		this.resultData = resultData;
	}

	/**
	 * 返回记录的总条数.
	 *
	 * @return 总记录数
	 */
	public int getTotalCount() {
		return this.totalCount;
	}

	/**
	 * 返回本页的最大记录数.
	 *
	 * @return 此页最大记录数
	 */
	public int getPageSize() {
		return this.pageSize;
	}

	/**
	 * 返回当前页的页号.
	 *
	 * @return 当前页号
	 */
	public int getCurrentPageNo() {
		// The upper clamp runs first. With zero records the page count is 0, so pageNo drops to 0
		// and the next check lifts it to 1, which means the result is never below 1.
		if (this.pageNo > getTotalPageCount()) {
			this.pageNo = getTotalPageCount();
		}
		if (this.pageNo <= 0) {
			this.pageNo = 1;
		}
		return this.pageNo;
	}

	/**
	 * 返回本页面的记录条数.
	 *
	 * @return int
	 */
	public int getCurrentPageItemCount() {
		// Full pages return pageSize and the last page gets the remainder: with 54 records and
		// size 15, page 3 gives 15 and page 4 gives 54 - 45 = 9.
		if (this.totalCount > getCurrentPageNo() * this.pageSize) {
			return this.pageSize;
		} else {
			return this.totalCount - (getCurrentPageNo() - 1) * this.pageSize;
		}
	}

	/**
	 * 返回当前页数据.
	 *
	 * @return 当前页的记录
	 */
	public List getResultData() {
		return this.resultData;
	}

	/**
	 * 返回总的页数.
	 *
	 * @return 总页数
	 */
	public int getTotalPageCount() {
		// Ceiling division: 54 records at 15 per page is 3 full pages plus a remainder of 9, so 4
		// pages.
		if (this.totalCount % this.pageSize == 0) {
			return this.totalCount / this.pageSize;
		} else {
			return this.totalCount / this.pageSize + 1;
		}
	}

	/**
	 * 返回总记录的开始行号.
	 *
	 * @return 开始行号,无记录时为0
	 */
	public int getTotalBeginRowNum() {
		// Row numbers are 1-based, so page 3 of size 15 starts at 31; the result is 0 when there
		// are no records to show.
		int tempBegin = (getCurrentPageNo() - 1) * this.pageSize + 1;
		if (this.totalCount <= 0 || this.totalCount < tempBegin) {
			tempBegin = 0;
		}
		return tempBegin;
	}

	/**
	 * 返回总记录的结束行号.
	 *
	 * @return 结束行号
	 */
	public int getTotalEndRowNum() {
		int tempEnd = getCurrentPageNo() * this.pageSize;
		// The last page ends at the total, so page 4 of size 15 with 54 records ends at 54 rather
		// than 60.
		if (this.totalCount <= 0 || this.totalCount < tempEnd) {
			tempEnd = this.totalCount;
		}
		return tempEnd;
	}

	/**
	 * 是否有上一页，从本页.
	 *
	 * @return 如果有上页返回true,否则false
	 */
	public boolean isPreviousPage() {
		if (getCurrentPageNo() > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否有下一页，从本页.
	 *
	 * @return 如果有下页返回true,否则false
	 */
	public boolean isNextPage() {
		if (getCurrentPageNo() < getTotalPageCount()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 按当前页号及页面容量计算当前页的记录集在结果集中(按从1到n的递增顺序)的开始序号.
	 *
	 * @param totalCount
	 * @param pageNo
	 * @return 开始序号
	 */
	public static int getStartRowNumOfCurrentPage(int totalCount, int pageNo) {
		// Reads the static DEFAULT_PAGE_SIZE at call time; the field is not final, so assigning it
		// elsewhere changes this result.
		return getStartRowNumOfCurrentPage(totalCount, DEFAULT_PAGE_SIZE,
				pageNo);
	}

	/**
	 * 按当前页号及页面容量计算当前页的记录集在结果集中(按从1到n的递增顺序)的开始序号.
	 *
	 * @param totalCount
	 *            总记录数
	 * @param pageSize
	 *            每页容量
	 * @param pageNo
	 *            当前页号
	 * @return 开始序号
	 */
	public static int getStartRowNumOfCurrentPage(int totalCount, int pageSize,
			int pageNo) {
		int totalPageCount = 0;
		if (totalCount % pageSize == 0) {
			totalPageCount = totalCount / pageSize;
		} else {
			totalPageCount = totalCount / pageSize + 1;
		}
		if (pageNo > totalPageCount) {
			pageNo = totalPageCount;
		}
		if (pageNo <= 0) {
			pageNo = 1;
		}
		// Returns a zero-based offset after the same clamp as getCurrentPageNo: 54 records, page
		// 2, size 20 yields 20.
		return (pageNo - 1) * pageSize;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("总记录数：").append(getTotalCount()).append("\n");
		sb.append("每页最大记录数：").append(getPageSize()).append("\n");
		sb.append("当前页记录数：").append(getCurrentPageItemCount()).append("\n");
		sb.append("是否存在上/下页：").append(isPreviousPage()).append("/")
				.append(isNextPage()).append("\n");
		sb.append("当前页/总页数：").append(getCurrentPageNo()).append("/")
				.append(getTotalPageCount()).append("\n");
		sb.append("总记录开始/结束行号：").append(getTotalBeginRowNum()).append("/")
				.append(getTotalEndRowNum());
		return sb.toString();
	}

	public static void main(String[] args) {
		System.out.println(Integer.MAX_VALUE);
		 Page page = new Page(54,15,3,null);

		System.out.println(page.toString());

		Page page2 = new Page();
		System.out.println(page2.toString());

		System.out.println(getStartRowNumOfCurrentPage(54, 2));
	}

}
