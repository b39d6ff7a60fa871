/*
 * Wraps one String state identifier; GrptbtramitsRequeriments refers to it to give a tràmit its
 * state.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Estat d'un tràmit
 */
public class GrptbestatsTramits implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idEstatTramit;

	public String getIdEstatTramit() {
		return idEstatTramit;
	}

	public void setIdEstatTramit(String idEstatTramit) {
		this.idEstatTramit = idEstatTramit;
	}

}
