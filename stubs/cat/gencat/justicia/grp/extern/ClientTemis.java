/*
 * Stand-in of Temis, the courts' case system (a SOAP server not available here): the calls the BOs
 * make, with the Temis side's state held in memory. It refuses an invalid or unknown id.
 */
package cat.gencat.justicia.grp.extern;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

public class ClientTemis {

	private final Set<Long> requerimentsCessats = new HashSet<Long>();

	public synchronized void cessarRequeriment(Long idRequerimentTemis) throws RemoteException {
		if (idRequerimentTemis == null || idRequerimentTemis.longValue() <= 0) {
			throw new RemoteException("Identificador de Temis no vàlid: " + idRequerimentTemis);
		}
		if (!requerimentsCessats.add(idRequerimentTemis)) {
			throw new RemoteException("El requeriment " + idRequerimentTemis + " ja està cessat a Temis");
		}
	}
}
