package cat.gencat.justicia.grp.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * RemoteHome per al sessio bean GRPEJB 
 * per separar els mètodes create generats.
 * 
 * @see cat.gencat.justicia.grp.ejb.GRPEJB
 */
public interface GRPEJBRemoteHome extends EJBHome {
	/**
	 * Implementa el mètode create del session bean
	 * @return GRPEJBRemote
	 * @throws CreateException
	 * @throws RemoteException
	 */
	public GRPEJBRemote create() throws CreateException, RemoteException;
}
