/*
 * Serializable holder for one tràmit of a requirement: its id, two String indicators, and
 * references to its type and state objects, which wrap the type code and the state id. Readers
 * reach those codes through two hops, for example getGrptbestatsTramits().getIdEstatTramit(), and
 * must allow for either reference being null.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Tràmit d'un requeriment (GRPTBTRAMITS_REQUERIMENTS)
 */
public class GrptbtramitsRequeriments implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idTramitReq;
	/**
	 * Indicators are Strings, not booleans; the tests write them as 'S' or 'N'.
	 */
	private String indItineracio;
	private String indUltimTramit;
	private GrptbtipusTramitsReq grptbtipusTramitsReq;
	private GrptbestatsTramits grptbestatsTramits;

	public long getIdTramitReq() {
		return idTramitReq;
	}

	public void setIdTramitReq(long idTramitReq) {
		this.idTramitReq = idTramitReq;
	}

	public String getIndItineracio() {
		return indItineracio;
	}

	public void setIndItineracio(String indItineracio) {
		this.indItineracio = indItineracio;
	}

	public String getIndUltimTramit() {
		return indUltimTramit;
	}

	public void setIndUltimTramit(String indUltimTramit) {
		this.indUltimTramit = indUltimTramit;
	}

	public GrptbtipusTramitsReq getGrptbtipusTramitsReq() {
		return grptbtipusTramitsReq;
	}

	public void setGrptbtipusTramitsReq(GrptbtipusTramitsReq grptbtipusTramitsReq) {
		this.grptbtipusTramitsReq = grptbtipusTramitsReq;
	}

	public GrptbestatsTramits getGrptbestatsTramits() {
		return grptbestatsTramits;
	}

	public void setGrptbestatsTramits(GrptbestatsTramits grptbestatsTramits) {
		this.grptbestatsTramits = grptbestatsTramits;
	}

}
