/*
 * Substitut de la classe base dels session beans de la llibreria de logging (no disponible aquí):
 * només estén el suport de Spring per als session beans sense estat.
 */
package net.gencat.justicia.logging.ejb;

public abstract class AbstractStatelessSessionBean extends org.springframework.ejb.support.AbstractStatelessSessionBean {

	private static final long serialVersionUID = 1L;
}
