package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.grp.model.co.ItineracioRequeriments;

/**
 * Enviament de missatges a les cues JMS
 */
public class JmsQueueSenderBO {

	public boolean sendItineracionsFromWS(ItineracioRequeriments itineracioRequeriments) {
		throw new UnsupportedOperationException("Pendent");
	}

	public boolean sendQuadramentAuditoria(long idQuadrament) {
		throw new UnsupportedOperationException("Pendent");
	}

}
