/*
 * Holds only an identifier object; the unit code lives in TraParatbparaUnitatId, so callers read
 * it as getId().getCodiUnitat() and must handle a null id.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Paral·lelisme d'unitat Temis - GRP (TRA_PARATBPARA_UNITAT)
 */
public class TraParatbparaUnitat implements Serializable {

	private static final long serialVersionUID = 1L;

	private TraParatbparaUnitatId id;

	public TraParatbparaUnitatId getId() {
		return id;
	}

	public void setId(TraParatbparaUnitatId id) {
		this.id = id;
	}

}
