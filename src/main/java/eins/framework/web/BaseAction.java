/*
 * Default base for actions: every action method except the two check methods returns "success" and
 * does nothing else, so a subclass overrides only what it handles. Row keys arrive as bean
 * properties, either one record's numeric pk or string uk, or arrays from per-row checkboxes.
 */
package eins.framework.web;

@SuppressWarnings("serial")
public class BaseAction extends Struts2Action {

    /**
     * Single-record key; null until a request parameter binds it.
     */
    protected Integer pk;

    protected String uk;

    protected String[] selectStatus;// 行级检查checkbox

    protected Integer[] selectPk;// 行级检查checkbox

    protected String[] selectUk;// 行级检查checkbox

    public String execute() throws Exception {
        return FORWARD_SUCCESS;
    }

    public String prepare() throws Exception {
        return FORWARD_SUCCESS;
    }

    public String query() throws Exception {
        return FORWARD_SUCCESS;
    }

    public String queryList() throws Exception {
        return FORWARD_SUCCESS;
    }
    
    public String add() throws Exception {
        return FORWARD_SUCCESS;
    }

    public String update() throws Exception {
        return FORWARD_SUCCESS;
    }

    public String submit() throws Exception {
        return FORWARD_SUCCESS;
    }

    public String delete() throws Exception {
        return FORWARD_SUCCESS;
    }

    public String exportExcel() throws Exception {
        return FORWARD_SUCCESS;
    }

    public String exportPdf() throws Exception {
        return FORWARD_SUCCESS;
    }
    
    /**
     * Returns null, so Struts runs no result; the response is whatever an override writes itself.
     */
    public String primaryCheck() throws Exception {//row primary key check,select first
        return null;
    }

    public String foreignCheck() throws Exception {//row foreign key check,select first
        return null;
    }

    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    public String getUk() {
        return uk;
    }

    public void setUk(String uk) {
        this.uk = uk;
    }

    public String[] getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(String[] selectStatus) {
        this.selectStatus = selectStatus;
    }

    public Integer[] getSelectPk() {
        return selectPk;
    }

    public void setSelectPk(Integer[] selectPk) {
        this.selectPk = selectPk;
    }

    public String[] getSelectUk() {
        return selectUk;
    }

    public void setSelectUk(String[] selectUk) {
        this.selectUk = selectUk;
    }
}
