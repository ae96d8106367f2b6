/*
 * Compresses HTTP responses with gzip when the request's Accept-Encoding header mentions gzip, by
 * passing the rest of the chain a GZIPResponseWrapper built with a size threshold. init reads the
 * debug, threshold and excludeURIs parameters once, and raises the threshold to at least 128.
 * doFilter lets non-HTTP requests, requests without gzip support and requests whose URI contains
 * an excluded fragment pass through unchanged. For wrapped responses, finishResponse is called
 * after the chain returns or throws.
 */
package eins.framework.web.filter;

import eins.framework.util.StringUtils;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CompressFilter implements Filter {
	private final Log logger = LogFactory.getLog(getClass());

	/**
	 * Floor for the threshold. A missing, unparsable or smaller value ends up as 128.
	 */
	private static final int minThreshold = 128;
	private boolean debug = false;

	private int threshold;
	private String[] excludeURIs;

	/**
	 * Place this filter into service.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		if (filterConfig != null) {
			String paramValue = filterConfig.getInitParameter("debug");
			// Debug turns on only for "true", ignoring case and surrounding spaces. "yes" or "1"
			// leave it off.
			if (StringUtils.hasText(paramValue) && paramValue.trim().toLowerCase().equals("true")) {
				debug = true;
			}

			paramValue = filterConfig.getInitParameter("threshold");
			if (StringUtils.hasText(paramValue)) {
				try {
					// Any int is accepted here, even a negative one; the check after this block
					// raises it. For example, "50" becomes 50 and then 128.
					threshold = Integer.parseInt(paramValue);
				} catch (Exception ex) {
					threshold = minThreshold;
					logger.warn("CompressFilter threshold parameter set error, use default threshold is " + minThreshold);
				}
			}

			paramValue = filterConfig.getInitParameter("excludeURIs");
			if (StringUtils.hasText(paramValue)) {
				// A comma-separated list of URI fragments, each matched by substring in doFilter.
				excludeURIs = StringUtils.split(paramValue, ",");

				if (debug) {
					logger.debug("excludeURI " + Arrays.toString(excludeURIs));
				}
			}
		}

		// Also covers an unset or null config, where threshold is still 0.
		if (threshold < minThreshold) {
			threshold = minThreshold;
		}

		if (debug) {
			logger.info("threshold parameter value " + threshold);
		}
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException,
			IOException {
		if (request instanceof HttpServletRequest) {
			HttpServletRequest req = (HttpServletRequest) request;
			// Assumes the response is HTTP whenever the request is.
			HttpServletResponse res = (HttpServletResponse) response;
			String ae = req.getHeader("Accept-Encoding");

			if (ae != null && ae.indexOf("gzip") != -1) {
				if (excludeURIs != null) {
					for (String url : excludeURIs) {
						// Substring match, so the fragment "/img" excludes "/app/img/a.png" as
						// well as "/img".
						if (req.getRequestURI().indexOf(url) != -1) {
							if (debug) {
								logger.info("can use compression, but exclude");
							}
							chain.doFilter(request, response);
							return;
						}
					}
				}

				GZIPResponseWrapper wrappedResponse = new GZIPResponseWrapper(res, threshold);
				try {
					if (debug) {
						logger.info("use compression for " + req.getRequestURI());
					}
					chain.doFilter(request, wrappedResponse);
				} finally {
					// In finally so the wrapper's output is finished even when a later filter or
					// servlet throws.
					wrappedResponse.finishResponse();
				}
			} else {
				if (debug) {
					logger.info("do not use compression for " + req.getRequestURI());
				}
				chain.doFilter(request, response);
			}
		} else {
			chain.doFilter(request, response);
		}
	}

	public void destroy() {
	}

}
