/*
 * Captures the request path (path info, else servlet path) into sourceUri and forwards to
 * "success", where the result can read it through getSourceUri.
 */
package eins.framework.web;

@SuppressWarnings("serial")
public class CustomerDefaultAction extends BaseAction {

    private String sourceUri;

    public String execute() throws Exception {
    		sourceUri = getActionAllPath();
        return FORWARD_SUCCESS;
    }
	
	public String getSourceUri() {
		return sourceUri;
	}
	public void setSourceUri(String sourceUri) {
		this.sourceUri = sourceUri;
	}    
	
}
