/*
 * Its execute returns null, so Struts runs no result for this action.
 */
package eins.framework.web;

@SuppressWarnings("serial")
public class SessionAction extends BaseAction {

    public String execute() throws Exception {
        return null;
    }

}
