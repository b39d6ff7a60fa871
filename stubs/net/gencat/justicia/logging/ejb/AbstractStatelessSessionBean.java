/*
 * Stand-in of the logging library's session bean base class (not available here):
 * it only extends Spring's stateless session bean support.
 */
package net.gencat.justicia.logging.ejb;

public abstract class AbstractStatelessSessionBean extends org.springframework.ejb.support.AbstractStatelessSessionBean {

	private static final long serialVersionUID = 1L;
}
