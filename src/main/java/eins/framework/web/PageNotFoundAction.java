/*
 * Picks the 404 view for sourceUri: "iframe404" when it contains "." plus any suffix from the
 * comma-separated "fw.suffix.iframe" text, otherwise "global404", which also covers a null or
 * blank sourceUri.
 */
package eins.framework.web;

import eins.framework.util.StringUtils;

@SuppressWarnings("serial")
public class PageNotFoundAction extends BaseAction {
	
	private String sourceUri;
	
    public String execute() throws Exception {
    	if (Struts2Helper.isMatchSuffix(sourceUri, StringUtils.split(getText("fw.suffix.iframe"), ","))) {
    		return "iframe404";
    	} else {
    		return "global404";
    	}
    }

	public String getSourceUri() {
		return sourceUri;
	}
	public void setSourceUri(String sourceUri) {
		this.sourceUri = sourceUri;
	}
}
