/*
 * Serializable holder for a logged error of an itineration request, keyed by the request id.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Log d'una petició d'itineració (GRPTBITINERACIONS_LOGS)
 */
public class GrptbitineracionsLogs implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idPeticioItineracio;
	/**
	 * Boxed Integer, so a log row can carry no error code at all; Constants defines -500 for an
	 * uncontrolled error and -1 for a data error in automatic itineration.
	 */
	private Integer codiError;
	private String descError;

	public long getIdPeticioItineracio() {
		return idPeticioItineracio;
	}

	public void setIdPeticioItineracio(long idPeticioItineracio) {
		this.idPeticioItineracio = idPeticioItineracio;
	}

	public Integer getCodiError() {
		return codiError;
	}

	public void setCodiError(Integer codiError) {
		this.codiError = codiError;
	}

	public String getDescError() {
		return descError;
	}

	public void setDescError(String descError) {
		this.descError = descError;
	}

}
