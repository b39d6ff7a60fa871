/*
 * Stand-in of Temis, the courts' case system (a SOAP server not available here): the calls the BOs
 * make, with the Temis side's state held in memory. It refuses an invalid or unknown id.
 */
package cat.gencat.justicia.grp.extern;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ClientTemis {

	private final Set<Long> requerimentsCessats = new HashSet<Long>();
	private final Map<Long, Long> requerimentsItinerats = new HashMap<Long, Long>();
	private long darrerIdTemis = 900000000L;

	public synchronized void cessarRequeriment(Long idRequerimentTemis) throws RemoteException {
		if (idRequerimentTemis == null || idRequerimentTemis.longValue() <= 0) {
			throw new RemoteException("Identificador de Temis no vàlid: " + idRequerimentTemis);
		}
		requerimentsCessats.add(idRequerimentTemis);
	}

	/** Itinera el requeriment a l'òrgan i procediment de destinació; retorna el seu nou identificador de Temis */
	public synchronized long itinerarRequeriment(Long idRequerimentTemis, long codiOrgan, String codiTipusUnitat, String codiProcediment,
			int numProcediment, short anyProcediment) throws RemoteException {
		if (idRequerimentTemis == null || idRequerimentTemis.longValue() <= 0 || requerimentsItinerats.containsKey(idRequerimentTemis)) {
			throw new RemoteException("Requeriment de Temis no vàlid o ja tancat: " + idRequerimentTemis);
		}
		if (codiOrgan <= 0 || codiTipusUnitat == null || codiProcediment == null || numProcediment <= 0 || anyProcediment <= 0) {
			throw new RemoteException("Procediment de destinació no vàlid");
		}
		darrerIdTemis++;
		requerimentsItinerats.put(idRequerimentTemis, Long.valueOf(darrerIdTemis));
		return darrerIdTemis;
	}
}
