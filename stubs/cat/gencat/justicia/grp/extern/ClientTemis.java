/*
 * Substitut de Temis, el sistema de gestió processal (un servidor SOAP no disponible aquí): les crides
 * que fan els BO, amb l'estat de la banda de Temis guardat en memòria. Refusa un identificador no vàlid.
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
