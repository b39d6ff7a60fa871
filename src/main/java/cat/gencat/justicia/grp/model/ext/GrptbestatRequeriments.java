/*
 * Wraps one String state identifier so a requirement can refer to its state as an object;
 * Grptbrequeriments holds it through its state field.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Estat d'un requeriment
 */
public class GrptbestatRequeriments implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idEstatRequeriment;

	public String getIdEstatRequeriment() {
		return idEstatRequeriment;
	}

	public void setIdEstatRequeriment(String idEstatRequeriment) {
		this.idEstatRequeriment = idEstatRequeriment;
	}

}
