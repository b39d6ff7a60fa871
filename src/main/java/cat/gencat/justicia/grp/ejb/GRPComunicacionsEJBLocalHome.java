package cat.gencat.justicia.grp.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local Home per al sessio bean GRPComunicacionsEJB 
 * per separar els mètodes create generats.
 * 
 * @see cat.gencat.justicia.grp.ejb.GRPComunicacionsEJB
 */
public interface GRPComunicacionsEJBLocalHome extends EJBLocalHome {
	/**
	 * Implementa el mètode create del session bean
	 * @return InstanciaLocal
	 * @throws CreateException
	 */
	public GRPComunicacionsEJBLocal create() throws CreateException;

}
